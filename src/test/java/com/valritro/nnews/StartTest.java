/*
 * Runs the app's first launch from start to finish under Robolectric. The splash screen saves the
 * tab list it fetched from the local SiteServer, then steps through a three-page intro to the main
 * screen. A later launch skips the intro.
 */
package com.valritro.nnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Points Config at the local servers and clears the app's static flags and database
        // instances, so this test starts from a fresh state.
        TestSupport.startServers();
    }

    @Test
    public void firstRunShowsIntroThenMainScreenLaterRunsGoStraightThere() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        final SharedPreferences prefs = splash.get().getSharedPreferences(Config.DEF_SHAREF_PREF, 0);
        // The tab settings arrive over the network and are handled on the main looper, so this
        // idles the looper until the splash has stored two tabs, failing after ten seconds.
        TestSupport.waitFor(() -> prefs.getInt("tab_size", 0) == 2);
        assertEquals(5, prefs.getInt("tab_id_1", 0));
        ViewPager intro = splash.get().findViewById(R.id.introViewPager);
        assertEquals(3, intro.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Each Next click moves one intro page, and the click on the last page starts
            // MainActivity; idling runs the work each click posted.
            splash.get().findViewById(R.id.introNextBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Robolectric does not launch the started activity itself, so the main screen is built
        // from the intent the splash recorded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = main.findViewById(R.id.mainViewPager);
        assertEquals(8, pages.getAdapter().getCount());
        TabLayout tabs = main.findViewById(R.id.tabLayout_main);
        assertEquals("Tech", tabs.getTabAt(2).getText().toString());

        // A second launch in the same test: the preferences written by the first run are still
        // there, so the splash goes straight to MainActivity.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
