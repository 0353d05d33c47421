/*
 * Posts a new comment or reply for a post through the site's API. onCreate reads the post and
 * parent ids from the intent, fills the quoted comment block when an author is passed, and wires
 * the send button. The button checks the three fields before sendComment issues the request. A
 * successful response closes the screen, and a failed one shows the site's message taken out by
 * errorMessage, or else the HTTP status.
 */
package com.valritro.nnews;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.valritro.nnews.models.comment.Comment;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;

import org.json.JSONObject;
import org.jsoup.Jsoup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a comment on post "comment_post" with parent "arg_parent" (0 = top level). When
 * "arg_author" is given, the comment being answered is shown above the form.
 */
public class AddCommentActivity extends AppCompatActivity {
    Toolbar toolbar;
    EditText nameEdit, emailEdit, textEdit;
    /**
     * Both default to 0 when the intent lacks the extra; parent 0 makes the comment top level.
     */
    int post, parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);

        post = getIntent().getIntExtra("comment_post", 0);
        parent = getIntent().getIntExtra("arg_parent", 0);

        toolbar = findViewById(R.id.addCommentToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.write_comment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_chevron_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A missing author is the only test for hiding the quote; the time, text and image extras
        // are read only when it is present.
        String author = getIntent().getStringExtra("arg_author");
        View quoted = findViewById(R.id.quotedCommentLayout);
        if (author == null) {
            quoted.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.quotedAuthorName)).setText(author);
            ((TextView) findViewById(R.id.quotedCommentTime)).setText(getIntent().getStringExtra("arg_time"));
            // The quoted comment arrives as HTML, so Jsoup keeps just its text; a null extra shows
            // as empty.
            String comment = getIntent().getStringExtra("arg_comment");
            ((TextView) findViewById(R.id.quotedCommentText)).setText(comment == null ? "" : Jsoup.parse(comment).text());
            Glide.with(this).load(getIntent().getStringExtra("arg_author_img")).into((ImageView) findViewById(R.id.quotedAuthorImg));
        }

        nameEdit = findViewById(R.id.commentNameEdit);
        emailEdit = findViewById(R.id.commentEmailEdit);
        textEdit = findViewById(R.id.commentTextEdit);
        Button sendButton = findViewById(R.id.sendCommentBtn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each empty field is marked; nothing is sent while any of them is empty.
                boolean missing = false;
                // The loop visits every field instead of stopping at the first empty one, so all
                // empty fields get an error mark at once. Trimming makes a field of only spaces
                // count as empty.
                for (EditText field : new EditText[]{nameEdit, emailEdit, textEdit}) {
                    if (field.getText().toString().trim().isEmpty()) {
                        field.setError(getString(R.string.field_required));
                        missing = true;
                    }
                }
                if (!missing) {
                    sendComment();
                }
            }
        });
    }

    /**
     * The values sent are trimmed the same way the check trimmed them. Retrofit runs the callback
     * on the main thread on Android, so the toasts and finish() are called from there directly.
     */
    private void sendComment() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.postComment(post, parent, nameEdit.getText().toString().trim(),
                emailEdit.getText().toString().trim(), textEdit.getText().toString().trim())
                .enqueue(new Callback<Comment>() {
                    @Override
                    public void onResponse(Call<Comment> call, Response<Comment> response) {
                        if (response.isSuccessful()) {
                            Toast.makeText(AddCommentActivity.this, R.string.comment_posted, Toast.LENGTH_SHORT).show();
                            // Closing returns to the comment list, which fetches its comments
                            // again in its onResume.
                            finish();
                        } else {
                            Toast.makeText(AddCommentActivity.this, errorMessage(response), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Comment> call, Throwable t) {
                        // onFailure covers network or conversion failures, where there is no HTTP
                        // response to read.
                        Toast.makeText(AddCommentActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The site's "message" from the error body, or the HTTP code when there is none.
     */
    private String errorMessage(Response<?> response) {
        try {
            // optString gives "" when the key is absent, which falls through to the code below. A
            // body that is not JSON throws and ends there too, so a 500 that returns an HTML page
            // gives "Error 500".
            String message = new JSONObject(response.errorBody().string()).optString("message");
            if (!message.isEmpty()) {
                return message;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Error " + response.code();
    }
}
