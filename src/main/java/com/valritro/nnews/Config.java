package com.valritro.nnews;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App-wide settings. The site's and the YouTube API's addresses are read from the system
 * properties nnews.site_url and nnews.youtube_url, so a run can point them at another server.
 */
public class Config {

    public static String DEF_SHAREF_PREF = "nnews_prefs";
    public static boolean nightModeOn = false;
    public static boolean ENABLE_ADS = true;
    public static String SITE_URL = System.getProperty("nnews.site_url", "https://example.com/");
    public static String YOUTUBE_URL = System.getProperty("nnews.youtube_url", "https://www.googleapis.com/youtube/v3/");
    public static String CHANNEL_ID = System.getProperty("nnews.channel_id", "YOUR_CHANNEL_ID");
    public static String API_BASE_URL = YOUTUBE_URL + "playlistItems";
    public static String YT_SEARCH = YOUTUBE_URL + "search";
    public static String YT_PLAYLISTS = YOUTUBE_URL + "playlists";
    public static List<String> tab_names = new ArrayList<>();
    public static List<Integer> tab_ids = new ArrayList<>();

    /**
     * Lays the app out right to left when the current locale is written that way.
     */
    public static void switchLayoutDirection(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.getLocales().get(0);
        configuration.setLayoutDirection(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
