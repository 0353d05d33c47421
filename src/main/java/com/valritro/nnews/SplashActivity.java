/*
 * Launch screen that reads the Config.DEF_SHAREF_PREF preferences once and uses them three ways:
 * night mode and locale are set before the UI exists, home tabs fetched from the server are
 * written back into them, and the intro_shown flag chooses between the intro pager and going
 * straight to MainActivity. The tab request is not waited for; its result lands in the preferences
 * whenever it arrives. On the intro, Next steps through the pages, and on the last page it sets
 * intro_shown and opens the main screen.
 */
package com.valritro.nnews;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.valritro.nnews.adapters.IntroScreenAdapter;
import com.valritro.nnews.fragments.IntroScreenFragement;
import com.valritro.nnews.models.settings.Setting;
import com.valritro.nnews.models.settings.TabsItem;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;
import com.valritro.nnews.others.LocaleUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Applies the saved night mode and language, stores the site's home tabs, shows the
 * intro pages on the first run only, then opens the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final SharedPreferences prefs = getSharedPreferences(Config.DEF_SHAREF_PREF, MODE_PRIVATE);
        Config.nightModeOn = prefs.getBoolean("night_mode", false);
        // Night mode and locale are applied before super.onCreate, so the first layout already
        // uses them.
        AppCompatDelegate.setDefaultNightMode(Config.nightModeOn ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        // Only a user who has picked a language has site_url_index. Otherwise the system locale is
        // left as it is.
        if (prefs.contains("site_url_index")) {
            String[] locales = getResources().getStringArray(R.array.language_locale);
            // The stored index selects an entry of R.array.language_locale; for example, 2 gives
            // its third entry. The default 0 is never used here, because contains() was checked
            // first.
            LocaleUtils.updateLocaleConfiguration(this, LocaleUtils.transform(locales[prefs.getInt("site_url_index", 0)]));
            Config.switchLayoutDirection(getApplicationContext());
        }
        super.onCreate(savedInstanceState);
        // Called before the intro check, so the tabs are requested on every launch, whether or not
        // the intro shows.
        loadTabs(prefs);
        if (prefs.getBoolean("intro_shown", false)) {
            openMain();
            // Returning here skips setContentView entirely, and openMain's finish() closes the
            // splash.
            return;
        }
        setContentView(R.layout.activity_splash);
        final ViewPager viewPager = findViewById(R.id.introViewPager);
        final IntroScreenAdapter adapter = new IntroScreenAdapter(getSupportFragmentManager(), this);
        String[] titles = getResources().getStringArray(R.array.intro_titles);
        String[] bodies = getResources().getStringArray(R.array.intro_bodies);
        // Page i pairs titles[i] with bodies[i], so intro_bodies needs at least as many entries as
        // intro_titles.
        for (int i = 0; i < titles.length; i++) {
            adapter.addFragment(IntroScreenFragement.newInstance(titles[i], bodies[i], 0));
        }
        viewPager.setAdapter(adapter);
        findViewById(R.id.introNextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 pages, taps on pages 0 and 1 advance, and the tap on page 2 ends the
                // intro.
                if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    // apply() writes to disk in the background, but the in-memory value is set at
                    // once.
                    prefs.edit().putBoolean("intro_shown", true).apply();
                    openMain();
                }
            }
        });
    }

    /**
     * Stores the site's home tabs (tab_size, tab_name_i, tab_id_i), which MainFragment reads.
     */
    private void loadTabs(final SharedPreferences prefs) {
        ApiClient.getClient().create(ApiInterface.class).getSettings().enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                // With no body or no tabs, the tabs stored by an earlier launch stay untouched.
                if (response.body() == null || response.body().getTabs() == null) {
                    return;
                }
                List<TabsItem> tabs = response.body().getTabs();
                // Keys are indexed from 0. Two tabs give tab_size 2, tab_name_0/tab_id_0 and
                // tab_name_1/tab_id_1. Keys above the new size are not removed; tab_size tells
                // readers where to stop.
                SharedPreferences.Editor editor = prefs.edit().putInt("tab_size", tabs.size());
                for (int i = 0; i < tabs.size(); i++) {
                    editor.putString("tab_name_" + i, tabs.get(i).getName()).putInt("tab_id_" + i, tabs.get(i).getId());
                }
                editor.apply();
            }

            // On failure nothing is written, so earlier tabs remain.
            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() keeps the splash out of the back stack, so Back from the main screen does not
        // return to it.
        finish();
    }
}
