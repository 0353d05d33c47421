/*
 * Shows a screen whose toolbar serves as the action bar, with an empty title and a left chevron as
 * the up indicator. It then fills the container frame with a playlists fragment for the configured
 * channel. Its base context is wrapped by Calligraphy before any view is inflated, so the
 * configured fonts apply to every view on the screen.
 */
package com.valritro.nnews;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class YoutubeActivity extends AppCompatActivity {
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        toolbar = findViewById(R.id.youtubeToolbar);
        setSupportActionBar(toolbar);
        // The title is blanked so the toolbar shows only the up chevron and whatever the layout
        // itself places in it.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_chevron_left));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        replaceFragment(R.id.ytContainerFrame,
                PlaylistsFragment.newInstance(
                        Config.CHANNEL_ID,
                        ""
                ),
                null,
                null
        );
    }


    /**
     * Swaps whatever fragment sits in the container for the given one without a back stack entry,
     * so Back leaves the activity instead of restoring the earlier fragment. Committing with state
     * loss allowed lets the swap run even after the state is saved, but then the swap may not
     * survive a restore.
     */
    protected void replaceFragment(@IdRes int id, @NonNull Fragment fragment, @NonNull String fragmentTag, @Nullable String backStackStateName) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(id, fragment, fragmentTag)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapping has to happen here, before onCreate inflates the layout, or the views are
        // created without the font-aware context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }
}
