/*
 * Hosts the main ViewPager and its TabLayout, with one tab for each entry of the static Config tab
 * lists. Those lists are rebuilt from shared preferences each time the view is made, and setupTabs
 * feeds them to a ViewPagerAdapter. Tab setup runs in onCreateView or setUserVisibleHint, guarded
 * by both the tabsLoaded field and the app-wide MainApplication flag. onDestroyView resets both
 * flags.
 */
package com.valritro.nnews.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valritro.nnews.Config;
import com.valritro.nnews.MainApplication;
import com.valritro.nnews.R;
import com.valritro.nnews.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class MainFragment extends Fragment {

    private View gradientStart, gradientEnd;
    private boolean tabsLoaded;
    private ViewPager viewPager;
    private SharedPreferences preferences;

    public MainFragment() {
        // Required empty public constructor
    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * The first tab is always first_tab_name with id 0, followed by tab_size pairs read from
     * tab_name_i and tab_id_i, which default to "NULL" and 0. Example: a tab_size of 2 gives three
     * tabs with ids 0, tab_id_0 and tab_id_1.
     */
    private void loadTabConfig(){
        int tabSize = preferences.getInt("tab_size",0);
        // Both lists are cleared first so a second view does not append duplicates; they stay the
        // same length and matched by index, which setupTabs relies on.
        Config.tab_names.clear();
        Config.tab_ids.clear();
        Config.tab_names.add(getResources().getString(R.string.first_tab_name));
        Config.tab_ids.add(0);
        for(int i  = 0; i <tabSize; i++){
            Config.tab_names.add(preferences.getString("tab_name_"+i,"NULL"));
            Config.tab_ids.add(preferences.getInt("tab_id_"+i,0));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        preferences = getActivity().getSharedPreferences(Config.DEF_SHAREF_PREF, Context.MODE_PRIVATE);
        loadTabConfig();
        Log.e("Tab count",Config.tab_ids.size()+"");
        viewPager = view.findViewById(R.id.viewPager_main);
        // Tabs are set up only if neither this instance nor the app-wide flag has done it already
        // for the current view; onDestroyView clears both for the next one.
        if (!MainApplication.isMainFragmentLoaded && !tabsLoaded) {
            setupTabs();
            MainApplication.isMainFragmentLoaded = true;
            tabsLoaded = true;
        }

        gradientEnd = view.findViewById(R.id.gradientEnd);
        gradientStart = view.findViewById(R.id.gradientStart);


        TabLayout tabLayout = view.findViewById(R.id.tabLayout_main);
        // setupWithViewPager takes the tab titles from the pager's adapter, which setupTabs
        // supplies.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    private void setupTabs() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), getContext());
        for (int i = 0; i < Config.tab_names.size(); i++) {
            adapter.addFragment(Config.tab_names.get(i),Config.tab_ids.get(i));
        }
        viewPager.setAdapter(adapter);
        // Keeps every tab page alive once it is created; with three tabs the limit is 3.
        viewPager.setOffscreenPageLimit(Config.tab_names.size());
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        /*
         * this fragment is lazy loading
         */
        super.setUserVisibleHint(isVisibleToUser);

        // Covers the case where onCreateView skipped setup because the app-wide flag was already
        // set; setup runs once that flag is clear and the fragment is visible.
        if (isVisible() && isVisibleToUser && !tabsLoaded && !MainApplication.isMainFragmentLoaded) {
            MainApplication.isMainFragmentLoaded = true;
            setupTabs();
            tabsLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view's ViewPager needs its adapter again.
        tabsLoaded = false;
        MainApplication.isMainFragmentLoaded = false;
    }
}
