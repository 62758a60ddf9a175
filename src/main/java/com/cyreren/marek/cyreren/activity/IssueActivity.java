/*
 * Shows and edits one issue stored in Firebase Realtime Database, either under a home or under the
 * signed-in user's own issues, chosen by whether the "homeKey" extra is empty. A persistent value
 * listener refills the text fields, the image area and the status and type styling whenever the
 * stored issue changes, and publishes it to the Data singleton as the active issue. The status
 * dialog buttons and the type cards change only the in-memory issue. issueSave copies the text
 * fields into it and either writes it back in place or, for a finished home issue, archives it,
 * bumps two counters and deletes the original, then leaves the screen.
 */
package com.cyreren.marek.cyreren.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.adapter.RoomSuggestionAdapter;
import com.cyreren.marek.cyreren.base.BaseActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.fragment.IssueImagesFragment;
import com.cyreren.marek.cyreren.fragment.LoadingHomeFragment;
import com.cyreren.marek.cyreren.model.Issue;
import com.cyreren.marek.cyreren.model.Status;
import com.cyreren.marek.cyreren.model.Type;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Date;

public class IssueActivity extends BaseActivity {

    /**
     * Database key of the issue, taken from the "key" extra.
     */
    private String mKey;
    /**
     * Taken from the "homeKey" extra; an empty string selects a personal issue, and it must not be
     * null because setTypeOfIssue and issueSave call isEmpty on it.
     */
    private String mHomeKey;
    /**
     * Either "home_issue" or "my_issue"; passed to UploadActivity as the "origin" extra.
     */
    private String mOrigin;
    /**
     * Relative path passed to UploadActivity; for home key "h1" and issue key "k1" it is
     * "h1/issues/k1/".
     */
    private String mPath;
    /**
     * Set by issueSave; from then on the listener and setStatus skip all view updates, so the
     * writes and removal done by the save do not refill the screen while it closes.
     */
    private boolean saving;
    private DatabaseReference mIssueReference;
    /**
     * Null until the first snapshot arrives, and null again when the snapshot is empty.
     */
    private Issue mIssue;
    private RecyclerView mRecyclerView;
    private CardView Add,Remove,Fix;
    private TextView mAddText,mRemoveText,mFixText;
    private ImageView mAddImg,mFixImg,mRemoveImg;
    private BottomSheetDialog mStatusDialog;
    private EditText mTitle,mRoom,mDescription;
    private TextView mStatus,mDate,mUser;
    private LinearLayout mStatusSelector,mAddImageLayout,mUserLayout;
    private ImageView mStatusIcon;
    /**
     * The loading fragment at first, replaced by IssueImagesFragment once the loaded issue has
     * image URLs.
     */
    private Fragment mFragment;
    /** The persistent listener of setDatabase, removed when the activity is destroyed. */
    private ValueEventListener mIssueListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        setTheme(this);

        // The launching intent must carry extras; getExtras returns null when it carries none.
        mKey = getIntent().getExtras().getString("key");
        mHomeKey = getIntent().getExtras().getString("homeKey");

        // Must be assigned before setTypeOfIssue, whose personal-issue branch reads the user id
        // through mAuth.
        mAuth = FirebaseAuth.getInstance();

        saving = false;

        // A placeholder active issue until the database listener replaces it with the real one.
        Data.getInstance().setActiveIssue(new Issue());

        // Order matters: setLayout finds the views that setTypeOfIssue hides, and setTypeOfIssue
        // builds mIssueReference, which setDatabase listens on.
        setLayout();
        setTypeOfIssue();
        setDatabase();
        setSelectType();
        setRecycler();

