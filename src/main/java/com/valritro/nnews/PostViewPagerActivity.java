package com.valritro.nnews;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valritro.nnews.fragments.PostFragment;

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
        ViewPager viewPager = findViewById(R.id.postViewPager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PostFragment.newInstance(MainApplication.post_id.get(position));
            }

            @Override
            public int getCount() {
                return MainApplication.post_id.size();
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
