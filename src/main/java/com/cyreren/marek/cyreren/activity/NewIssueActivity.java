/*
 * Provides a form for creating an issue with a title, a description, a room with suggestions from
 * the cached home's rooms, and one of three types. setVariables chooses where the issue is stored:
 * under a home's issues when the intent carries a "key" extra, and otherwise under the user's own
 * issues. A persistent listener keeps userName current so it can fill the issue's author field.
 * The save click pushes a new child, writes the Issue there, bumps the user's createdIssues
 * counter and closes the screen. The order in onCreate matters, because setVariables sets mAuth,
 * which setCurrentUser uses, and mIssueReference, which the save handler uses.
 */
package com.cyreren.marek.cyreren.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.adapter.RoomSuggestionAdapter;
import com.cyreren.marek.cyreren.base.BaseActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.model.Issue;
import com.cyreren.marek.cyreren.model.Type;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Date;

public class NewIssueActivity extends BaseActivity {
    private DatabaseReference mIssueReference;
    private TextView mSave;
    private EditText mRoom;
    private EditText mDescription;
    private EditText mTitle;
    private CardView Remove;
    private CardView Add;
    private CardView Fix;
    /**
     * Starts as ADD and is changed only by the three type cards.
     */
    private Type mSelectedType;
    private TextView mAddText;
    private ImageView mAddImg;
    private TextView mFixText;
    private ImageView mFixImg;
    private TextView mRemoveText;
    private ImageView mRemoveImg;
    private RecyclerView mRecyclerView;

    /**
     * Stays null until the first user snapshot arrives, and becomes " " if the read is cancelled.
     */
    private String userName;
    /** The persistent listener of setCurrentUser, removed when the activity is destroyed. */
    private ValueEventListener mUserListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_issue);
        setTheme(this);

        mRoom = findViewById(R.id.new_issue_room);
        mDescription = findViewById(R.id.new_issue_description);
        mTitle = findViewById(R.id.new_issue_title);
        mSave = findViewById(R.id.toolbar_save);
        mFixImg = findViewById(R.id.new_issue_type_fix_icon);
        mRemoveImg = findViewById(R.id.new_issue_type_remove_icon);
        mAddImg = findViewById(R.id.new_issue_type_add_icon);
        mRecyclerView = findViewById(R.id.new_issue_room_recycler);
        // changeColor is not called here, so the layout's initial colours stay until a card is
        // tapped.
        mSelectedType = Type.ADD;
        setVariables();
        setCurrentUser();
        setToolBar();
        setSelectType();
        save();
        setRecycler();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In this class only setCurrentUser assigns mDatabase, so this removes the user listener
        // from the same reference it was added to.
        mDatabase.removeEventListener(mUserListener);
    }

    private void setRecycler() {
        // The suggestions list is visible only while the room field has focus.
        mRoom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                else {
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        // The adapter receives mRoom along with the cached home's room list.
        RoomSuggestionAdapter adapter = new RoomSuggestionAdapter(this, Data.getInstance().getHome().getRooms(), mRoom);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
    }

    private void setVariables() {
        mAuth = FirebaseAuth.getInstance();
        if(getIntent().getExtras() != null) {
            // The extra names the home whose issue list receives the new issue.
            String key = getIntent().getExtras().getString("key");
            mIssueReference = FirebaseDatabase.getInstance().getReference()
                    .child("homes")
                    .child(key)
                    .child("home")
                    .child("issues");
        }
        else {
            // Without extras, the issue goes into the signed-in user's own list, so a current user
            // is required.
            mIssueReference = FirebaseDatabase.getInstance().getReference()
                    .child("issues")
                    .child(mAuth.getCurrentUser().getUid())
                    .child("issues");
        }
    }

    private void setCurrentUser() {
        // Depends on mAuth, which setVariables assigns just before this.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(mAuth.getCurrentUser().getUid());
        mUserListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Becomes null if the user node has no name child.
                userName = dataSnapshot.child("name").getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                userName = " ";
            }
        });
    }

    private void save() {
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typedTitle = mTitle.getText().toString();
                // An empty title becomes "New Task" and an empty room becomes "none", but the
                // description may be saved empty.
                String title = typedTitle.isEmpty() ? "New Task" : typedTitle;
                String description = mDescription.getText().toString();
                String typedRoom = mRoom.getText().toString();
                String room = typedRoom.isEmpty() ? "none" : typedRoom;
                Date createdAt = Calendar.getInstance().getTime();
                setUpDate(createdAt);

                // push() creates a new unique child key on the client. The same key is stored
                // inside the Issue and used as its path.
                String key = mIssueReference.push().getKey();

                // If the user snapshot has not arrived yet, userName is still null at this point.
                Issue issue = new Issue(createdAt, title, description, userName, "", room, key, mSelectedType);

                // Only a failure is reported. The screen closes without waiting for the write to
                // finish.
                mIssueReference.child(key).setValue(issue).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        showToastMessage("Failed");
                    }
                });

                // The counter comes from the cached user rather than the database, so a cached
                // value of 4 writes 5. The Integer is unboxed for the addition.
                Integer createdIssues = Data.getInstance().getUser().getCreatedIssues();

                FirebaseDatabase.getInstance().getReference().child("users").child(mAuth.getCurrentUser().getUid()).child("createdIssues").setValue(createdIssues + 1);
                showToastMessage(issue.getTitle() + " was created.");

                onBackPressed();
            }
        });
    }

    private void setSelectType() {

        Add = findViewById(R.id.new_issue_type_add);
        Fix = findViewById(R.id.new_issue_type_fix);
        Remove = findViewById(R.id.new_issue_type_remove);

        mRemoveText = findViewById(R.id.new_issue_type_remove_text);
        mAddText = findViewById(R.id.new_issue_type_add_text);
        mFixText = findViewById(R.id.new_issue_type_fix_text);

        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedType = Type.ADD;
                changeColor();
            }
        });

        Fix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedType = Type.FIX;
                changeColor();
            }
        });

        Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedType = Type.REMOVE;
                changeColor();
            }
        });

    }

    /**
     * Resets all three cards to the unselected colours, then highlights the card for
     * mSelectedType. The body runs only on API 21 and above, where Drawable.setTint exists, so on
     * older versions the colours never change.
     */
    private void changeColor() {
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

            switch (mSelectedType) {
                case ADD:
                    Add.getBackground().setTint(getResources().getColor(R.color.colorAccent_dark));
                    mAddText.setTextColor(getResources().getColor(R.color.base_White));

                    mAddImg.setColorFilter(ContextCompat.getColor(mAddImg.getContext(), R.color.pure_White), android.graphics.PorterDuff.Mode.SRC_IN);
                    break;
                case REMOVE:
                    Remove.getBackground().setTint(getResources().getColor(R.color.colorAccent_dark));
                    mRemoveText.setTextColor(getResources().getColor(R.color.base_White));

                    mRemoveImg.setColorFilter(ContextCompat.getColor(mRemoveImg.getContext(), R.color.pure_White), android.graphics.PorterDuff.Mode.SRC_IN);
                    break;
                case FIX:
                    Fix.getBackground().setTint(getResources().getColor(R.color.colorAccent_dark));
                    mFixText.setTextColor(getResources().getColor(R.color.base_White));

                    mFixImg.setColorFilter(ContextCompat.getColor(mFixImg.getContext(), R.color.pure_White), android.graphics.PorterDuff.Mode.SRC_IN);
                    break;
            }


        }
    }

    private void setToolBar() {
        findViewById(R.id.arrow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
