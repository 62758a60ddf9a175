/*
 * Log-in and sign-up screen built on a two-page ViewPager, where page 0 is log-in and page 1 is
 * sign-up. setView points mEmail, mPassword and mName at the current page's fields and changes the
 * labels, and it runs on start, after page changes and after the switch link is tapped. The one
 * button validates those fields and calls the inherited signIn or createUser, hiding the pager
 * behind a progress bar. onStart finishes the activity when it is launched with the "EXIT" extra
 * and otherwise opens HomeActivity for a logged-in user; back exits only on a second press within
 * two seconds.
 */
package com.cyreren.marek.cyreren.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.transition.TransitionManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.adapter.LoginPagerAdapter;
import com.cyreren.marek.cyreren.base.BaseActivity;

public class MainActivity extends BaseActivity {
    /**
     * Reassigned by setView to the fields of the page now shown; mName is null on the log-in page.
     */
    public EditText mEmail, mPassword, mName;
    private ViewGroup mTransitionsContainer;
    TextView mTitle,mSignUpIn,mSignUpInText;
    ProgressBar mProgressBar;
    Button mSignUpInButton;
    PagerAdapter mPagerAdapter;
    ViewPager mPager;
    /**
     * True for two seconds after the first back press.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTheme(this);

        mSignUpInButton = findViewById(R.id.login_button);
        mSignUpIn = findViewById(R.id.scroll_to_sign_up);
        mSignUpInText = findViewById(R.id.scroll_to_sign_up_text);
        mProgressBar = findViewById(R.id.login_progress);
        mTitle = findViewById(R.id.login_title);
        mPager = findViewById(R.id.login_pager);
        mTransitionsContainer = findViewById(R.id.login_layout);

        // The adapter also gets the activity.
        mPagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(),MainActivity.this);
        mPager.setAdapter(mPagerAdapter);

        //Setting GUI elements
        setPager();
        setScrollTo();
        // Points the field references at page 0's fields before the button can be pressed.
        setView();

        setSignUpInButton();
    }

    private void setSignUpInButton() {
        final MainActivity activity = this;
        mSignUpInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //If on login page
                if (mPager.getCurrentItem() == 0){
                    //Getting data and validating it
                    String email = mEmail.getText().toString();
                    String password = mPassword.getText().toString();

                    if (LogInValuesFilled(email,password)){
                        signIn(email.replace(" ",""),password,activity,false);
                        // Progress replaces the form until the inherited loading helper, given
                        // both views, takes over.
                        mProgressBar.setVisibility(View.VISIBLE);
                        mPager.setVisibility(View.GONE);
                        loading(mProgressBar,mPager);
                    }
                }

                //If on Sign Up page
                else {
                    String email = mEmail.getText().toString();
                    String password = mPassword.getText().toString();
                    String name = mName.getText().toString();

                    if (SignUpValuesFilled(email,password,name)){
                        createUser(email,password,name,activity);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mPager.setVisibility(View.GONE);
                        loading(mProgressBar,mPager);
                    }
                }
            }
        });
    }

    /**
     * True only when both strings are non-empty; unlike sign-up, no message is shown.
     */
    private boolean LogInValuesFilled(String email,String password) {

        if (email.equals("") || password.equals("")) return false;
        else return true;
    }

    /**
     * Checks run in order: a password such as "abc" gets the length message and false before the
     * e-mail is looked at, and an empty name fails silently.
     */
    private boolean SignUpValuesFilled(String email,String password,String name) {

        if (password.length() < 6) {
            showToastMessage("Password should be at least 6 characters.");
            return false;
        }

        if (!isEmailValid(email)) {
            showToastMessage("This e-mail address is not valid.");
            return false;
        }

        if (password.equals("") || email.equals("") || name.equals("")) {
            return false;
        }

        return true;
    }

    /**
     * setView runs both when a page is selected and when scrolling settles.
     */
    private void setPager(){
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Refreshing here keeps the field references matched to the page once a swipe
                // settles.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    setView();
                }
            }
        });
    }

    /**
     * Flips between page 1 and page 0, then updates the labels and field references.
     */
    private void setScrollTo(){
        mSignUpIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager.getCurrentItem() == 0) mPager.setCurrentItem(1);
                else mPager.setCurrentItem(0);
                setView();
            }
        });
    }

    public void setView(){

        // Animates the label changes below.
        TransitionManager.beginDelayedTransition(mTransitionsContainer);

        if (mPager.getCurrentItem() == 0){
            mSignUpIn.setText(R.string.sign_up);

            mSignUpInText.setText(R.string.sign_in_text);

            mSignUpInButton.setText(R.string.log_in_title);

            mEmail = findViewById(R.id.sign_in_email);

            mPassword = findViewById(R.id.sign_in_password);

            mName = null;

            mTitle.setText(R.string.log_in_title);
        }
        else {
            mSignUpIn.setText(R.string.log_in);

            mSignUpInText.setText(R.string.log_in_text);

            mSignUpInButton.setText(R.string.sign_up_title);

            mEmail = findViewById(R.id.sign_up_email);

            mPassword = findViewById(R.id.sign_up_password);

            mName = findViewById(R.id.sign_up_name);

            mTitle.setText(R.string.sign_up_title);
        }

    }

    /*----------------------------------------------------------------------------------------------
     *
     *
     * Standard activity methods
     *
     *
     * ---------------------------------------------------------------------------------------------
     * */

    @Override
    public void onStart() {
        super.onStart();

        // A launch carrying EXIT closes this activity at once, and the return skips the logged-in
        // redirect.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();

            return;
        }

        // Runs on every start; this activity is not finished, so it stays beneath HomeActivity.
        if (isUserLoggedIn()) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // A second press inside the window performs the normal back action.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        doubleBackToExitPressedOnce = true;

        showToastMessage("Please click BACK again to exit");

        // Clears the flag after 2000 ms, so a later press starts a new window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}
