/*
 * Builds the home pager's pages up front. Each addFragment call creates the page fragment and
 * stores its title at the same index, so getItem, getCount and getPageTitle read the two lists in
 * parallel.
 */
package com.valritro.nnews;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valritro.nnews.fragments.PostListFragment;
import com.valritro.nnews.fragments.SimpleHomeWithSliderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tabs: the tab with id 0 is the home feed, any other id lists that category's posts.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private Context context;

    public ViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public void addFragment(String title, int tabId) {
        // Any non-zero id becomes a category list. The id is passed both as text and as an int, so
        // tab 5 gives "5" and 5.
        if (tabId == 0) {
            fragments.add(SimpleHomeWithSliderFragment.newInstance(null, null, null, false));
        } else {
            fragments.add(PostListFragment.newInstance(tabId + "", null, null, tabId, false));
        }
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance made in addFragment. It does not create a new fragment on each
        // call.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
