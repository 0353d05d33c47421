/*
 * Serves a ViewPager from a list of fragments in the order they were passed to addFragment, one
 * page per fragment. Fragments added after the pager has read the count become visible only once
 * the adapter is notified of a data change.
 */
package com.valritro.nnews.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntroScreenAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private Context context;

    public IntroScreenAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // An index outside the added fragments throws from the list.
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    public void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Delegation keeps the default answer that a page's position never changes, so a data
        // change notification does not recreate pages already made.
        return super.getItemPosition(object);
    }
}
