/*
 * Process-wide holder for the signed-in user, their home, a list of user keys, the active issue
 * and a loading flag. Every field is static, so the single instance only gives access to shared
 * state. getInstance creates that instance on the first call and fills each field with an empty
 * object or list.
 */
package com.cyreren.marek.cyreren.data;

import com.cyreren.marek.cyreren.model.Home;
import com.cyreren.marek.cyreren.model.Issue;
import com.cyreren.marek.cyreren.model.User;

import java.util.ArrayList;
import java.util.List;

public class Data {

    private static Data instance = null;

    private static boolean loading;

    private static List<String> sUsersKeys;
    private static User sUser;
    private static Home sHome;

    private static Issue sActiveIssue;

    /**
     * Defaults are set only when the instance is first created; later calls keep the values the
     * setters stored, and nothing resets them.
     */
    public static Data getInstance() {
        if (instance == null) {
            instance = new Data();

            sUser = new User();
            sHome = new Home();
            sUsersKeys = new ArrayList<>();

            sActiveIssue = new Issue();
            loading = false;
        }
        return instance;
    }


    public boolean isLoading() {
        return loading;
    }

    /**
     * Writes the static flag, so the change is seen through any reference to the instance.
     */
    public void setLoading(boolean loading) {
        Data.loading = loading;
    }

    public Issue getActiveIssue() {
        return sActiveIssue;
    }

    public void setActiveIssue(Issue activeIssue) {
        sActiveIssue = activeIssue;
    }

    /**
     * Returns the stored list itself, so a caller's changes are visible to every other caller.
     */
    public List<String> getUsersKeys() {
        return sUsersKeys;
    }

    public void setUsersKeys(List<String> usersKeys) {
        sUsersKeys = usersKeys;
    }

    public User getUser() {
        return sUser;
    }

    /**
     * Replaces the shared reference; a null passed here is what getUser returns afterwards.
     */
    public void setUser(User user) {
        sUser = user;
    }

    public Home getHome() {
        return sHome;
    }

    public void setHome(Home home) {
        sHome = home;
    }
}
