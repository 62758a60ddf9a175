/*
 * Plain data holder for one home: its member user strings, issues, per-user stats, room names,
 * coordinates, address and key, with a getter and setter for each.
 */
package com.cyreren.marek.cyreren.model;

import java.util.ArrayList;
import java.util.List;

public class Home {

    private List<String> users;
    private List<Issue> mIssues;
    private List<UserStats> mStats;
    private List<String> mRooms;
    private Coordinates mCoordinates;
    private String Address;
    private String Key;

    /**
     * Starts every list empty and address and key as empty strings, so callers can add to the
     * lists at once; coordinates stay null until setCoordinates is called.
     */
    public Home(){
        users = new ArrayList<>();
        mIssues = new ArrayList<>();
        mStats = new ArrayList<>();
        mRooms = new ArrayList<>();

        Address = "";
        Key = "";
    }

    /**
     * Stores the given list objects themselves, not copies, so later changes to them show in this
     * Home; coordinates are left null here as well.
     */
    public Home(List<String> users, List<Issue> mIssues, List<UserStats> mStats, List<String> mRooms, String address, String key) {
        this.users = users;
        this.mIssues = mIssues;
        Address = address;
        this.mStats = mStats;
        this.mRooms = mRooms;
        Key = key;
    }

    /**
     * Getters return the live lists, so adding to a returned list changes this Home.
     */
    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public List<Issue> getIssues() {
        return mIssues;
    }

    public void setIssues(List<Issue> mIssues) {
        this.mIssues = mIssues;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public List<UserStats> getStats() {
        return mStats;
    }

    public void setStats(List<UserStats> mStats) {
        this.mStats = mStats;
    }

    public Coordinates getCoordinates() {
        return mCoordinates;
    }

    public void setCoordinates(Coordinates mCoordinates) {
        this.mCoordinates = mCoordinates;
    }

    public List<String> getRooms() {
        return mRooms;
    }

    public void setRooms(List<String> mRooms) {
        this.mRooms = mRooms;
    }
}
