/*
 * Sends a Firebase password-reset email to an address typed by the user. The address must match
 * Android's EMAIL_ADDRESS pattern before any request is made. While the request is in flight, a
 * progress bar takes the place of the email field, and onComplete puts both back whatever the
 * outcome.
 */
package com.cyreren.marek.cyreren.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.base.BaseActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public class ResetPasswordActivity extends BaseActivity {
    private EditText mEmail;
    private FirebaseAuth auth;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        auth = FirebaseAuth.getInstance();
        setTheme(this);
        setView();

    }

    private void setView() {

        Button resetButton = findViewById(R.id.reset_button);
        mProgressBar = findViewById(R.id.reset_progress);

        mEmail = findViewById(R.id.reset_email_text);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = mEmail.getText().toString();

                // The whole string must match, so an address with surrounding text is rejected
                // without a request.
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mEmail.setVisibility(View.GONE);

                    auth.sendPasswordResetEmail(email)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        showToastMessage("Reset Email Sent");
                                    } else {
                                        // On failure the toast shows Firebase's own error message.
                                        showToastMessage(task.getException().getMessage());
                                    }
                                    // Runs after success and failure alike, so the field always
                                    // comes back.
                                    mProgressBar.setVisibility(View.GONE);
                                    mEmail.setVisibility(View.VISIBLE);
                                }
                            });

                } else {
                    showToastMessage("Wrong Email Address");
                }

            }
        });
    }
}
