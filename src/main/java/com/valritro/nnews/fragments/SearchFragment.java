package com.valritro.nnews.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valritro.nnews.R;

/**
 * A search box. Submitting it replaces this fragment's own frame with a results list.
 */
public class SearchFragment extends Fragment {

    private FrameLayout frameLayout;
    private EditText searchInput;

    public SearchFragment() {
        // Required empty public constructor
    }

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        frameLayout = rootView.findViewById(R.id.searchFrameLayout);
        searchInput = rootView.findViewById(R.id.searchEditText);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(searchInput.getText().toString());
                    return true;
                }

                return false;
            }
        });

        return rootView;
    }

    private void performSearch(String query) {
        // Focus is dropped and the keyboard hidden so the results are not covered.
        searchInput.clearFocus();
        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        // The query goes in as the search text with no category. forceReload true makes the list
        // load on creation even when the shared first-load flag is already set.
        Fragment searchFragment = PostListFragment.newInstance(null, query, null, 0, true);

        replaceFragment(R.id.searchFrameLayout, searchFragment, "SEARCH_FRAGMENT_TAG", "searchFrag");
    }


    /**
     * The results belong to this fragment's child fragments, so they go and come back with it.
     * Nothing is put on the back stack, so Back leaves this screen instead of returning to the
     * input. Committing with state loss avoids a crash after the state is saved, but the change
     * may not be restored.
     */
    protected void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment,
                                   @NonNull String fragmentTag, @Nullable String backStackStateName) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }
}
