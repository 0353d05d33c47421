/*
 * Hosts the app's top-level screens in one ViewPager, with a menu built from the nav_titles array
 * to move between them. The eight fragments are added in a fixed order, and menu item ids refer to
 * that order. onOptionsItemSelected turns an id below the page count into a page, the id equal to
 * it into the saved posts screen, and any higher id into the videos.
 */
package com.valritro.nnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.valritro.nnews.fragments.CategoryFragment;
import com.valritro.nnews.fragments.MainFragment;
import com.valritro.nnews.fragments.MediaGridFragment;
import com.valritro.nnews.fragments.MixedContentFragment;
import com.valritro.nnews.fragments.MixedGridFragment;
import com.valritro.nnews.fragments.NotificationFragments;
import com.valritro.nnews.fragments.SearchFragment;
import com.valritro.nnews.fragments.SettingsFragment;

/**
 * Main screen: pages every screen of the app and keeps them alive; the menu selects a page or
 * opens the saved posts and the videos.
 */
public class MainActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private NavViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);
        // 0 is the default when no color was saved, and then the toolbar keeps its layout color.
        int themeColor = getSharedPreferences(Config.DEF_SHAREF_PREF, MODE_PRIVATE).getInt("theme_color", 0);
        if (themeColor != 0) {
            toolbar.setBackgroundColor(themeColor);
        }
        viewPager = findViewById(R.id.mainViewPager);
        adapter = new NavViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(MainFragment.newInstance());
        adapter.addFragment(MixedContentFragment.newInstance(false));
        adapter.addFragment(MixedGridFragment.newInstance(null, null, null, false));
        adapter.addFragment(MediaGridFragment.newInstance(false));
        adapter.addFragment(CategoryFragment.newInstance());
        adapter.addFragment(SearchFragment.newInstance());
        adapter.addFragment(NotificationFragments.newInstance());
        adapter.addFragment(SettingsFragment.newInstance());
        // A limit equal to the page count keeps all eight fragments created and alive while moving
        // between pages.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] titles = getResources().getStringArray(R.array.nav_titles);
        // Each item's id and order is its index in nav_titles, so item ids follow the array order.
        for (int i = 0; i < titles.length; i++) {
            menu.add(Menu.NONE, i, i, titles[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int index = item.getItemId();
        // With eight pages, ids 0 to 7 select a page, 8 opens OfflinePosts, and 9 or higher opens
        // YoutubeActivity.
        if (index < adapter.getCount()) {
            viewPager.setCurrentItem(index);
        } else if (index == adapter.getCount()) {
            startActivity(new Intent(this, OfflinePosts.class));
        } else {
            startActivity(new Intent(this, YoutubeActivity.class));
        }
        return true;
    }
}
