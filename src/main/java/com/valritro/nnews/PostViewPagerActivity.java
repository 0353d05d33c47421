package com.valritro.nnews;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valritro.nnews.fragments.PostFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the posts of MainApplication.post_id, starting at the "index" extra.
 */
public class PostViewPagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_view_pager);
        // The first page loads its post on creation; the others load when they are shown.
        MainApplication.isFirstPostLoaded = false;
        // The ids are copied: the next list tapped refills MainApplication.post_id.
        final List<Integer> postIds = new ArrayList<>(MainApplication.post_id);
        ViewPager viewPager = findViewById(R.id.postViewPager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PostFragment.newInstance(postIds.get(position));
            }

            @Override
            public int getCount() {
                return postIds.size();
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
