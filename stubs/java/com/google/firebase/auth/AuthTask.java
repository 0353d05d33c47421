/*
 * Stand-in for the Task<AuthResult> that Firebase Authentication (com.google.firebase:firebase-auth,
 * not served by the package registry here) returns from sign-in and sign-up. The in-memory
 * FirebaseAuth stand-in finishes the work at once; the listener is still called later, on the
 * main thread, as the real one is.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AuthTask {

    public interface OnCompleteListener {
        void onComplete(AuthTask task);
    }

    private final Exception exception;

    private AuthTask(Exception exception) {
        this.exception = exception;
    }

    static AuthTask succeeded() {
        return new AuthTask(null);
    }

    static AuthTask failed(Exception exception) {
        return new AuthTask(exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * Null when the task succeeded.
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Calls the listener on the main thread, unless the activity has been destroyed by then.
     */
    public AuthTask addOnCompleteListener(final Activity activity, final OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    listener.onComplete(AuthTask.this);
                }
            }
        });
        return this;
    }
}
