/*
 * Shows a vertical list of sections from the settings in MixedContentViewModel, followed by the
 * user's checked sections from CategoryDatabase and a closing entry built with a null section.
 * Settings arrive through LiveData observed in onActivityCreated, and its observer replaces the
 * items list that VerticalRecyclerAdapter reads. LoadSectionsTask reloads the database sections
 * into sectionsAdapter on every onResume, and a ConcatAdapter shows both lists in one
 * RecyclerView. startRefresh only turns the spinner on; the spinner goes off when the next
 * settings emission is handled.
 */
package com.valritro.nnews.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valritro.nnews.R;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.valritro.nnews.adapters.HorizontalRecyclerAdapter;
import com.valritro.nnews.adapters.MixedContentAdapter;
import com.valritro.nnews.adapters.VerticalRecyclerAdapter;
import com.valritro.nnews.database.CategoryDatabase;
import com.valritro.nnews.models.category.Sections;
import com.valritro.nnews.models.settings.Setting;
import com.valritro.nnews.viewmodels.MixedContentViewModel;

import java.util.ArrayList;
import java.util.List;

public class MixedContentFragment extends Fragment {
    /**
     * Reads the same items list passed to its constructor, so every change to items must be
     * followed by a notify call.
     */
    VerticalRecyclerAdapter adapter;
    FastItemAdapter<MixedContentAdapter> sectionsAdapter = new FastItemAdapter<>();
    /**
     * Copy of the checked sections from the last database read; it is rebuilt on each resume.
     */
    List<Sections> sections = new ArrayList<>();
    /**
     * Shared by reference with the vertical adapter; it holds the sections from the latest
     * Setting.
     */
    List<Object> items = new ArrayList<>();
    private static final Integer defaultSpan = 6;
    private MixedContentViewModel viewModel;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set by a forced load or the first visible hint, so that setUserVisibleHint starts the
     * refresh spinner at most once.
     */
    private boolean loadRequested;
    private boolean forceLoad;


    /**
     * The flag is stored under the key "forceload", which onCreate reads back.
     */
    public static MixedContentFragment newInstance(boolean forceLoad) {
        MixedContentFragment fragment = new MixedContentFragment();
        Bundle args = new Bundle();
        args.putBoolean("forceload", forceLoad);
        fragment.setArguments(args);
        return fragment;
    }

    public MixedContentFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, forceLoad stays false and the spinner waits for the first visible
            // hint.
            forceLoad = getArguments().getBoolean("forceload");

        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment. The observer is tied to the view's lifecycle
        // and is removed with the view, so a new view has only its own.
        viewModel = ViewModelProviders.of(this).get(MixedContentViewModel.class);
        viewModel.getSettingsLiveData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                // The raw Observer receives Object, so each value is cast to Setting; any other
                // type emitted here would throw ClassCastException.
                onSettingChanged((Setting) o);
            }

            // Each emission puts its sections in items in place of the old ones and then disables
            // pull-to-refresh. After the first delivery, the refresh gesture is off.
            public void onSettingChanged(Setting newSetting) {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // Clearing before addAll replaces the list rather than appending, so repeated
                // emissions do not pile up duplicate sections.
                items.clear();
                items.addAll(newSetting.getSections());
                // A full notify is used because the whole list may have changed in both size and
                // content.
                adapter.notifyDataSetChanged();
                swipeRefresh.setEnabled(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //use your defined layout
        View rootview = inflater.inflate(
                R.layout.fragment_mixed_content, container, false);
        swipeRefresh = rootview.findViewById(R.id.swipeToRefresh);
        RecyclerView recyclerView=rootview.findViewById(R.id.recycler_view);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.md_green_500),
                getResources().getColor(R.color.md_deep_purple_500),
                getResources().getColor(R.color.md_deep_orange_500),
                getResources().getColor(R.color.md_yellow_500));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the list first so old sections disappear while the spinner shows; new
                // content appears only when the view model emits again.
                items.clear();
                adapter.notifyDataSetChanged();
                startRefresh();
            }
        });

        // Vertical orientation, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        adapter =new VerticalRecyclerAdapter(items,getActivity());
        // The user's own sections and the add card follow the site's sections.
        // Shared view types keep each holder's type the adapter's own: VerticalRecyclerAdapter binds
        // by holder.getItemViewType().
        recyclerView.setAdapter(new ConcatAdapter(new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                adapter, sectionsAdapter));

        adapter.SetOnItemClickListener(new HorizontalRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            @Override
            public void onItemLongClick(View view, int position)  {

            }
        });
        // Marking loadRequested here stops setUserVisibleHint from starting the spinner a second
        // time.
        if(forceLoad){
            loadRequested = true;
            startRefresh();
        }
        return rootview;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the user's sections match the database each time the fragment
        // comes back.
        new LoadSectionsTask().execute();
    }

    private class LoadSectionsTask extends AsyncTask<Void, Void, List<Sections>> {
        @Override
        protected List<Sections> doInBackground(Void... voids) {
            // Runs on a worker thread, keeping the database query off the main thread.
            return CategoryDatabase.getAppDatabase(getContext()).categoryDao().getAllCheckedSections();
        }

        @Override
        protected void onPostExecute(List<Sections> checkedSections) {
            // Replaced, not appended, so repeated resumes do not duplicate sections.
            sections.clear();
            sections.addAll(checkedSections);
            // The adapter is cleared before rebuilding for the same reason, including the closing
            // entry.
            sectionsAdapter.clear();
            for (Sections section : sections) {
                // Each section entry gets a fresh id from View.generateViewId(), together with the
                // argument 1.
                sectionsAdapter.add(new MixedContentAdapter(section, getActivity(), 1, View.generateViewId()));
            }
            // Always added last, after any checked sections, with a null section and 0 for both
            // numbers; when no sections are checked it is the only entry.
            sectionsAdapter.add(new MixedContentAdapter((Sections) null, getActivity(), 0, 0));
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // isVisible() is false before the view is attached, so an early hint does nothing and
        // leaves loadRequested false for a later visible one.
        if (this.isVisible() && visible && !loadRequested) {

            startRefresh();
            loadRequested = true;
        }
    }

    /**
     * Only shows the spinner; it starts no fetch of its own.
     */
    private void startRefresh() {
        swipeRefresh.setRefreshing(true);

    }


}
