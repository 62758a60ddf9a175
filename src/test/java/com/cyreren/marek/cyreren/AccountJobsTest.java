/*
 * Runs the account flows through the real activities under Robolectric: sign-up, the intro,
 * log-in, password reset, log-out, exit by double back, and home's loading text. Each test sets up
 * the account state first, with signedIn, registered and granted from JobSupport. It then launches
 * MainActivity as the launcher would and drives it by view id or visible text. The checks look at
 * toasts, records read from the database, FirebaseAuth's current user, and the next activity
 * started. The next helper returns that activity, so one screen can be followed into the next.
 */
package com.cyreren.marek.cyreren;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cyreren.marek.cyreren.activity.HomeActivity;
import com.cyreren.marek.cyreren.activity.IntroActivity;
import com.cyreren.marek.cyreren.activity.MainActivity;
import com.cyreren.marek.cyreren.activity.ResetPasswordActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue #5: sign up, intro, log in, reset password, log out, back to exit, loading page. */
public class AccountJobsTest extends JobSupport {

    /** The app as the launcher opens it. */
    private static MainActivity launch() {
        // An explicit component plus MAIN and LAUNCHER makes the activity start as it would from
        // the device launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cyreren.marek.cyreren", MainActivity.class.getName());
        return start(MainActivity.class, main);
    }


    /**
     * Sign-up and log-in share login_button. Its label follows the page, which the first test
     * checks as "Sign up".
     */
    private static void signUp(MainActivity main, String name, String email, String password) {
        type(main.findViewById(R.id.sign_up_name), name);
        type(main.findViewById(R.id.sign_up_email), email);
        type(main.findViewById(R.id.sign_up_password), password);
        click(main.findViewById(R.id.login_button));
    }

    /**
     * Types only the two sign-in fields, then presses the same shared button.
     */
    private static void logIn(MainActivity main, String email, String password) {
        type(main.findViewById(R.id.sign_in_email), email);
        type(main.findViewById(R.id.sign_in_password), password);
        click(main.findViewById(R.id.login_button));
    }

    /** An account that exists but is signed out, as after an earlier sign-up. */
    private static void registered(String name, String email) {
        // signedIn creates the account and signs it in. Signing out at once keeps the account
        // stored, so a later sign-up with that address finds it taken and a log-in with the test
        // password succeeds.
        signedIn(name, email);
        FirebaseAuth.getInstance().signOut();
    }


