/*
 * Shared base for the app's activities. It implements Connection on top of FirebaseAuth and adds
 * helpers for a custom toast, swapping a pager for a progress bar, checking email format, styling
 * the status bar and stamping dates. Registration runs createUser, which on success writes a
 * users/<uid> record and then calls signIn with first set. A new account therefore lands on
 * IntroActivity, while a plain sign-in lands on HomeActivity. Both auth flows report failures
 * through showToastMessage and stopLoading, so a caller must call loading beforehand. Every auth
 * method reloads mAuth from FirebaseAuth.getInstance() before using it.
 */
package com.cyreren.marek.cyreren.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.activity.HomeActivity;
import com.cyreren.marek.cyreren.activity.IntroActivity;
import com.cyreren.marek.cyreren.activity.MainActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.model.User;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Abstract, so it is never started itself and needs no manifest entry; the lint warning for
 * unregistered activities is silenced for that reason.
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity implements Connection {


    /**
     * Set by loading and read by stopLoading; null until loading has run.
     */
    private ViewPager mPager;
    private ProgressBar mProgressBar;

    /**
     * Refreshed by each auth method below before use; subclasses see whatever the last call
     * stored.
     */
    protected FirebaseAuth mAuth;
    /**
     * Set to the database root only after a successful signIn.
     */
    protected DatabaseReference mDatabase;

    @Override
    public FirebaseUser getCurrentUser() {
        mAuth = FirebaseAuth.getInstance();
        return mAuth.getCurrentUser();
    }

    @Override
    public boolean isUserLoggedIn() {
        // True exactly when FirebaseAuth holds a signed-in user, the same value getCurrentUser
        // would return as non-null.
        mAuth = FirebaseAuth.getInstance();
        return mAuth.getCurrentUser() != null;
    }

    @Override
    public void logOut(Activity activity) {
        mAuth = FirebaseAuth.getInstance();
        mAuth.signOut();
        // The intent uses the passed activity as context but is started from this one, and neither
        // activity is finished here.
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
    }

    public void showToastMessage(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,
                findViewById(R.id.custom_toast_container));

        TextView text = layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        // Bottom gravity with a 200 pixel y offset raises the toast above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Reverses loading by showing the pager and hiding the spinner, using the views stored by the
     * last loading call; that call must come first or the fields are still null.
     */
    public void stopLoading() {
        mPager.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Keeps both views for stopLoading, then hides the pager and shows the spinner; the parameter
     * shadows the field, hence the this. prefix.
     */
    public void loading(ProgressBar mProgressBar, ViewPager pager) {
        this.mPager = pager;
        this.mProgressBar = mProgressBar;
        mPager.setVisibility(View.GONE);
        this.mProgressBar.setVisibility(View.VISIBLE);
    }


    public static boolean isEmailValid(String email) {
        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }


    /**
     * sets status bar recent apps listview color
     *
     * @param activity for background change of status bar
     */
    protected void setTheme(Activity activity) {
        // From API 21 on, the recents entry gets the label "Broken Home", the app icon and the
        // white background colour. Translucent status is cleared first because setStatusBarColor
        // has no effect while it is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon);
            setTaskDescription(new ActivityManager.TaskDescription("Broken Home", bm, getResources().getColor(R.color.base_White_back)));

            // Window changes go to the passed activity, whereas the task description above is set
            // on this one.
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.base_White_back));
        }

        // From API 23 on, the light status bar flag draws dark icons on the white bar;
        // setSystemUiVisibility replaces any visibility flags the decor view already had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // light mode for notification bar white
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * The completion listener is tied to the given activity's lifecycle, so the callback is
     * dropped if that activity stops before Firebase answers.
     */
    public void createUser(final String email, final String password, final String name, final MainActivity activity) {
        mAuth = FirebaseAuth.getInstance();
        /* create user in firebase */
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("AUTH", "createUserWithEmail:success");

                            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                            // Firebase signs the new account in on creation, so getCurrentUser
                            // here is that account; the profile write is not awaited, so signIn
                            // starts before it completes.
                            databaseReference.child("users").child(mAuth.getCurrentUser().getUid()).setValue(new User(name, email, email));

                            showToastMessage(email + " has been registered.");
                            // first=true routes the new user to IntroActivity instead of
                            // HomeActivity.
                            signIn(email, password, activity, true);
                        } else {
                            // If creating the user fails, display a message to the user.
                            if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                // A collision means the email already has an account; every other
                                // failure gets the generic message.
                                showToastMessage("This email address is already registered.");
                            } else {
                                showToastMessage("Unknown error has occurred");
                            }
                            Log.w("AUTH", "createUserWithEmail:failure", task.getException());
                            // Only failures restore the pager here; on success the spinner stays
                            // until signIn finishes.
                            stopLoading();
                        }
                    }
                });
    }

    /**
     * Unlike createUser, the listener is bound to this activity, and activity serves only as the
     * intent context.
     */
    public void signIn(final String email, String password, final MainActivity activity, final boolean first) {
        mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("AUTH", "signInWithEmail:success");

                            mDatabase = FirebaseDatabase.getInstance().getReference();

                            // Creates the shared Data holder with its defaults if it does not
                            // exist yet; the returned instance is not needed here.
                            Data.getInstance();
                            if (first) {
                                Intent intent = new Intent(activity, IntroActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, HomeActivity.class);
                                startActivity(intent);
                            }

                        } else {
                            // If sign in fails, display a message to the user.
                            stopLoading();
                            // An unknown account and a wrong password each get their own message;
                            // only the remaining errors are logged.
                            if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                                showToastMessage("Email does not exist.");
                            } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                showToastMessage("Password is incorrect.");
                            } else {
                                Log.w("AUTH", "signInWithEmail:failure", task.getException());
                                showToastMessage(email + " fail.");
                            }
                        }
                    }
                });
    }

    /**
     * arrow back (press) on left side of every activity
     *
     * @param v the clicked view
     */
    public void arrowBackPressed(View v) {
        // Public with a single View parameter, the signature a layout's android:onClick requires,
        // so a back arrow can call it from XML.
        onBackPressed();
    }

    /**
     * set up date for database
     */
    protected void setUpDate(Date date) {
        // Overwrites the fields of the passed Date in place with the current local time, so date
        // must be non-null. Milliseconds keep their old value. Date counts years from 1900.
        Calendar calendar = Calendar.getInstance();
        date.setYear(calendar.get(Calendar.YEAR) - 1900);
        // Calendar.MONTH is zero-based like Date's month, so it is copied without adjustment.
        date.setMonth(calendar.get(Calendar.MONTH));
        date.setDate(calendar.get(Calendar.DATE));
        date.setHours(calendar.get(Calendar.HOUR_OF_DAY));
        date.setMinutes(calendar.get(Calendar.MINUTE));
        date.setSeconds(calendar.get(Calendar.SECOND));

    }


}
