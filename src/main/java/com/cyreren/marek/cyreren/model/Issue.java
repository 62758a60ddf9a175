/*
 * Data holder for one issue: dates, title, description, creator mail, id, room, image, type,
 * status and a list of image URLs. Both constructors start the issue as ACTIVE, with no finish
 * date and an empty image URL list.
 */
package com.cyreren.marek.cyreren.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Issue {

    /**
     * Not set by the empty constructor, so it stays null until setIssueDate is called.
     */
    private Date mIssueDate;
    private Date mFinishDate;
    private String mTitle;
    private String mDescription;
    private String mCreatorMail;
    private String mId;
    private String mRoom;
    private String mImage;
    private Type mTypeOfIssue;
    private Status mStatus;
    private List<String> mImageUrls;

    /**
     * Fills the text fields with empty strings but leaves issue date, id, image and type null, so
     * code reading those from an issue built this way has to allow for null.
     */
    public Issue(){
        mFinishDate = null;
        mTitle = "";
        mDescription = "";
        mCreatorMail = "";
        mRoom = "";
        mStatus = Status.ACTIVE;
        mImageUrls = new ArrayList<>();
    }

    /**
     * The argument order differs from the field order: image comes before room, and id before
     * type, so positional calls must follow this signature.
     */
    public Issue(Date issueDate, String title, String description, String creatorMail, String image, String room, String id, Type typeOfIssue) {
        mIssueDate = issueDate;
        mFinishDate = null;
        mTitle = title;
        mDescription = description;
        mCreatorMail = creatorMail;
        mImage = image;
        mRoom = room;
        mId = id;
        mTypeOfIssue = typeOfIssue;
        mStatus = Status.ACTIVE;
        mImageUrls = new ArrayList<>();
    }

    public Date getIssueDate() {
        return mIssueDate;
    }

    public void setIssueDate(Date issueDate) {
        mIssueDate = issueDate;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getCreatorMail() {
        return mCreatorMail;
    }

    public void setCreatorMail(String creatorMail) {
        mCreatorMail = creatorMail;
    }

    public Type getTypeOfIssue() {
        return mTypeOfIssue;
    }

    public void setTypeOfIssue(Type typeOfIssue) {
        mTypeOfIssue = typeOfIssue;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getRoom() {
        return mRoom;
    }

    public void setRoom(String room) {
        mRoom = room;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public Date getFinishDate() {
        return mFinishDate;
    }

    /**
     * Nothing here ties the finish date to the status; setting FINISHED does not set a date, so
     * each must be set on its own.
     */
    public void setFinishDate(Date finishDate) {
        mFinishDate = finishDate;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    /**
     * Returns the live list, so adding a URL to it changes this issue.
     */
    public List<String> getImageUrls() {
        return mImageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        mImageUrls = imageUrls;
    }
}
