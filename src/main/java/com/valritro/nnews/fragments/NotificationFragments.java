/*
 * Lists the notifications stored in the local notifications database, reloading them each time the
 * view is created or the user pulls to refresh, and deleting one from both the list and the
 * database when its row is swiped left. The fragment keeps one list, hands it to the adapter at
 * construction, and after each change tells the adapter which rows changed. Database reads and
 * deletes run in AsyncTasks; loaded rows are appended only in onPostExecute on the main thread.
 */
package com.valritro.nnews.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valritro.nnews.R;
import com.valritro.nnews.adapters.NotificationAdapter;
import com.valritro.nnews.database.NotificationsDatabase;
import com.valritro.nnews.models.Notification;
import com.valritro.nnews.others.RecyclerItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragments extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener{

    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created once per fragment instance, so it outlives any single view; it is cleared before
     * every reload, and its indexes are the positions read in onSwiped.
     */
    private List<Notification> notifications = new ArrayList<>();

    public NotificationFragments() {
        // Required empty public constructor
    }

    public static NotificationFragments newInstance() {
        NotificationFragments fragment = new NotificationFragments();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_notification_fragments, container, false);
        recyclerView = view.findViewById(R.id.notificationRecycler);
        refreshLayout = view.findViewById(R.id.notificationSwipeToRefresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.md_green_500), getResources().getColor(R.color.md_deep_purple_500),getResources().getColor(R.color.md_deep_orange_500),getResources().getColor(R.color.md_yellow_500));

        // A pull-to-refresh first empties the list and redraws it, so the reload inserts its rows
        // starting at position 0; the spinner keeps running until onPostExecute stops it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifications.clear();
                adapter.notifyDataSetChanged();
                new LoadNotificationsTask().execute();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_from_bottom);
        recyclerView .setLayoutAnimation(animation);
        adapter = new NotificationAdapter(notifications, getActivity());
        recyclerView.setAdapter(adapter);

        // Drag directions of 0 turn dragging off, so only left swipes reach onSwiped, with this
        // fragment as the listener.
        RecyclerItemTouchHelper itemTouchHelper = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelper).attachToRecyclerView(recyclerView);

        // The list outlives the view; a new view loads it afresh.
        notifications.clear();
        new LoadNotificationsTask().execute();
        return view;
    }


    /**
     * Reads every stored notification off the main thread and appends them to the fragment's list.
     */
    private class LoadNotificationsTask extends AsyncTask<Void,Void, List<Notification>> {

        @Override
        protected List<Notification> doInBackground(Void... voids) {
            // The DAO query runs on the worker thread; its result is handed to onPostExecute.
            return NotificationsDatabase.getAppDatabase(getContext()).notificationsDao().getAll();
        }

        protected void onPostExecute(List<Notification> notifications) {
            super.onPostExecute(notifications);
            // The outer list is named explicitly because the parameter shadows the field.
            NotificationFragments.this.notifications.addAll(notifications);
            for (Notification notification : NotificationFragments.this.notifications){
                Log.e("Notification", "ID: "+notification.getId());
            }
            // The new rows sit at the end, so the start is the size after appending minus the
            // batch size. With 0 rows already present and 5 loaded, the insert is at 0 with count
            // 5; with 3 present and 5 loaded, it is at 3 with count 5.
            adapter.notifyItemRangeInserted(NotificationFragments.this.notifications.size()-notifications.size(), notifications.size());
            // Only a pull-to-refresh starts the spinner, so the load run from onCreateView finds
            // it idle and leaves it alone.
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The model is read at the given position before the row is removed, so the notification
     * handed to the delete task is the one that was swiped. Holders of any other type are ignored.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
            Notification notification = notifications.get(position);

            // remove the item from recycler view
            adapter.removeItem(viewHolder.getAdapterPosition());

            // The row leaves the screen at once, while the database delete finishes later on a
            // worker thread.
            new DeleteNotificationTask().execute(notification);

        }
    }

    /**
     * Deletes only the first notification passed in, and has no onPostExecute, so nothing on
     * screen changes once it finishes.
     */
    private class DeleteNotificationTask extends AsyncTask<Notification, Void, Void>{

        @Override
        protected Void doInBackground(Notification... notifications) {
            NotificationsDatabase.getAppDatabase(getContext()).notificationsDao().deleteNotification(notifications[0]);
            return null;
        }
    }
}
