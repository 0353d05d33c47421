/*
 * Handles both sign-in and sign-up with email and password; the two buttons share submit, which
 * differs only in the FirebaseAuth call it makes. Empty fields are marked and stop the request. A
 * successful task shows a toast and restarts the app through ThemeChangeActivity.restartApp, and a
 * failed one puts the exception's message in the error text.
 */
package com.valritro.nnews;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in or signs up with email and password through FirebaseAuth. On success the app restarts
 * through SplashActivity: SettingsFragment reads the signed-in user only when its view is built,
 * and after a sign-out it has finished the main screen before opening this one.
 */
public class Authentication extends AppCompatActivity {
    private EditText emailInput;
    private EditText passwordInput;
    private TextView errorView;
    private FirebaseAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        emailInput = findViewById(R.id.authEmail);
        passwordInput = findViewById(R.id.authPassword);
        errorView = findViewById(R.id.authError);
        auth = FirebaseAuth.getInstance();

        Button signInButton = findViewById(R.id.signInBtn);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(false);
            }
        });

        Button signUpButton = findViewById(R.id.signUpBtn);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(true);
            }
        });
    }

    private void submit(final boolean signUp) {
        String email = emailInput.getText().toString().trim();
        // The email is trimmed but the password is taken as typed, so spaces in it count.
        String password = passwordInput.getText().toString();
        // An empty field is refused here, before any call.
        if (email.isEmpty()) {
            emailInput.setError(getString(R.string.auth_field_required));
        }
        if (password.isEmpty()) {
            passwordInput.setError(getString(R.string.auth_field_required));
        }
        // Both checks run before returning, so an empty email and an empty password are marked
        // together.
        if (email.isEmpty() || password.isEmpty()) {
            return;
        }

        // Clears the message of an earlier failed attempt before the new call.
        errorView.setText("");
        Task<AuthResult> task = signUp
                ? auth.createUserWithEmailAndPassword(email, password)
                : auth.signInWithEmailAndPassword(email, password);
        // Passing the activity ties the listener to it, so the listener is removed when the
        // activity stops and the callback does not run on a stopped screen.
        task.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(Authentication.this, signUp ? R.string.auth_signed_up : R.string.auth_signed_in,
                            Toast.LENGTH_SHORT).show();
                    ThemeChangeActivity.restartApp(Authentication.this);
                } else {
                    // For a failed task, getException holds the cause, such as a wrong password or
                    // an email already in use.
                    errorView.setText(task.getException().getMessage());
                }
            }
        });
    }
}
