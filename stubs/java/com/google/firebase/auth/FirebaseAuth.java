/*
 * Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth), which
 * the package registry here does not serve. There is no server: the accounts that
 * createUserWithEmailAndPassword makes are kept in memory for the life of the process, and
 * sign-in and sign-up answer with the real service's error codes and messages. Only the members
 * that SettingsFragment and Authentication call are here.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    // Email (lower case) -> password of every account created in this process.
    private static final Map<String, String> passwords = new HashMap<>();
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * The signed-in user, or null when signed out.
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email);
        checkNotEmpty(password);
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!isWellFormed(key)) {
            return invalidEmail();
        }
        if (!passwords.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (!passwords.get(key).equals(password)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        currentUser = new FirebaseUser(key);
        return Tasks.forResult(new AuthResult() {
        });
    }

    /**
     * Creates the account and signs it in, as the real service does.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email);
        checkNotEmpty(password);
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!isWellFormed(key)) {
            return invalidEmail();
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        if (passwords.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        passwords.put(key, password);
        currentUser = new FirebaseUser(key);
        return Tasks.forResult(new AuthResult() {
        });
    }

    // The real service throws for a null or empty argument instead of failing the task.
    private static void checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    private static boolean isWellFormed(String email) {
        int at = email.indexOf('@');
        return at > 0 && at == email.lastIndexOf('@') && at < email.length() - 1;
    }

    private static Task<AuthResult> invalidEmail() {
        return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_EMAIL",
                "The email address is badly formatted."));
    }
}
