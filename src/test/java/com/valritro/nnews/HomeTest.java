/*
 * Checks that the main screen builds its tabs from tabs saved in shared preferences (tab_size,
 * tab_name_N, tab_id_N), shows the slider and feed, and opens a tapped post in the pager screen.
 * It also checks that the saved tabs reappear after the activity is recreated. Servers are started
 * before each test so the feed can load.
 */
package com.valritro.nnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synnapps.carouselview.CarouselView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    @Test
    public void homeShowsTabsSliderAndFeedAndOpensTappedPost() throws Exception {
        // Saves one tab named World with id 3. The screen puts it after its own first tab, giving
        // 2 tabs with World at index 1.
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.DEF_SHAREF_PREF, 0).edit()
                .putInt("tab_size", 1).putString("tab_name_0", "World").putInt("tab_id_0", 3).apply();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout_main);
        assertEquals(2, tabs.getTabCount());
        assertEquals("World", tabs.getTabAt(1).getText().toString());

        final RecyclerView feed = main.findViewById(R.id.simpleHomeRecyclerView);
        // The feed settles at 5 rows once the first page has loaded, split as described below.
        TestSupport.waitFor(() -> feed.getAdapter().getItemCount() == 5);
        CarouselView slider = main.findViewById(R.id.carouselView);
        assertEquals(View.VISIBLE, slider.getVisibility());

        // page 1 holds the 20 newest posts (24..5): 15 in the slider, 5 in the feed
        TestSupport.tap(feed, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PostViewPagerActivity.class.getName(), open.getComponent().getClassName());
        // The index extra points into MainApplication.post_id, which holds only the 5 feed ids.
        // With posts 24 to 10 in the slider, the feed is 9 to 5, so row 1 is post 8.
        int index = open.getIntExtra("index", -1);
        assertEquals(8, (int) MainApplication.post_id.get(index));
        assertEquals(5, MainApplication.post_id.size());
    }

    @Test
    public void tabsComeBackWhenTheMainScreenIsRecreated() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.DEF_SHAREF_PREF, 0).edit()
                .putInt("tab_size", 1).putString("tab_name_0", "World").putInt("tab_id_0", 3).apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() destroys and rebuilds the activity, and the asserts check that the saved tab
        // is shown again on the new instance.
        controller.recreate();
        TabLayout tabs = controller.get().findViewById(R.id.tabLayout_main);
        assertEquals(2, tabs.getTabCount());
        assertEquals("World", tabs.getTabAt(1).getText().toString());
    }
}
