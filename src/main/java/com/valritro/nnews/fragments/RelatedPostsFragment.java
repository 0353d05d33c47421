/*
 * Holds a grid of related posts. newInstance puts the count, category ids and excluded ids into
 * the arguments bundle. onCreateView builds a bare FrameLayout and places a MixedGridFragment,
 * built from those arguments, inside it as a child fragment.
 */
package com.valritro.nnews.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.valritro.nnews.R;

/**
 * Up to count posts of the given categories, without the excluded ids, as a fixed-size grid.
 */
public class RelatedPostsFragment extends Fragment {

    public RelatedPostsFragment() {
        // Required empty public constructor
    }

    /**
     * Create the fragment through this method rather than the constructor: the values live in the
     * arguments Bundle, which the system keeps when it recreates the fragment, so getArguments()
     * still returns them after a restore.
     */
    public static RelatedPostsFragment newInstance(int count, String categoryIds, String excludeIds) {
        RelatedPostsFragment fragment = new RelatedPostsFragment();
        Bundle args = new Bundle();
        args.putInt("count", count);
        args.putString("categories", categoryIds);
        args.putString("exclude", excludeIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getContext());
        // The frame needs this id because the child transaction below finds its container by id.
        frame.setId(R.id.relatedPostsGrid);
        // Only on first creation: after a restore the child fragment manager already holds the
        // restored grid, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.relatedPostsGrid, MixedGridFragment.newInstance(getArguments().getInt("count"),
                            getArguments().getString("categories"), null, getArguments().getString("exclude"), true))
                    .commit();
        }
        return frame;
    }
}
