/*
 * Builds the settings screen, where the user turns notifications and night mode on or off, sees
 * and changes the signed-in Firebase account, and opens the about, license, theme, ad-removal,
 * store and share screens. The two switches store their state in the app's private
 * SharedPreferences through one shared editor. Night mode and a new language choice both end in
 * reCreateActivity(), which clears the MainApplication load flags and restarts the app from
 * SplashActivity. The login button's click listener is swapped as the sign-in state changes, so
 * what a tap does depends on whether a user was signed in when the view was built.
 */
package com.valritro.nnews.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.valritro.nnews.Authentication;
import com.valritro.nnews.Config;
import com.valritro.nnews.DisableAdsActivity;
import com.valritro.nnews.MainApplication;
import com.valritro.nnews.R;
import com.valritro.nnews.SplashActivity;
import com.valritro.nnews.ThemeChangeActivity;
import com.valritro.nnews.WebViewActivity;
import com.valritro.nnews.others.LocaleUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;

public class SettingsFragment extends Fragment  {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Kept as a field so the list's click listener can dismiss it; it is assigned only after the
     * builder that holds that listener has been created.
     */
    AlertDialog languageDialog;
    private SharedPreferences prefs;
    /**
     * One editor serves every listener in this fragment, and each write through it is followed by
     * apply().
     */
    private SharedPreferences.Editor prefsEditor;
    private SwitchCompat notificationSwitch;
    private SwitchCompat nightModeSwitch;
    private String firstParam;
    private String secondParam;
    private ImageView profileImage;
    private TextView profileNameView;
    private Button loginButton;
    private FirebaseAuth auth;

