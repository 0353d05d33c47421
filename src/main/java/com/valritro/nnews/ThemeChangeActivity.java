package com.valritro.nnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnBindViewHolderListenerImpl;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.valritro.nnews.adapters.ColorChangerAdapter;

import java.util.List;

/**
 * Colour picker. A tap stores the colour value (an ARGB int) under "theme_color" in the
 * Config.DEF_SHAREF_PREF preferences and restarts the app, whose bars then use it.
 */
public class ThemeChangeActivity extends AppCompatActivity {
    public static final String THEME_COLOR_KEY = "theme_color";
    private static final int[] COLORS = {
            R.color.md_red_500, R.color.md_pink_500, R.color.md_deep_purple_500, R.color.md_indigo_500,
            R.color.md_blue_500, R.color.md_teal_500, R.color.md_green_500, R.color.md_orange_500
    };
    private int selectedColor;
    private FastAdapter<ColorChangerAdapter> fastAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_change);

        final SharedPreferences prefs = getSharedPreferences(Config.DEF_SHAREF_PREF, Context.MODE_PRIVATE);
        // 0 (transparent) means no colour chosen yet, so no cell is checked.
        selectedColor = prefs.getInt(THEME_COLOR_KEY, 0);

        ItemAdapter<ColorChangerAdapter> itemAdapter = new ItemAdapter<>();
        fastAdapter = FastAdapter.with(itemAdapter);
        for (int colorRes : COLORS) {
            itemAdapter.add(new ColorChangerAdapter(this, colorRes));
        }
        fastAdapter.withOnBindViewHolderListener(new OnBindViewHolderListenerImpl() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
                super.onBindViewHolder(viewHolder, position, payloads);
                // ColorChangerAdapter hides the check mark on every bind; it is shown again on the
                // stored colour.
                if (colorAt(position) == selectedColor) {
                    viewHolder.itemView.findViewById(R.id.colorCheckImage).setVisibility(View.VISIBLE);
                }
            }
        });
        fastAdapter.withOnClickListener(new OnClickListener<ColorChangerAdapter>() {
            @Override
            public boolean onClick(View v, IAdapter<ColorChangerAdapter> adapter, ColorChangerAdapter item, int position) {
                selectedColor = colorAt(position);
                prefs.edit().putInt(THEME_COLOR_KEY, selectedColor).apply();
                fastAdapter.notifyAdapterDataSetChanged();
                restartApp(ThemeChangeActivity.this);
                return true;
            }
        });

        RecyclerView grid = findViewById(R.id.themeColorGrid);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        grid.setAdapter(fastAdapter);
    }

    private int colorAt(int position) {
        return ContextCompat.getColor(this, COLORS[position]);
    }

    /**
     * Restarts the app through SplashActivity in a new task. The MainApplication loaded flags are
     * cleared first (as SettingsFragment.reCreateActivity does), so the new screens load again.
     */
    static void restartApp(Activity activity) {
        MainApplication.isMainFragmentLoaded = false;
        MainApplication.isSimpleHomeWithSliderLoaded = false;
        MainApplication.isViewPagerLoaded = false;
        MainApplication.isFirstPostLoaded = false;
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
