/*
 * Stand-in for Firebase Authentication's AuthResult (com.google.firebase:firebase-auth), which the
 * package registry here does not serve: the result of the Task that the in-memory FirebaseAuth
 * stand-in returns from sign-in and sign-up. The app reads nothing from it.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