        // Placeholder shown in the image container until the listener learns whether the issue has
        // images.
        mFragment = new LoadingHomeFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_issue_image_fragment,mFragment)
                .commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the persistent listener so snapshots stop reaching this activity's views.
        mIssueReference.removeEventListener(mIssueListener);
    }

    public String getHomeKey(){
        return mHomeKey;
    }

    /**
     * Home issues live at homes/<homeKey>/home/issues/<key>, personal ones at
     * issues/<uid>/issues/<key>; the personal branch needs a signed-in user.
     */
    private void setTypeOfIssue(){
        if (!mHomeKey.isEmpty()){
            mOrigin = "home_issue";
            mPath = mHomeKey + "/issues/" + mKey + "/";


            mIssueReference = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("homes")
                    .child(mHomeKey)
                    .child("home")
                    .child("issues")
                    .child(mKey);
        }
        else {
            // Personal issues hide the creator row.
            mUserLayout.setVisibility(View.GONE);
            mOrigin = "my_issue";
            mPath = FirebaseAuth.getInstance().getCurrentUser().getUid() + "/issues/" + mKey + "/";

            mIssueReference = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("issues")
                    .child(mAuth.getCurrentUser().getUid())
                    .child("issues")
                    .child(mKey);
        }
    }

    /**
     * Builds a fresh bottom sheet on every call and keeps it in mStatusDialog so the statusTo*
     * handlers can dismiss it.
     */
    public void showStatusDialog(){
        View view = getLayoutInflater().inflate(R.layout.fragment_bottom_status_dialog, null);
        mStatusDialog = new BottomSheetDialog(this);
        mStatusDialog.setContentView(view);
        mStatusDialog.show();
    }

    public void statusToActive(View view) {
        // mIssue is null until the first snapshot arrives, and after the issue is removed.
        if (mIssue == null) return;
        mIssue.setStatus(Status.ACTIVE);
        setStatus();
        mStatusDialog.dismiss();
    }

    public void statusToWaiting(View view) {
        if (mIssue == null) return;
        mIssue.setStatus(Status.WAITING);
        setStatus();
        mStatusDialog.dismiss();
    }

    public void statusToFinished(View view) {
        if (mIssue == null) return;
        mIssue.setStatus(Status.FINISHED);
        setStatus();
        mStatusDialog.dismiss();
    }

    public void statusToCanceled(View view) {
        if (mIssue == null) return;
        mIssue.setStatus(Status.CANCELED);
        setStatus();
        mStatusDialog.dismiss();
    }

    /**
     * Binds the views that setTypeOfIssue, the listener and setStatus write to, and wires the
     * status selector and the add-image button.
     */
    private void setLayout(){
        mTitle = findViewById(R.id.activity_issue_title);
        mRoom = findViewById(R.id.activity_issue_room);
        mDescription = findViewById(R.id.activity_issue_description);
        mStatus = findViewById(R.id.activity_issue_status);
        mDate = findViewById(R.id.activity_issue_date);
        mStatusSelector = findViewById(R.id.activity_issue_status_edit);
        mUserLayout = findViewById(R.id.activity_issue_user_layout);
        mUser = findViewById(R.id.activity_issue_user);
        mStatusIcon = findViewById(R.id.activity_issue_status_icon);
        mAddImageLayout = findViewById(R.id.activity_issue_add_image);
        mRecyclerView = findViewById(R.id.issue_room_recycler);


        mStatusSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusDialog();
            }
        });

        mAddImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current issue to UploadActivity through the Data singleton; the path,
                // origin and home key travel as extras.
                Data.getInstance().setActiveIssue(mIssue);

                Intent intent = new Intent(getBaseContext(),UploadActivity.class);

                intent.putExtra("path",mPath);
                intent.putExtra("origin",mOrigin);
                intent.putExtra("homeKey",mHomeKey);

                startActivity(intent);
            }
        });
    }

    /**
     * The room suggestion list is visible only while the room field has focus; the adapter gets
     * the rooms of the home held in Data and the room field itself.
     */
    private void setRecycler() {

        mRoom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                else {
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        RoomSuggestionAdapter adapter = new RoomSuggestionAdapter(this, Data.getInstance().getHome().getRooms(), mRoom);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows the icon, tint and label that match mIssue's status; callers must ensure mIssue is
     * non-null.
     */
    private void setStatus(){
        if (saving) return;
        switch (mIssue.getStatus()){

            case ACTIVE:{
                Glide.with(getApplicationContext())
                        .load(R.drawable.ic_toys_black_24dp)
                        .into(mStatusIcon);

                // SRC_IN keeps the icon's shape and replaces its colour with the tint.
                mStatusIcon.setColorFilter(ContextCompat.getColor(mStatusIcon.getContext(), R.color.blue_base), android.graphics.PorterDuff.Mode.SRC_IN);

                mStatus.setText(R.string.active);

                break;
            }
            case WAITING:{

                Glide.with(getApplicationContext())
                        .load(R.drawable.ic_schedule_black_24dp)
                        .into(mStatusIcon);

                mStatusIcon.setColorFilter(ContextCompat.getColor(mStatusIcon.getContext(), R.color.orange_base), android.graphics.PorterDuff.Mode.SRC_IN);

                mStatus.setText(R.string.waiting);
                break;
            }
            case FINISHED:{

                Glide.with(getApplicationContext())
                        .load(R.drawable.ic_event_available_black_24dp)
                        .into(mStatusIcon);

                mStatusIcon.setColorFilter(ContextCompat.getColor(mStatusIcon.getContext(), R.color.green_base), android.graphics.PorterDuff.Mode.SRC_IN);

                mStatus.setText(R.string.finished);
                break;
            }
            case CANCELED:{

                Glide.with(getApplicationContext())
                        .load(R.drawable.ic_close_black_24dp)
                        .into(mStatusIcon);

                mStatusIcon.setColorFilter(ContextCompat.getColor(mStatusIcon.getContext(), R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);

                mStatus.setText(R.string.canceled);
                break;
            }
        }
    }

    /**
     * addValueEventListener fires once with the current value and again on each change; the
     * returned listener is kept so onDestroy can remove it.
     */
    private void setDatabase(){
        mAuth = FirebaseAuth.getInstance();

            mIssueListener = mIssueReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue gives null when nothing is stored at the path, for example after
                // issueSave removes the issue.
                mIssue = dataSnapshot.getValue(Issue.class);
                if (mIssue == null || saving ) return;

                mTitle.setText(mIssue.getTitle());
                mRoom.setText(mIssue.getRoom());
                mUser.setText(mIssue.getCreatorMail());
                mDescription.setText(mIssue.getDescription());

                // Date counts months from 0 and years from 1900, so getMonth 2 displays as 3 and
                // getYear 121 displays as 2021; the text is day.month.year.
                String deadlineText = mIssue.getIssueDate().getDate() + "." + (mIssue.getIssueDate().getMonth() + 1) + "." + (mIssue.getIssueDate().getYear() + 1900);
                mDate.setText(deadlineText);

                // Replaces the placeholder issue set in onCreate.
                Data.getInstance().setActiveIssue(mIssue);

                if (!mIssue.getImageUrls().isEmpty()) {
                    mAddImageLayout.setVisibility(View.GONE);
                    findViewById(R.id.activity_issue_image_fragment).setVisibility(View.VISIBLE);
                    // Each change to an issue with images swaps in a new IssueImagesFragment;
                    // commitAllowingStateLoss lets the commit go through when the callback arrives
                    // after the activity state was saved.
                    mFragment = new IssueImagesFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.activity_issue_image_fragment,mFragment)
                            .commitAllowingStateLoss();
                }
                else{
                    // Without images, the add-image button shows and the fragment container hides.
                    mAddImageLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.activity_issue_image_fragment).setVisibility(View.GONE);
                }

                setStatus();
                changeColor();
            }

            // Read errors are ignored, so the views keep their last values.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * changeColor reads the card, icon and text fields set here, so they must be assigned before
     * any callback or click calls it.
     */
    private void setSelectType(){
        Add = findViewById(R.id.issue_type_add);
        Fix = findViewById(R.id.issue_type_fix);
        Remove = findViewById(R.id.issue_type_remove);

        mRemoveImg = findViewById(R.id.issue_type_remove_icon);
        mAddImg = findViewById(R.id.issue_type_add_icon);
        mFixImg = findViewById(R.id.issue_type_fix_icon);

        mRemoveText = findViewById(R.id.issue_type_remove_text);
        mAddText = findViewById(R.id.issue_type_add_text);
        mFixText = findViewById(R.id.issue_type_fix_text);

        // Type clicks only change the in-memory issue. They are stored when issueSave runs, and
        // do nothing while no issue is loaded.
        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIssue == null) return;
                mIssue.setTypeOfIssue(Type.ADD);
                changeColor();
            }
        });

        Fix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIssue == null) return;
                mIssue.setTypeOfIssue(Type.FIX);
                changeColor();
            }
        });

        Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIssue == null) return;
                mIssue.setTypeOfIssue(Type.REMOVE);
                changeColor();
            }
        });
    }

    /**
     * First resets all three cards to the unselected look, then gives the card matching mIssue's
     * type the inverted look. Drawable setTint needs Lollipop, so older versions change nothing.
     */
    private void changeColor(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Add.getBackground().setTint(getResources().getColor(R.color.pure_White));
            Remove.getBackground().setTint(getResources().getColor(R.color.pure_White));
            Fix.getBackground().setTint(getResources().getColor(R.color.pure_White));

            mAddText.setTextColor(getResources().getColor(R.color.colorAccent_dark));
            mFixText.setTextColor(getResources().getColor(R.color.colorAccent_dark));
            mRemoveText.setTextColor(getResources().getColor(R.color.colorAccent_dark));

            mAddImg.setColorFilter(ContextCompat.getColor(mAddImg.getContext(), R.color.base_White), android.graphics.PorterDuff.Mode.SRC_IN);
            mFixImg.setColorFilter(ContextCompat.getColor(mFixImg.getContext(), R.color.base_White), android.graphics.PorterDuff.Mode.SRC_IN);
            mRemoveImg.setColorFilter(ContextCompat.getColor(mRemoveImg.getContext(), R.color.base_White), android.graphics.PorterDuff.Mode.SRC_IN);

            // mIssue must be non-null here; a type other than ADD, REMOVE or FIX leaves all three
            // cards unselected.
            switch (mIssue.getTypeOfIssue()){
                case ADD:{
                    Add.getBackground().setTint(getResources().getColor(R.color.colorAccent_dark));
                    mAddText.setTextColor(getResources().getColor(R.color.base_White));
                    mAddImg.setColorFilter(ContextCompat.getColor(mAddImg.getContext(), R.color.pure_White), PorterDuff.Mode.SRC_IN);

                    break;
                }
                case REMOVE:{
                    Remove.getBackground().setTint(getResources().getColor(R.color.colorAccent_dark));
                    mRemoveText.setTextColor(getResources().getColor(R.color.base_White));
                    mRemoveImg.setColorFilter(ContextCompat.getColor(mRemoveImg.getContext(), R.color.pure_White), android.graphics.PorterDuff.Mode.SRC_IN);


                    break;
                }
                case FIX:{
                    Fix.getBackground().setTint(getResources().getColor(R.color.colorAccent_dark));
                    mFixText.setTextColor(getResources().getColor(R.color.base_White));

                    mFixImg.setColorFilter(ContextCompat.getColor(mFixImg.getContext(), R.color.pure_White), android.graphics.PorterDuff.Mode.SRC_IN);
                    break;
                }
            }
        }
    }

    /**
     * Used as a click handler; does nothing until an issue has loaded.
     */
    public void issueSave(View view) {
        if (mIssue == null) return;
        // Set first, so the listener callbacks caused by this method's own writes do not overwrite
        // the views.
        saving = true;

        mIssue.setTitle(mTitle.getText().toString());
        mIssue.setDescription(mDescription.getText().toString());
        mIssue.setRoom(mRoom.getText().toString());

        // Only a finished issue of a home is archived; a finished personal issue is saved in place
        // by the else branch.
        if (mIssue.getStatus() == Status.FINISHED && !mHomeKey.isEmpty()) {

            // The finish date is the current time, with year, month and day set again from
            // Calendar in Date's units (year minus 1900, month from 0).
            Date date = Calendar.getInstance().getTime();

            Calendar now = Calendar.getInstance();

            date.setYear(now.get(Calendar.YEAR) - 1900);
            date.setMonth(now.get(Calendar.MONTH));
            date.setDate(now.get(Calendar.DAY_OF_MONTH));

            mIssue.setFinishDate(date);


            // push().getKey() makes a new unique child key under archived; it becomes both the
            // issue id and the archived entry's key.
            String newId = FirebaseDatabase.getInstance().getReference().child("homes").child(mHomeKey).child("home").child("archived").push().getKey();
            mIssue.setId(newId);

            FirebaseDatabase.getInstance().getReference().child("homes").child(mHomeKey).child("home").child("archived").child(newId).setValue(mIssue);



            // The new count comes from the user object cached in Data, plus one, rather than from
            // a fresh read.
            FirebaseDatabase.getInstance().getReference()
                    .child("users")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("finishedIssues")
                    .setValue(Data.getInstance().getUser().getFinishedIssues() + 1);

            // Reads the user's finishedTasks counter in this home once and writes it back one
            // higher.
            FirebaseDatabase.getInstance().getReference()
                    .child("homes")
                    .child(mHomeKey)
                    .child("home")
                    .child("stats")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("finishedTasks")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Integer finished = dataSnapshot.getValue(Integer.class);

                            finished ++;

                            dataSnapshot.getRef().setValue(finished);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

            // Deletes the live copy; the listener then receives an empty snapshot and sets mIssue
            // to null.
            mIssueReference.removeValue();
        }

        else{
            Date date = Calendar.getInstance().getTime();

            Calendar now = Calendar.getInstance();

            date.setYear(now.get(Calendar.YEAR) - 1900);
            date.setMonth(now.get(Calendar.MONTH));
            date.setDate(now.get(Calendar.DAY_OF_MONTH));

            // Only a finished issue gets a finish date.
            if (mIssue.getStatus() == Status.FINISHED) mIssue.setFinishDate(date);


            // Writes the whole issue over the stored one, with the edited fields, status and type.
            mIssueReference.setValue(mIssue);
        }
        // Leaves the screen right after starting the writes; they are not awaited.
        onBackPressed();
    }
}
