package com.cyreren.marek.cyreren.model;

/**
 * One home member's entry in the home's stats: the member's name, the home key and the number of
 * tasks the member has finished in that home.
 */
public class UserStats {

    private String name;
    private String homeKey;
    private Integer finishedTasks;

    /**
     * Needed to build the bean back from the database. The strings start as "" and the counter at
     * 0.
     */
    public UserStats(){
        name = "";
        homeKey = "";
        finishedTasks = 0;
    }

    public UserStats(String name, String homeKey, Integer finishedTasks) {
        this.name = name;
        this.homeKey = homeKey;
        this.finishedTasks = finishedTasks;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHomeKey() {
        return homeKey;
    }

    public void setHomeKey(String homeKey) {
        this.homeKey = homeKey;
    }

    /**
     * Boxed Integer, stored as "finishedTasks"; the issue screens increment that child directly.
     */
    public Integer getFinishedTasks() {
        return finishedTasks;
    }

    public void setFinishedTasks(Integer finishedTasks) {
        this.finishedTasks = finishedTasks;
    }
}
