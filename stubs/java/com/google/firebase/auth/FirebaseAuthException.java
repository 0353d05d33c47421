/*
 * Stand-in for Firebase Authentication's FirebaseAuthException (com.google.firebase:firebase-auth),
 * which the package registry here does not serve. The in-memory FirebaseAuth stand-in fails its
 * tasks with it, carrying the real service's error code and message.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    /**
     * The real service's code, e.g. "ERROR_WRONG_PASSWORD".
     */
    public String getErrorCode() {
        return errorCode;
    }
}
