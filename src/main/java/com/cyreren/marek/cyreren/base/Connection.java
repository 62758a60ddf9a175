package com.cyreren.marek.cyreren.base;

import android.app.Activity;

import com.google.firebase.auth.FirebaseUser;

/**
 * Authentication operations shared by activities.
 */
public interface Connection {

    /**
     * get currently signed-in user
     *
     * @return FirebaseUser or null
     */
    FirebaseUser getCurrentUser();


    /**
     * check if a user is logged in
     *
     * @return boolean
     */
    boolean isUserLoggedIn();

    /**
     * logs out user
     *
     * @param activity log out user user activity
     */
    void logOut(Activity activity);


}
