/*
 * Exercises each item of the settings page and checks its effect: the notification switch, store
 * and share links, about and terms pages, ad removal, sign-up, sign-in and logout through
 * FirebaseAuth, and night mode, language and theme, the last three surviving a restart through
 * SplashActivity. Activities the test opens are kept in opened and destroyed by closeAll.
 * restarted checks that an activity finished itself and started the splash screen, and launch
 * replays that Intent to reach MainActivity on its settings page. tearDown puts back what the
 * tests change globally: night mode, the default locale, the ad purchase and the signed-in user.
 */
package com.valritro.nnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.valritro.nnews.stubs.BillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The JVM's default locale at start, put back after each test because the language setting
     * changes it.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Controllers of the activities this test opened, so each can be destroyed before a restart or
     * at the end.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        // Each test starts with no user signed in, whatever an earlier test left.
        FirebaseAuth.getInstance().signOut();
        // activities of earlier tests in this JVM are never destroyed; a night mode change would recreate them
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActiveDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Config.DEF_SHAREF_PREF, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("intro_shown", true).apply();
    }

    @After
    public void tearDown() {
        closeAll();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Locale.setDefault(locale);
        // Clears the purchase that onlyAPaidPurchaseTurnsAdsOff sets.
        BillingStandIn.setPurchasedForTest(DisableAdsActivity.REMOVE_ADS_SKU, false);
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void everySettingsItemDoesItsJob() throws Exception {
        MainActivity main = launch(null);
        // One click must leave rec_notification stored as false.
        click(main, R.id.switch_receive_notification);
        assertFalse(prefs.getBoolean("rec_notification", true));

        click(main, R.id.check_for_update);
        // Checking for an update opens the store page for the app's package.
        assertEquals("market://details?id=com.valritro.nnews", next(main).getDataString());
        click(main, R.id.share_app_item);
        // Sharing wraps its text in a chooser, and the text ends with the store details path.
        Intent share = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.valritro.nnews"));

        click(main, R.id.about_us_item);
        // next(main) takes the Intent the click started, and open builds it into the activity.
        WebViewActivity about = open(WebViewActivity.class, next(main));
        assertEquals(main.getString(R.string.about_page_title), about.getSupportActionBar().getTitle());
        assertEquals(main.getString(R.string.about_page_url), shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
        click(main, R.id.license_item);
        Intent terms = next(main);
        assertEquals(main.getString(R.string.terms_and_condition_url), terms.getStringExtra("URL"));
        assertEquals(main.getString(R.string.terms_and_condition_title), terms.getStringExtra("title"));

        click(main, R.id.disable_ads_item);
        DisableAdsActivity ads = open(DisableAdsActivity.class, next(main));
        // With no completed purchase, the button leaves a "not completed" status and ads stay on.
        click(ads, R.id.removeAdsBtn);
        assertEquals(main.getString(R.string.purchase_not_completed), ((TextView) ads.findViewById(R.id.adsStatus)).getText().toString());
        assertTrue(Config.ENABLE_ADS);

        click(main, R.id.loginBtn);
        Authentication auth = open(Authentication.class, next(main));
        // The name shown after sign-up is the part of the address before "@", "reader" here, just
        // as "known" is in the sign-in test.
        submit(auth, "reader@example.com", "secret1", R.id.signUpBtn);
        // A successful sign-up finishes Authentication and starts the splash screen, and the main
        // activity is rebuilt from that Intent.
        main = launch(restarted(auth));
        assertEquals("reader", ((TextView) main.findViewById(R.id.profileName)).getText().toString());
        TextView login = main.findViewById(R.id.loginBtn);
        assertEquals("Logout", login.getText().toString());
        // When signed in, the same button logs out and returns to its sign-in label.
        click(main, R.id.loginBtn);
        assertEquals("Not Logged In", ((TextView) main.findViewById(R.id.profileName)).getText().toString());
        assertEquals("SignIn/SignUp", login.getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Turning night mode on stores it and sets Config.nightModeOn at once.
        click(main, R.id.switch_night_mode);
        assertTrue(prefs.getBoolean("night_mode", false));
        assertTrue(Config.nightModeOn);
        Intent restart = restarted(main);
        // The mode and the flag are cleared before relaunching, so the checks below pass only if
        // the start reads the stored preference.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        Config.nightModeOn = false;
        main = launch(restart);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(Config.nightModeOn);

        click(main, R.id.changeAppLanguage);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picking the third language stores index 2 and makes Arabic the default locale straight
        // away.
        languages.performItemClick(languages.getAdapter().getView(2, null, languages), 2, 2);
        assertEquals(2, prefs.getInt("site_url_index", -1));
        assertEquals("ar", Locale.getDefault().getLanguage());
        restart = restarted(main);
        // The resources go back to English before the relaunch, so "ar" and right-to-left
        // afterwards can only come from the saved index.
        setLocale(Locale.ENGLISH);
        main = launch(restart);
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());

        click(main, R.id.chnageThemeItem);
        ThemeChangeActivity theme = open(ThemeChangeActivity.class, next(main));
        // Tapping theme 3 stores indigo, and after the relaunch the toolbar uses it as its
        // background colour.
        TestSupport.tap((RecyclerView) theme.findViewById(R.id.themeColorGrid), 3);
        int indigo = ContextCompat.getColor(theme, R.color.md_indigo_500);
        assertEquals(indigo, prefs.getInt("theme_color", 0));
        main = launch(restarted(theme));
        assertEquals(indigo, ((ColorDrawable) ((Toolbar) main.findViewById(R.id.mainToolbar)).getBackground()).getColor());
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServiceErrors() {
        // Creates a known account and then signs out, so the screen opens with no user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("known@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        Authentication auth = open(Authentication.class, null);
        TextView error = auth.findViewById(R.id.authError);
        // A blank email and an empty password set the "required" error on both fields, so a single
        // space counts as empty.
        submit(auth, " ", "", R.id.signInBtn);
        assertEquals(auth.getString(R.string.auth_field_required), ((EditText) auth.findViewById(R.id.authEmail)).getError());
        assertEquals(auth.getString(R.string.auth_field_required), ((EditText) auth.findViewById(R.id.authPassword)).getError());
        submit(auth, "nobody@example.com", "secret1", R.id.signInBtn);
        // Errors from the service are shown in authError: first for an unknown user, then for a
        // wrong password, with no user signed in after either.
        assertTrue(error.getText().toString().startsWith("There is no user record"));
        submit(auth, "known@example.com", "wrong12", R.id.signInBtn);
        assertTrue(error.getText().toString().startsWith("The password is invalid"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        submit(auth, "known@example.com", "secret1", R.id.signInBtn);
        // The right password signs in, and the display name is the part of the address before "@".
        assertEquals("known", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        // A successful sign-in finishes the screen and starts the splash screen, which restarted
        // asserts.
        restarted(auth);
    }

    @Test
    public void savedLanguageIndexGivesItsLocaleAndDirectionAtEveryStart() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        String[] codes = resources.getStringArray(R.array.language_locale);
        // The names and locale codes arrays must pair up one to one.
        assertEquals(resources.getStringArray(R.array.language_names).length, codes.length);
        // Indices run from 2 down to 0, so each start must replace the previous locale, including
        // a change back from right-to-left to left-to-right.
        for (int i : new int[]{2, 1, 0}) {
            prefs.edit().putInt("site_url_index", i).apply();
            open(SplashActivity.class, null);
            assertEquals(codes[i], Locale.getDefault().getLanguage());
            // Index 2 is the only right-to-left language of the three.
            assertEquals(i == 2 ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR,
                    resources.getConfiguration().getLayoutDirection());
        }
    }

    @Test
    public void onlyAPaidPurchaseTurnsAdsOff() {
        // The ad removal is marked as bought before the screen opens, so the screen sees the
        // purchase when it starts.
        BillingStandIn.setPurchasedForTest(DisableAdsActivity.REMOVE_ADS_SKU, true);
        DisableAdsActivity ads = open(DisableAdsActivity.class, null);
        assertEquals(ads.getString(R.string.ads_removed), ((TextView) ads.findViewById(R.id.adsStatus)).getText().toString());
        assertFalse(ads.findViewById(R.id.removeAdsBtn).isEnabled());
        assertFalse(Config.ENABLE_ADS);
    }

    /**
     * Builds the activity through setup and records its controller for closeAll. A null Intent
     * gives the default launch Intent.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Takes each opened activity through pause, stop and destroy, then forgets them, so nothing
     * from before a restart stays alive.
     */
    private void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * Requires the next started Intent to target SplashActivity and the activity to be finishing.
     * It then closes every opened activity and returns the Intent for launch.
     */
    private Intent restarted(Activity from) {
        Intent intent = next(from);
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        closeAll();
        return intent;
    }

    /**
     * Runs SplashActivity with the given Intent, opens the MainActivity it starts and destroys the
     * splash. It then moves to page 7 of the main pager, where the settings views the tests look
     * up are.
     */
    private MainActivity launch(Intent splashIntent) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        MainActivity main = open(MainActivity.class, next(splash.get()));
        splash.pause().stop().destroy();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(7);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Changes both the JVM default and the app's resource configuration, since the app can read
     * the locale from either.
     */
    private static void setLocale(Locale locale) {
        Locale.setDefault(locale);
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Each call takes the next started Intent off the queue, and gives null when there is none
     * left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Idling runs the work the click posts, such as saves, dialogs or started activities, before
     * the test checks.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills both fields, then clicks the given button, which is sign-in or sign-up.
     */
    private static void submit(Authentication auth, String email, String password, int button) {
        ((EditText) auth.findViewById(R.id.authEmail)).setText(email);
        ((EditText) auth.findViewById(R.id.authPassword)).setText(password);
        click(auth, button);
    }
}
