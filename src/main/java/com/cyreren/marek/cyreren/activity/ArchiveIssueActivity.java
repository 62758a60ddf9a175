/*
 * Shows one finished issue as read-only, loaded from Firebase Realtime Database by the key and
 * home key passed in the intent extras. onCreate picks the database path, puts a loading fragment
 * in the image slot, binds the views and then attaches a value listener. Each snapshot fills the
 * text views, sets the category icon through handleTypeOfIssue and stores the issue in the shared
 * Data singleton. It then either swaps the image slot for ImageFinishedFragment or hides the slot.
 * The listener is kept in a field so that onDestroy can detach it.
 */
package com.cyreren.marek.cyreren.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.base.BaseActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.fragment.ImageFinishedFragment;
import com.cyreren.marek.cyreren.fragment.LoadingHomeFragment;
import com.cyreren.marek.cyreren.model.Issue;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

public class ArchiveIssueActivity extends BaseActivity {
    private TextView mTitle;
    private TextView mRoom;
    private TextView mDescription;
    private TextView mDate;
    private TextView mDateFinish;
    private TextView mUser;

    private DatabaseReference mIssueReference;

    private Issue mIssue;
    private ImageView mCategoryIcon;
    private TextView mCategory;
    private ImageView mCategoryWatermark;
    private Fragment mFragment;
    private TextView mImageTitle;
    /** The persistent listener of setDatabase, removed when the activity is destroyed. */
    private ValueEventListener mIssueListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_issue);
        setTheme(this);
        // Both extras are required; a missing extras bundle or homeKey makes requireNonNull throw,
        // and the activity fails to start.
        String issueKey = Objects.requireNonNull(getIntent().getExtras()).getString("key");
        String homeKey = Objects.requireNonNull(getIntent().getExtras().getString("homeKey"));


        mAuth = FirebaseAuth.getInstance();
        // An empty homeKey reads the issue from the signed-in user's own issues under their uid;
        // otherwise it is read from the home's archived list.
        if (homeKey.isEmpty()) {
            mIssueReference = FirebaseDatabase.getInstance().getReference().child("issues").child(mAuth.getCurrentUser().getUid()).child("issues").child(Objects.requireNonNull(issueKey));

        } else {

            mIssueReference = FirebaseDatabase.getInstance().getReference().child("homes").child(homeKey).child("home").child("archived").child(Objects.requireNonNull(issueKey));
        }

        // The loading fragment fills the image slot until the first snapshot decides whether the
        // issue has images.
        mFragment = new LoadingHomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_issue_finished_image_fragment, mFragment).commit();

        setLayout();
        setDatabase();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops later snapshots from updating the views of a destroyed
        // activity.
        mIssueReference.removeEventListener(mIssueListener);
    }

    private void setLayout() {
        mTitle = findViewById(R.id.activity_archive_issue_title);
        mRoom = findViewById(R.id.aactivity_archive_issue_room);
        mDescription = findViewById(R.id.aactivity_archive_issue_description);
        mDate = findViewById(R.id.activity_archive_issue_date);
        mDateFinish = findViewById(R.id.activity_archive_issue_date_finish);
        mUser = findViewById(R.id.activity_archive_issue_user);
        mCategory = findViewById(R.id.activity_archive_category_text);
        mCategoryIcon = findViewById(R.id.activity_archive_category_icon);
        mCategoryWatermark = findViewById(R.id.activity_archive_issue_watermark);
        mImageTitle = findViewById(R.id.activity_issue_finished_image_fragment_title);

    }

    private void setDatabase() {

        mAuth = FirebaseAuth.getInstance();
        // addValueEventListener fires once with the current data and again on every change, so the
        // views and the image fragment are refreshed each time the issue node changes.
        mIssueListener = mIssueReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mIssue = dataSnapshot.getValue(Issue.class);
                // A missing node, or one that cannot be mapped to Issue, gives null and leaves the
                // views and the loading fragment as they were.
                if (mIssue != null) {
                    mTitle.setText(mIssue.getTitle());
                    mRoom.setText(mIssue.getRoom());
                    mUser.setText(mIssue.getCreatorMail());
                    mDescription.setText(mIssue.getDescription());
                    // Dates print as day.month.year; the code adds 1 to the month and 1900 to the
                    // year, so a stored month of 0 prints as 1.
                    String dateText = mIssue.getIssueDate().getDate() + "." + (mIssue.getIssueDate().getMonth() + 1) + "." + (mIssue.getIssueDate().getYear() + 1900);
                    String dateTextFinish = mIssue.getFinishDate().getDate() + "." + (mIssue.getFinishDate().getMonth() + 1) + "." + (mIssue.getFinishDate().getYear() + 1900);
                    mDate.setText(dateText);
                    mDateFinish.setText(dateTextFinish);
                    // The issue is stored in the shared Data singleton before
                    // ImageFinishedFragment is created below, so it is already set when that
                    // fragment is attached.
                    Data.getInstance().setActiveIssue(mIssue);
                    handleTypeOfIssue();
                    if (!mIssue.getImageUrls().isEmpty()) {
                        mImageTitle.setVisibility(View.VISIBLE);
                        findViewById(R.id.activity_issue_finished_image_fragment).setVisibility(View.VISIBLE);
                        mFragment = new ImageFinishedFragment();
                        // commitAllowingStateLoss is used because this callback can arrive after
                        // the activity's state has been saved, and at that point commit() would
                        // throw IllegalStateException.
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_issue_finished_image_fragment, mFragment).commitAllowingStateLoss();

                    } else {
                        findViewById(R.id.activity_issue_finished_image_fragment).setVisibility(View.GONE);
                        mImageTitle.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    private void handleTypeOfIssue() {
        // Only ADD, REMOVE and FIX change the views; a value without a case keeps the layout's
        // defaults, and a null type throws NullPointerException in the switch.
        switch (mIssue.getTypeOfIssue()) {
            case ADD:
                mCategoryIcon.setImageResource(R.drawable.ic_add_black_24dp);
                mCategory.setText(R.string.add);
                mCategoryWatermark.setImageResource(R.drawable.ic_add_black_24dp);
                break;
            case REMOVE:
                mCategoryIcon.setImageResource(R.drawable.ic_delete_forever_black_24dp);
                mCategory.setText(R.string.remove);
                mCategoryWatermark.setImageResource(R.drawable.ic_delete_forever_black_24dp);
                break;
            case FIX:
                mCategoryIcon.setImageResource(R.drawable.ic_build_black_24dp);
                mCategory.setText(R.string.fix);
                mCategoryWatermark.setImageResource(R.drawable.ic_build_black_24dp);
                break;
        }
    }
}