    public SettingsFragment() {
        // Required empty public constructor
    }

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Must run before any listener below can fire, because the switches and changeLanguage()
        // read and write through prefs and prefsEditor.
        prefs = getActivity().getSharedPreferences(Config.DEF_SHAREF_PREF, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        profileImage = view.findViewById(R.id.profileImg);
        profileNameView = view.findViewById(R.id.profileName);
        loginButton = view.findViewById(R.id.loginBtn);

        // This default listener opens Authentication; setupFirebaseUser() runs after it and
        // replaces it when a user is already signed in, so these two steps must stay in this
        // order.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Authentication.class));
            }
        });

        // Needs the image, name and button views found above, because it writes into all three.
        setupFirebaseUser();

        // Defaults to true, so a fresh install shows notifications as on.
        boolean isNotificationEnabled = prefs.getBoolean("rec_notification", true);
        notificationSwitch = view.findViewById(R.id.switch_receive_notification);

        // The state is set before the listener is attached, so restoring it makes no OneSignal
        // call and no preference write.
        notificationSwitch.setChecked(isNotificationEnabled);

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OneSignal.setSubscription(isChecked);
                prefsEditor.putBoolean("rec_notification", isChecked);
                prefsEditor.apply();
            }
        });

        // Defaults to false when the key has never been written.
        boolean isNightModeEnabled = prefs.getBoolean("night_mode", false);
        nightModeSwitch = view.findViewById(R.id.switch_night_mode);
        nightModeSwitch.setChecked(isNightModeEnabled);
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Config.nightModeOn keeps a static copy of the choice next to the AppCompat
                    // default night mode.
                    Config.nightModeOn = true;
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    Config.nightModeOn = false;
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                prefsEditor.putBoolean("night_mode", isChecked);
                prefsEditor.apply();
                // The preference is applied before the restart; apply() updates the in-memory
                // SharedPreferences at once, so the restarted screens read the new value.
                reCreateActivity();

            }
        });

        RelativeLayout about_us_item = view.findViewById(R.id.about_us_item);
        about_us_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutUsClicked();
            }
        });

        RelativeLayout license_item = view.findViewById(R.id.license_item);
        license_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLicensePage();
            }
        });

        RelativeLayout changeLanguageItem = view.findViewById(R.id.changeAppLanguage);
        changeLanguageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLanguage();
            }
        });

        RelativeLayout changeThemeItem = view.findViewById(R.id.chnageThemeItem);
        changeThemeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeThemeClicked();
            }
        });

        RelativeLayout check_for_update = view.findViewById(R.id.check_for_update);
        check_for_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });

        RelativeLayout share_app_item = view.findViewById(R.id.share_app_item);
        share_app_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareAppClicked();
            }
        });

        RelativeLayout disable_ads_item= view.findViewById(R.id.disable_ads_item);
        disable_ads_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableAdsClicked();
            }
        });


        return view;
    }

    /**
     * Calls FirebaseApp.initializeApp each time it runs. With no signed-in user nothing changes:
     * the views keep their layout defaults and the button keeps the listener set in onCreateView.
     */
    private void setupFirebaseUser() {
        FirebaseApp.initializeApp(getActivity());
        auth = FirebaseAuth.getInstance();

        if (auth.getCurrentUser() != null) {
            // Photo and display name are each applied only when present, so a user without one
            // keeps the layout's default image or text.
            if (auth.getCurrentUser().getPhotoUrl() != null) {
                Glide.with(getActivity()).load(auth.getCurrentUser().getPhotoUrl()).into(profileImage);
            }
            if (auth.getCurrentUser().getDisplayName() != null) {
                profileNameView.setText(auth.getCurrentUser().getDisplayName());
            }
            loginButton.setText("Logout");

            // On sign-out the views are reset by hand, and the listener is swapped for one that
            // opens Authentication and also finishes the host activity, unlike the first login
            // listener.
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    auth.signOut();
                    loginButton.setText("SignIn/SignUp");
                    // Loading a color resource fills the profile image with a plain color in place
                    // of the removed photo.
                    Glide.with(getActivity()).load(R.color.md_green_300).into(profileImage);
                    profileNameView.setText("Not Logged In");
                    Toast.makeText(getActivity(), "Logged Out Successfully", Toast.LENGTH_SHORT).show();
                    loginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), Authentication.class));
                            getActivity().finish();
                        }
                    });
                }
            });
        }
    }

    public void aboutUsClicked() {
        openWebView(getResources().getString(R.string.about_page_url), getResources().getString(R.string.about_page_title));
    }

    public void openLicensePage() {
        openWebView(getResources().getString(R.string.terms_and_condition_url), getResources().getString(R.string.terms_and_condition_title));
    }

    public void disableAdsClicked()
    {
        startActivity(new Intent(getActivity(), DisableAdsActivity.class));
    }

    public void changeLanguage() {
        // -1 is the default when no language was ever chosen; passed as the checked item, it
        // leaves every entry in the list unselected.
        int currentLanguageIndex = prefs.getInt("site_url_index", -1);
        showLanguageDialog(currentLanguageIndex);

    }

    public void changeThemeClicked() {
        startActivity(new Intent(getActivity(), ThemeChangeActivity.class));
    }

    /**
     * Falls back to the plain web URL when the Facebook app package is not installed. When it is
     * installed, its versionCode picks the form: at or above the threshold the web URL is wrapped
     * in a facewebmodal link, below it a page link is built from the id alone.
     */
    public String getFacebookPageURL(String FACEBOOK_PAGE_ID) {
        String FACEBOOK_URL = "https://www.facebook.com/" + FACEBOOK_PAGE_ID;
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL;
        }
    }

    /**
     * Clearing these four static flags makes the screens load their data again after the restart;
     * SimpleHomeWithSliderFragment, for one, fetches its first page only while
     * isSimpleHomeWithSliderLoaded is false. overridePendingTransition(0, 0) around finish and
     * start suppresses both transition animations.
     */
    public void reCreateActivity() {
        MainApplication.isMainFragmentLoaded = false;
        MainApplication.isSimpleHomeWithSliderLoaded = false;
        MainApplication.isViewPagerLoaded = false;
        MainApplication.isFirstPostLoaded = false;
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(new Intent(getActivity(), SplashActivity.class));
        getActivity().overridePendingTransition(0, 0);
    }

    private void showLanguageDialog(int currentIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Your Language");
        // The chosen index is used both as the stored site_url_index and as an index into
        // language_locale, so language_names and language_locale must have the same length and
        // order.
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.language_names), currentIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefsEditor.putInt("site_url_index", which);
                prefsEditor.apply();
                LocaleUtils.updateLocaleConfiguration(getActivity(), LocaleUtils.transform(getResources().getStringArray(R.array.language_locale)[which]));
                // The dialog is dismissed before the activity that owns it is finished by
                // reCreateActivity().
                languageDialog.dismiss();
                reCreateActivity();
            }
        });

        languageDialog = builder.create();
        languageDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Tries the market scheme first; if no installed app handles it, the ActivityNotFoundException
     * leads to the Play Store web page for the same package.
     */
    public void onViewClicked() {

        final String appPackageName = getActivity().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    public void onShareAppClicked() {
        final String apppackageName = getActivity().getPackageName();

        // A plain-text ACTION_SEND shown through a chooser, so the user picks the app that shares
        // the store link.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Check out this amazing app https://play.google.com/store/apps/details?id=" + apppackageName;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share..."));
    }

    /**
     * WebViewActivity receives the page through the extras "URL" and "title"; both about and
     * license screens go through here.
     */
    public void openWebView(String url, String title) {
        Intent i = new Intent(getActivity(), WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("title", title);
        startActivity(i);
    }

}