    /**
     * A visible pager with a hidden progress view means the request the press started has ended
     * and the form accepts input again.
     */
    private static void assertFormShown(MainActivity main) {
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_pager).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_progress).getVisibility());
    }

    /**
     * The app opens on the log-in page. Tapping the "Sign up" text switches both the title and the
     * shared button label.
     */
    @Test
    public void signUpStoresTheUserAndOpensTheIntro() {
        MainActivity main = launch();
        assertEquals("Log in", text(main, R.id.login_title));
        click(withText(main, "Sign up"));
        assertEquals("Sign up", text(main, R.id.login_title));
        assertEquals("Sign up", text(main, R.id.login_button));

        // A new user record holds eight fields. The counters come back as Long 0L, because the
        // Firebase database returns whole numbers as Long.
        signUp(main, "Ann", "ann@example.com", "secret1");

        assertEquals("ann@example.com has been registered.", lastToast());
        DataSnapshot ann = read("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("Ann", ann.child("name").getValue());
        assertEquals("ann@example.com", ann.child("userName").getValue());
        assertEquals("ann@example.com", ann.child("email").getValue());
        assertEquals(false, ann.child("hasHome").getValue());
        assertEquals("", ann.child("homeKey").getValue());
        assertEquals(0L, ann.child("createdIssues").getValue());
        assertEquals(0L, ann.child("finishedIssues").getValue());
        assertEquals(0L, ann.child("homeFinishedIssues").getValue());
        // A new account goes to the intro, not straight to home.
        next(main, IntroActivity.class);
    }

    @Test
    public void signUpRefusesShortPasswordBadEmailAndTakenEmail() {
        MainActivity main = launch();
        // Reaches the sign-up page through its scroll link, not the "Sign up" text.
        click(main.findViewById(R.id.scroll_to_sign_up));

        // A three-character password fails the six-character minimum. "ann@" then fails the
        // address format. Neither attempt writes a users node or signs anyone in.
        signUp(main, "Ann", "ann@example.com", "abc");
        assertEquals("Password should be at least 6 characters.", lastToast());
        signUp(main, "Ann", "ann@", "secret1");
        assertEquals("This e-mail address is not valid.", lastToast());
        assertNull(read("users").getValue());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // The address is now taken by another account, so the users node already has one child;
        // the refused sign-up must not add a second.
        registered("Bob", "ann@example.com");
        signUp(main, "Ann", "ann@example.com", "secret1");
        assertEquals("This email address is already registered.", lastToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(1, read("users").getChildrenCount());
        assertFormShown(main);
        // No activity is started on any refusal.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void introStepsThroughItsSlidesToHome() {
        MainActivity main = launch();
        click(main.findViewById(R.id.scroll_to_sign_up));
        signUp(main, "Ann", "ann@example.com", "secret1");
        IntroActivity intro = next(main, IntroActivity.class);
        // Back on the intro is ignored; the activity keeps running.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        // Each of the three slides shows its title and starts nothing until "Next" is pressed.
        // Only the press on the third slide opens home.
        for (String title : new String[]{"Task Status", "Statistics", "Share your home"}) {
            assertTrue(title, withText(intro, title) != null);
            assertNull(shadowOf(intro).getNextStartedActivity());
            click(withText(intro, "Next"));
        }
        next(intro, HomeActivity.class);
    }

    @Test
    public void logInOpensHome() {
        registered("Ann", "ann@example.com");
        MainActivity main = launch();
        logIn(main, "ann@example.com", "secret1");
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
        next(main, HomeActivity.class);
    }

    @Test
    public void logInRefusesUnknownEmailWrongPasswordAndEmptyField() {
        registered("Ann", "ann@example.com");
        MainActivity main = launch();

        // An unknown address and a wrong password each get their own toast and leave the form in
        // place.
        logIn(main, "bob@example.com", "secret1");
        assertEquals("Email does not exist.", lastToast());
        assertFormShown(main);
        logIn(main, "ann@example.com", "wrong12");
        assertEquals("Password is incorrect.", lastToast());
        assertFormShown(main);

        // An empty field adds no toast. The count before the two attempts must equal the count
        // after, and neither attempt signs in or starts an activity.
        int toasts = ShadowToast.shownToastCount();
        logIn(main, "ann@example.com", "");
        logIn(main, "", "secret1");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFormShown(main);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signedInUserGoesStraightHome() {
        // With a user already signed in, launching skips the form and goes to home.
        signedIn("Ann", "ann@example.com");
        next(launch(), HomeActivity.class);
    }

    @Test
    public void resetPasswordFromTheSignInPage() {
        registered("Ann", "ann@example.com");
        MainActivity main = launch();
        // The forgot-password link on the sign-in page opens ResetPasswordActivity.
        click(main.findViewById(R.id.sign_in_forgot_password));
        ResetPasswordActivity reset = next(main, ResetPasswordActivity.class);

        type(reset.findViewById(R.id.reset_email_text), "ann@example.com");
        click(reset.findViewById(R.id.reset_button));
        // After a successful send the e-mail field stays visible. A malformed address then gets
        // "Wrong Email Address".
        assertEquals("Reset Email Sent", lastToast());
        assertEquals(View.VISIBLE, reset.findViewById(R.id.reset_email_text).getVisibility());

        type(reset.findViewById(R.id.reset_email_text), "not-an-email");
        click(reset.findViewById(R.id.reset_button));
        assertEquals("Wrong Email Address", lastToast());
    }

    @Test
    public void logOutFromTheProfileAfterConfirming() {
        signedIn("Ann", "ann@example.com");
        granted();
        HomeActivity home = next(launch(), HomeActivity.class);
        // The profile is reached through the empty screen's toolbar option and the menu dialog it
        // shows.
        click(home.findViewById(R.id.toolbar_empty_option));
        click(lastDialog().findViewById(R.id.menu_profile));
        assertEquals("Ann", text(home, R.id.profile_name));

        click(home.findViewById(R.id.toolbar_profile_logout));
        Dialog confirm = lastDialog();
        assertTrue(withText(confirm.getWindow().getDecorView(), "Logging out") != null);
        assertTrue(withText(confirm.getWindow().getDecorView(), "Are you sure?") != null);
        // The negative button keeps the user signed in and starts nothing. A second attempt that
        // confirms signs the user out and returns to MainActivity on the log-in page.
        click(((AlertDialog) confirm).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
        assertNull(shadowOf(home).getNextStartedActivity());

        click(home.findViewById(R.id.toolbar_profile_logout));
        click(((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        MainActivity main = next(home, MainActivity.class);
        assertEquals("Log in", text(main, R.id.login_title));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        // The first back press only toasts.
        MainActivity main = launch();
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", lastToast());
        assertFalse(main.isFinishing());
        // 2100 ms have passed, so the next press counts as a first press again and does not
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // 1500 ms later the third press falls within the window of the second, so the activity
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onBackPressed();
        assertTrue(main.isFinishing());

        signedIn("Ann", "ann@example.com");
        granted();
        HomeActivity home = next(launch(), HomeActivity.class);
        // Home's first press toasts and starts nothing. After 2100 ms a press again only rearms,
        // and the immediate next press exits.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", lastToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        // Home exits by starting MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and that MainActivity
        // is already finishing when it starts.
        Intent exit = shadowOf(home).peekNextStartedActivity();
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(next(home, MainActivity.class).isFinishing());
    }

    @Test
    public void homeShowsItsLoadingTextWhileTheUserIsOnItsWay() {
        signedIn("Ann", "ann@example.com");
        // The intent MainActivity started for home is taken and replayed by hand, so the activity
        // can be held between start and resume.
        Intent opened = shadowOf(launch()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        // After only create and start, home shows its loading text.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, opened).create().start();
        assertEquals("Loading your home...", text(home.get(), R.id.loading_text));
        // Once resumed and idle, the loading text is gone and the no-home layout is shown, because
        // this user has no home.
        home.resume().visible();
        idle();
        assertNull(home.get().findViewById(R.id.loading_text));
        assertTrue(home.get().findViewById(R.id.no_home_layout) != null);
    }
}
