/*
 * Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase:firebase-auth), which
 * the package registry here does not serve. It is the signed-in account of the in-memory
 * FirebaseAuth stand-in. Only the members that SettingsFragment calls are here.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    /**
     * No profile name can be set here, so the name is the part of the email before '@'.
     */
    public String getDisplayName() {
        return email.substring(0, email.indexOf('@'));
    }

    public String getEmail() {
        return email;
    }

    /**
     * Email accounts have no profile photo, so this is always null.
     */
    public Uri getPhotoUrl() {
        return null;
    }
}
