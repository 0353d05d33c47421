/*
 * Shows a list of notifications in a RecyclerView and acts on taps according to each
 * notification's type. Type 1 opens a post in DetailActivity, type 2 opens a URL in
 * WebViewActivity, and type 3 shows the message in a dialog. The adapter holds the caller's list
 * itself, so removeItem changes that same list and then tells the RecyclerView which row went
 * away.
 */
package com.valritro.nnews.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valritro.nnews.DetailActivity;
import com.valritro.nnews.R;
import com.valritro.nnews.WebViewActivity;
import com.valritro.nnews.models.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, which may be null;
     * getItemCount treats null as empty.
     */
    private List<Notification> notifications = new ArrayList<>();
    private Context context;

    public NotificationAdapter(List<Notification> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;

        notificationViewHolder.titleView.setText(notifications.get(position).getTitle());
        notificationViewHolder.timeView.setText(notifications.get(position).getTimestamp());
        // Types start at 1 while the label array starts at 0, so type 2 reads label index 1.
        int notificationType = notifications.get(position).getType() - 1;
        try {
            notificationViewHolder.typeView.setVisibility(View.VISIBLE);
            notificationViewHolder.typeView.setText(this.context.getResources().getStringArray(R.array.notification_type)[notificationType]);
        } catch (ArrayIndexOutOfBoundsException e) {
            notificationViewHolder.typeView.setVisibility(View.GONE);
        }
        // No image is loaded when the URL is null.
        if (notifications.get(position).getImg() != null) {
            Glide.with(this.context).load(notifications.get(position).getImg()).into(notificationViewHolder.imageView);
        }

    }

    @Override
    public int getItemCount() {
        if (notifications == null) {
            return 0;
        }
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout viewBackground;
        public FrameLayout viewForeground;
        ImageView imageView;
        TextView titleView;
        TextView typeView;
        TextView timeView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.notificationTitle);
            this.typeView = itemView.findViewById(R.id.notificationType);
            this.imageView = itemView.findViewById(R.id.notificationImg);
            this.timeView = itemView.findViewById(R.id.notificationTime);
            this.viewBackground = itemView.findViewById(R.id.view_background);
            this.viewForeground = itemView.findViewById(R.id.viewForeground);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the position the holder is currently laid out at to find the tapped
            // notification in the list.
            int position = getLayoutPosition();
            int type = notifications.get(position).getType();
            if (type == 1) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("ARG_POSTID", notifications.get(position).getPostId());
                context.startActivity(intent);
                Log.e("PostId", "ID: " + notifications.get(position).getPostId());
            } else if (type == 2) {
                String url = notifications.get(position).getUrl();
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", url);
                // The first launch is pinned to the Chrome package.
                intent.setPackage("com.android.chrome");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Chrome isn't installed
                    intent.setPackage(null);
                    context.startActivity(intent);
                }
            } else if (type == 3) {
                // Type 3 shows the message's own title and body, not the list title.
                String title = notifications.get(position).getMsgTitle();
                String body = notifications.get(position).getMsgBody();
                showDialog(title, body);
            }

        }
    }

    /**
     * The dialog is built on the adapter's context.
     */
    private void showDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * The row is removed from the shared list first, so the count is already lower when the
     * RecyclerView asks for it during the remove animation.
     */
    public void removeItem(int position) {
        notifications.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }

}
