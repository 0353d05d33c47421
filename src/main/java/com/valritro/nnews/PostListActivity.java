/*
 * Hosts a PostListFragment below a toolbar that shows the category name and whose back arrow acts
 * as the Back key. The fragment is added only on a fresh start (savedInstanceState null). After
 * recreation the fragment manager restores the existing fragment, so no second copy is stacked.
 */
package com.valritro.nnews;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valritro.nnews.fragments.PostListFragment;

/**
 * Lists the posts of the "category" extra (a String, or an int from the sections), titled
 * "category_name".
 */
public class PostListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        Toolbar toolbar = findViewById(R.id.postListToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_chevron_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.postListTitle)).setText(getIntent().getStringExtra("category_name"));
        // The extra is read with get() rather than getStringExtra, because it may be an Integer.
        // toString() then turns either form into the same text.
        Object category = getIntent().getExtras() == null ? null : getIntent().getExtras().get("category");
        if (savedInstanceState == null) {
            // The text is trimmed and parsed, so the String " 12" and the Integer 12 both give 12.
            // A missing extra gives id 0 and a null category text.
            int categoryId = category == null ? 0 : Integer.parseInt(category.toString().trim());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.postListContainer, PostListFragment.newInstance(category == null ? null : category.toString(), null, null, categoryId, true))
                    .commit();
        }
    }
}
