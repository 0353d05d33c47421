/*
 * Shows a post's comments, or the replies to one comment, fetched from the site's API and shown
 * through a FastItemAdapter. onCreate reads post, parent and allow_comments from the intent and
 * sets up the list and the write button. onResume then calls loadComments, so the list is fetched
 * on first display and again each time the screen comes back to the front. The write button opens
 * AddCommentActivity for the same post and parent.
 */
package com.valritro.nnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.valritro.nnews.adapters.CommentItemAdapter;
import com.valritro.nnews.models.comment.Comment;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the comments of post "comment_post", or the replies to "comment_parent" when given.
 * The list is reloaded in onResume, so a comment posted meanwhile shows on return.
 */
public class CommentActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView emptyView;
    FastItemAdapter<CommentItemAdapter> fastAdapter = new FastItemAdapter<>();
    /**
     * Missing extras give 0; parent 0 means top level, and any parent above 0 switches the title
     * to the replies title.
     */
    int post, parent;
    /**
     * Defaults to false, which hides the write button and is passed to the click hook of every
     * row.
     */
    boolean allowComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        post = getIntent().getIntExtra("comment_post", 0);
        parent = getIntent().getIntExtra("comment_parent", 0);
        allowComments = getIntent().getBooleanExtra("allow_comments", false);

        toolbar = findViewById(R.id.commentToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(parent > 0 ? R.string.replies_title : R.string.comments_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_chevron_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        emptyView = findViewById(R.id.noCommentsText);
        recyclerView = findViewById(R.id.commentRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One hook serves all rows and receives allowComments, so the rows follow the same rule as
        // the write button.
        fastAdapter.withEventHook(new CommentItemAdapter.CommentItemClickEvent(allowComments));
        recyclerView.setAdapter(fastAdapter);

        Button writeButton = findViewById(R.id.writeCommentBtn);
        writeButton.setVisibility(allowComments ? View.VISIBLE : View.GONE);
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommentActivity.this, AddCommentActivity.class);
                intent.putExtra("comment_post", post);
                // In a replies list the new comment goes into the thread shown; at the top level
                // parent is 0.
                intent.putExtra("arg_parent", parent);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadComments();
    }

    private void loadComments() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getComments(post, parent).enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                // A successful response with no body is treated like an error and leaves the
                // current list as it was.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(CommentActivity.this, "Error " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                List<CommentItemAdapter> items = new ArrayList<>();
                for (Comment comment : response.body()) {
                    items.add(new CommentItemAdapter(CommentActivity.this, comment));
                }
                // set replaces all items, so each reload in onResume shows the fresh list instead
                // of adding to the old one.
                fastAdapter.set(items);
                // The empty text shows only after a successful load that returned no comments.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                // A failure leaves whatever list was shown before.
                Toast.makeText(CommentActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
