/*
 * Shows a set of images passed in the intent, one per page, and opens at the chosen one. onCreate
 * collects the URLs from numbered extras, and the adapter makes an ImageFragment for each position
 * from that list.
 */
package com.valritro.nnews;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valritro.nnews.fragments.ImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the "size" image URLs "image_0" … "image_<size-1>", starting at "index".
 */
public class ImageViewerActivity extends AppCompatActivity {
    ViewPager viewPager;
    List<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        int size = getIntent().getIntExtra("size", 0);
        for (int i = 0; i < size; i++) {
            // An index below size with no extra adds null, and that page gets a null URL.
            imageUrls.add(getIntent().getStringExtra("image_" + i));
        }

        viewPager = findViewById(R.id.imageViewPager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragment.newInstance(imageUrls.get(position));
            }

            @Override
            public int getCount() {
                return imageUrls.size();
            }
        });
        // ViewPager clamps the index to the pages it has, so an index of 5 with 3 images opens the
        // last one.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
