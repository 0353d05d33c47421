/*
 * Renders one comment in a FastAdapter list with its author, avatar, timestamp, HTML-stripped body
 * and a reply button. The constructor copies the needed fields out of the Comment once, so binding
 * reads only those copies. A separate click hook on the reply button opens either the thread of
 * replies under the comment or the screen for writing a reply, depending on the reply count and
 * whether commenting is allowed.
 */
package com.valritro.nnews.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valritro.nnews.AddCommentActivity;
import com.valritro.nnews.CommentActivity;
import com.valritro.nnews.R;
import com.valritro.nnews.models.comment.Comment;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;

public class CommentItemAdapter extends AbstractItem<CommentItemAdapter, CommentItemAdapter.ViewHolder> {
    private Context context;
    private Comment comment;
    private String authorAvatarUrl;
    private String date, authorName, content;
    private int childCommentCount;

    public CommentItemAdapter(Context context, Comment comment) {
        this.context = context;
        this.comment = comment;
        // The 96-pixel avatar entry is the one shown in the row and handed on to the reply screen.
        this.authorAvatarUrl = comment.getAuthorAvatarUrls().getJsonMember96();
        this.date = comment.getDate();
        this.authorName = comment.getAuthorName();
        // The rendered HTML is kept as is: the body is stripped to plain text for display, but the
        // raw markup is what goes to the reply screen.
        this.content = comment.getContent().getRendered();
        this.childCommentCount = comment.getChildCommentCount();
    }

    @Override
    public void bindView(CommentItemAdapter.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        if (date != null) {
            // The pattern expects an English weekday abbreviation, a day, a month abbreviation and
            // a four-digit year. Parsing reads from the start of the string and need not consume
            // all of it, so extra trailing text still parses. A string in any other shape throws
            // and is shown unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy", Locale.ENGLISH);
            try {
                Date date1 = sdf.parse(date);
                // Date.toString gives the long default form, including a time and time zone that
                // the parsed string did not carry.
                holder.timestampText.setText(date1.toString());
            } catch (ParseException e) {
                e.printStackTrace();
                holder.timestampText.setText(date);
            }

        }
        holder.authorTitle.setText(authorName);
        holder.bodyText.setText(Jsoup.parse(content).text());
        if (childCommentCount > 0) {
            // The count is joined directly to the resource text; with 3 replies the button reads
            // "3" followed by replies_text, so any space must come from the string resource.
            holder.replyButton.setText(childCommentCount + context.getString(R.string.replies_text));
        } else {
            holder.replyButton.setText(R.string.reply_to_comment);
        }
        Glide.with(context).load(authorAvatarUrl).into(holder.avatarImage);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.comment_item;
    }

    @Override
    public int getType() {
        return R.id.commentItem;
    }

    /**
     * A plain RecyclerView holder that only looks up the views; all filling happens in the item's
     * bindView.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        TextView authorTitle, timestampText;
        TextView bodyText;
        CircleImageView avatarImage;
        Button replyButton;

        public ViewHolder(View itemView) {
            super(itemView);
            authorTitle = itemView.findViewById(R.id.author_title);
            bodyText = itemView.findViewById(R.id.commentsBodyTextView);
            avatarImage = itemView.findViewById(R.id.avatar_image);
            replyButton = itemView.findViewById(R.id.replyBtn);
            timestampText = itemView.findViewById(R.id.comment_timestamp);

        }
    }

    /**
     * Click handling for the reply button; the boolean decides whether a comment without replies
     * can be answered.
     */
    public static class CommentItemClickEvent extends ClickEventHook<CommentItemAdapter> {
        boolean allowComments;

        public CommentItemClickEvent(boolean allowComments) {
            this.allowComments = allowComments;
        }

        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
            // Only this item's holder gets the listener; returning null for any other holder
            // leaves it without one.
            if (viewHolder instanceof ViewHolder) {
                return ((ViewHolder) viewHolder).replyButton;
            }
            return null;
        }

        @Override
        public void onClick(View v, int position, FastAdapter<CommentItemAdapter> fastAdapter, CommentItemAdapter item) {
            // A comment with replies always opens its thread, whatever allowComments is; with no
            // replies a tap opens the reply screen only when commenting is allowed, and otherwise
            // does nothing.
            if (item.childCommentCount > 0) {
                Intent intent = new Intent(item.context, CommentActivity.class);
                intent.putExtra("comment_post", item.comment.getPost());
                intent.putExtra("comment_parent", item.comment.getId());
                intent.putExtra("allow_comments", allowComments);
                // The stored context need not be an Activity, and starting an activity from a
                // non-activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                item.context.startActivity(intent);
            } else if (allowComments) {
                Intent intent = new Intent(item.context, AddCommentActivity.class);
                intent.putExtra("arg_parent", item.comment.getId());
                intent.putExtra("comment_post", item.comment.getPost());
                intent.putExtra("arg_author", item.authorName);
                intent.putExtra("arg_author_img", item.authorAvatarUrl);
                // The raw HTML body and the unparsed date string are handed over, not the text
                // shown in the row.
                intent.putExtra("arg_comment", item.content);
                intent.putExtra("arg_time", item.comment.getDate());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                item.context.startActivity(intent);
            }
        }
    }
}
