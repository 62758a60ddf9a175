/*
 * Data holder for an app user: names, email, home membership, picture URL and three issue
 * counters. Both constructors start with no home, an empty home key, an empty picture URL and
 * every counter at zero.
 */
package com.cyreren.marek.cyreren.model;

public class User {

    private String name;
    private String userName;
    private String homeKey;
    /**
     * hasHome and homeKey are set separately; nothing here keeps them in step.
     */
    private boolean hasHome;
    private String imgURL;
    /**
     * The counters are Integer objects, so a setter given null stores null, and a caller that
     * unboxes that value would throw.
     */
    private Integer createdIssues;
    private Integer finishedIssues;
    private String email;
    private Integer homeFinishedIssues;

    /**
     * Leaves email null while the other strings start empty.
     */
    public User(){
        name = "";
        userName = "";
        homeKey = "";
        hasHome = false;
        imgURL = "";
        createdIssues = 0;
        finishedIssues = 0;
        homeFinishedIssues = 0;
    }

    /**
     * Takes only name, user name and email; everything else gets the same defaults as the empty
     * constructor.
     */
    public User(String name, String userName, String email) {
        this.name = name;
        this.userName = userName;
        this.email = email;
        homeKey = "";
        hasHome = false;
        imgURL = "";
        createdIssues = 0;
        finishedIssues = 0;
        homeFinishedIssues = 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isHasHome() {
        return hasHome;
    }

    public void setHasHome(boolean hasHome) {
        this.hasHome = hasHome;
    }

    public String getHomeKey() {
        return homeKey;
    }

    public void setHomeKey(String homeKey) {
        this.homeKey = homeKey;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public Integer getCreatedIssues() {
        return createdIssues;
    }

    public void setCreatedIssues(Integer createdIssues) {
        this.createdIssues = createdIssues;
    }

    public Integer getFinishedIssues() {
        return finishedIssues;
    }

    public void setFinishedIssues(Integer finishedIssues) {
        this.finishedIssues = finishedIssues;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getHomeFinishedIssues() {
        return homeFinishedIssues;
    }

    public void setHomeFinishedIssues(Integer homeFinishedIssues) {
        this.homeFinishedIssues = homeFinishedIssues;
    }
}
