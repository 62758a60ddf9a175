/*
 * Shows a home's archived issues as cards and lets the user open one, restore it to the active
 * list or delete it. The constructor fixes mIssueReference to the home's "archived" node, and
 * onBindViewHolder fills each card with title, room, finish date and a type icon. A click opens
 * ArchiveIssueActivity for the issue. A long press shows a popup whose MyMenuItemClickListener
 * acts on that card's issue through mIssueReference. The adapter keeps the caller's list by
 * reference and never edits it, so rows change only when the owner updates the list.
 */
package com.cyreren.marek.cyreren.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.activity.ArchiveIssueActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.model.Issue;
import com.cyreren.marek.cyreren.model.Status;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

public class ArchiveIssueAdapter extends RecyclerView.Adapter<ArchiveIssueAdapter.MyViewHolder> {

    private Context mContext;
    private List<Issue> mIssueList;
    private String mHomeKey;
    /**
     * Points at homes/<homeKey>/home/archived, where restore and delete remove the archived record
     * by issue id.
     */
    private DatabaseReference mIssueReference;

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, date, type;
        private ImageView image;
        private CardView mCardView;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.issue_archive_title);
            image = view.findViewById(R.id.issue_archive_image);
            date = view.findViewById(R.id.issue_archive_date_finished);
            type = view.findViewById(R.id.issue_archive_type);
            mCardView = view.findViewById(R.id.issue_archive_card_view);
        }
    }

    public ArchiveIssueAdapter(Context context, List<Issue> issues, String homeKey) {
        mHomeKey = homeKey;
        mContext = context;
        mIssueList = issues;
        mIssueReference = FirebaseDatabase.getInstance().getReference()
                .child("homes").child(mHomeKey).child("home").child("archived");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.issue_archive_card, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Held final so the click, long-press and menu listeners act on this row's issue.
        final Issue issue = mIssueList.get(position);

        holder.title.setText(issue.getTitle());
        // The "type" view shows the room; the default branch below clears it.
        holder.type.setText(issue.getRoom());

        // Joins getDate(), getMonth() + 1 (it counts from 0) and getYear() + 1900 with dots, with
        // no padding, e.g. 5 April 2018 gives "5.4.2018".
        String date = issue.getFinishDate().getDate() + "."
                + (issue.getFinishDate().getMonth() + 1) + "."
                + (issue.getFinishDate().getYear() + 1900);
        holder.date.setText(date);

        // Picks an icon per issue type; any other type clears the room text and loads no icon.
        switch (issue.getTypeOfIssue()) {
            case FIX:
                Glide.with(mContext)
                        .load(R.drawable.ic_build_black_24dp)
                        .into(holder.image);
                break;
            case ADD:
                Glide.with(mContext)
                        .load(R.drawable.ic_add_black_24dp)
                        .into(holder.image);
                break;
            case REMOVE:
                Glide.with(mContext)
                        .load(R.drawable.ic_delete_forever_black_24dp)
                        .into(holder.image);
                break;
            default:
                holder.type.setText("");
        }

        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArchiveIssueActivity.class);
                // Passes the issue id under "key" and the home key under "homeKey" for the opened
                // activity.
                intent.putExtra("key",issue.getId());
                intent.putExtra("homeKey",mHomeKey);
                mContext.startActivity(intent);
            }
        });

        holder.mCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v,issue);
                // Consumed, so the press does not also open the issue.
                return true;
            }
        });
    }

    /**
     * Anchors the popup to the long-pressed card and binds the chosen issue into its listener.
     */
    private void showPopupMenu(View view,Issue issue) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_archive, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(issue));
        popup.show();
    }

    @Override
    public int getItemCount() {
        return mIssueList.size();
    }

    /**
     * Handles the archive popup for one issue: restore moves it back to the active list, delete
     * removes it.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        Issue mIssue;

        public MyMenuItemClickListener(Issue issue) {
            mIssue = issue;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_archive_active:
                    // The archived record is removed by its old id before the id is replaced
                    // below, so this order is needed to delete the right child.
                    mIssueReference.child(mIssue.getId()).removeValue();

                    //Move back to the home's active issue list
                    DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                            .getReference()
                            .child("homes").child(mHomeKey).child("home")
                            .child("issues");
                    // push().getKey() only generates a fresh unique key on the client; nothing is
                    // written until setValue, so the restored issue gets a new id rather than its
                    // archived one.
                    String activeIssueKey = databaseReference.push().getKey();
                    // The new id and ACTIVE status are set on the object before it is written, so
                    // the stored issue carries both.
                    mIssue.setId(activeIssueKey);
                    mIssue.setStatus(Status.ACTIVE);
                    FirebaseDatabase.getInstance().getReference()
                            .child("homes").child(mHomeKey).child("home")
                            .child("issues").child(activeIssueKey).setValue(mIssue);

                    // Lowers the user's finishedIssues counter from the cached User value, e.g. a
                    // cached 4 writes 3.
                    FirebaseDatabase.getInstance().getReference()
                            .child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .child("finishedIssues").setValue(Data.getInstance().getUser().getFinishedIssues() - 1);

                    return true;
                case R.id.action_archive_delete:
                    // Deletes only the archived record; nothing else changes.
                    Task<Void> task = mIssueReference.child(mIssue.getId()).removeValue();
                    // onComplete runs whether or not the removal succeeded, so a failed removal
                    // logs both messages.
                    task.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("FIRE","Deletion succeed");
                        }
                    });
                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d("FIRE","Deletion failed");
                        }
                    });
                    return true;
                default:
            }
            // Unknown items return false so the click is not consumed.
            return false;
        }
    }
}
