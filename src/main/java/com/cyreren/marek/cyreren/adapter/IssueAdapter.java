/*
 * Renders issues as cards showing title, room, a day.month.year date, a status icon tinted by
 * status, and a type icon. The constructor picks the database node holding these issues: a home's
 * node for HOME, the signed-in user's node for ISSUE. The popup handlers then delete or archive
 * children of that node by issue id. Tapping a card opens ArchiveIssueActivity for finished issues
 * and IssueActivity for the rest. A long press shows a menu chosen by the same SelectedFragment
 * value. Archiving removes the issue and re-saves it under the home's archived node with a new
 * key, then raises two counters.
 */
package com.cyreren.marek.cyreren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import com.cyreren.marek.cyreren.activity.IssueActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.model.Issue;
import com.cyreren.marek.cyreren.model.SelectedFragment;
import com.cyreren.marek.cyreren.model.Status;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IssueAdapter extends RecyclerView.Adapter<IssueAdapter.MyViewHolder> {

    /**
     * Assigned only for HOME and ISSUE; any other SelectedFragment value leaves it unset, and both
     * menu listeners use it.
     */
    private DatabaseReference mIssueReference;
    private Context mContext;
    private List<Issue> mIssueList;
    /**
     * Used in the HOME node path, passed to IssueActivity, and used for every write in the archive
     * action.
     */
    private String mHomeKey;
    private SelectedFragment mSelectedFragment;

    public IssueAdapter(Context context, List<Issue> issues, String key, SelectedFragment selectedFragment) {
        mHomeKey = key;
        mSelectedFragment = selectedFragment;
        mContext = context;
        mIssueList = issues;

        // HOME reads homes/<key>/home/issues; ISSUE reads issues/<uid>/issues and needs a
        // signed-in user.
        switch (mSelectedFragment) {
            case HOME:
                mIssueReference = FirebaseDatabase.getInstance().getReference().child("homes")
                        .child(mHomeKey)
                        .child("home")
                        .child("issues");
                break;
            case ISSUE:
                mIssueReference = FirebaseDatabase.getInstance().getReference().child("issues")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child("issues");
                break;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.issue_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The listeners below capture this issue object, so they act on the issue that was bound
        // to this card.
        final Issue issue = mIssueList.get(position);
        holder.title.setText(issue.getTitle());
        holder.type.setText(issue.getRoom());
        // Built as day.month.year from the java.util.Date getters; getMonth() counts from 0 and
        // getYear() from 1900.
        String date = issue.getIssueDate().getDate() + "." + (issue.getIssueDate().getMonth() + 1) + "." +
                (issue.getIssueDate().getYear() + 1900);
        holder.date.setText(date);

        // Each listed status gets its own icon and a tint colour from resources, applied with
        // SRC_IN so only the icon's shape is coloured.
        switch (issue.getStatus()) {
            case ACTIVE:
                Glide.with(mContext).load(R.drawable.ic_toys_black_24dp).into(holder.status);
                holder.status.setColorFilter(ContextCompat.getColor(holder.status.getContext(), R.color.blue_base), PorterDuff.Mode.SRC_IN);
                break;
            case WAITING:
                Glide.with(mContext).load(R.drawable.ic_schedule_black_24dp).into(holder.status);
                holder.status.setColorFilter(ContextCompat.getColor(holder.status.getContext(), R.color.orange_base), PorterDuff.Mode.SRC_IN);
                break;
            case FINISHED:
                Glide.with(mContext).load(R.drawable.ic_event_available_black_24dp).into(holder.status);
                holder.status.setColorFilter(ContextCompat.getColor(holder.status.getContext(), R.color.green_base), PorterDuff.Mode.SRC_IN);
                break;
            case CANCELED:
                Glide.with(mContext).load(R.drawable.ic_close_black_24dp).into(holder.status);
                holder.status.setColorFilter(ContextCompat.getColor(holder.status.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
        }

        switch (issue.getTypeOfIssue()) {
            case FIX:
                Glide.with(mContext).load(R.drawable.ic_build_black_24dp).into(holder.image);
                break;
            case ADD:
                Glide.with(mContext).load(R.drawable.ic_add_black_24dp).into(holder.image);
                break;
            case REMOVE:
                Glide.with(mContext).load(R.drawable.ic_delete_forever_black_24dp).into(holder.image);
                break;
            // For a type not listed above, no icon is loaded and the room text set earlier is
            // cleared.
            default:
                holder.type.setText("");
        }


        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finished issues open the archive view with an empty home key; all others pass
                // this adapter's home key.
                if (issue.getStatus() == Status.FINISHED) {
                    Intent intent = new Intent(mContext, ArchiveIssueActivity.class);
                    intent.putExtra("key", issue.getId());
                    intent.putExtra("homeKey", "");
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, IssueActivity.class);
                    intent.putExtra("key", issue.getId());
                    intent.putExtra("homeKey", mHomeKey);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.mCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v, issue);
                // Consumed, so the press does not also open the issue.
                return true;
            }
        });
    }

    /**
     * HOME and ISSUE get different menus and listeners; for any other value no menu appears,
     * though the long press is still consumed.
     */
    private void showPopupMenu(View view, Issue issue) {
        if (mSelectedFragment == SelectedFragment.HOME) {
            PopupMenu popup = new PopupMenu(mContext, view);
            MenuInflater menuInflater = popup.getMenuInflater();
            menuInflater.inflate(R.menu.menu_issue_home, popup.getMenu());
            popup.setOnMenuItemClickListener(new MyMenuItemClickListener(issue));
            popup.show();
        }
        if (mSelectedFragment == SelectedFragment.ISSUE) {
            PopupMenu popup = new PopupMenu(mContext, view);
            MenuInflater menuInflater = popup.getMenuInflater();
            menuInflater.inflate(R.menu.menu_issue, popup.getMenu());
            popup.setOnMenuItemClickListener(new IssueItemClickListener(issue));
            popup.show();
        }
    }

    @Override
    public int getItemCount() {
        // One card per issue, with no extra tiles.
        return mIssueList.size();
    }

    /**
     * Used for the user's own issues; it never checks which item was picked, so any item deletes
     * the issue node.
     */
    class IssueItemClickListener implements PopupMenu.OnMenuItemClickListener {
        Issue mIssue;

        public IssueItemClickListener(Issue mIssue) {
            this.mIssue = mIssue;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The delete runs asynchronously; the complete listener runs when the task ends either
            // way, the failure listener only on failure, and both only log.
            Task<Void> task = mIssueReference.child(mIssue.getId()).removeValue();
            task.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.d("FIRE", "Deletion succeed");
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("FIRE", "Deletion failed");
                }
            });

            return true;
        }
    }

    /**
     * Menu for home issues: action_delete removes the issue, action_archive moves it to the home's
     * archive.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        Issue mIssue;

        public MyMenuItemClickListener(Issue mIssue) {
            this.mIssue = mIssue;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.action_delete:
                    Task<Void> task = mIssueReference.child(mIssue.getId()).removeValue();
                    task.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("FIRE", "Deletion succeed");
                        }
                    });
                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d("FIRE", "Deletion failed");
                        }
                    });

                    return true;
                case R.id.action_archive:
                    // The removal is not awaited, so the archive writes below are issued right
                    // after it.
                    mIssueReference.child(mIssue.getId()).removeValue();

                    // Copies today's year, month and day from Calendar onto a Date. The year is
                    // stored minus 1900 and the month as Calendar's zero-based value, which is the
                    // same convention Date uses.
                    Date date = Calendar.getInstance().getTime();
                    Calendar cal = Calendar.getInstance();
                    date.setYear(cal.get(Calendar.YEAR) - 1900);
                    date.setMonth(cal.get(Calendar.MONTH));
                    date.setDate(cal.get(Calendar.DAY_OF_MONTH));
                    mIssue.setFinishDate(date);

                    // push() makes a new unique child key without writing anything; the issue
                    // takes this key as its id, so the archived copy's id matches its key under
                    // archived.
                    String key = FirebaseDatabase.getInstance().getReference()
                            .child("homes")
                            .child(mHomeKey)
                            .child("home")
                            .child("archived")
                            .push().getKey();

                    mIssue.setId(key);

                    FirebaseDatabase.getInstance().getReference()
                            .child("homes")
                            .child(mHomeKey)
                            .child("home")
                            .child("archived")
                            .child(key)
                            .setValue(mIssue);

                    // Writes the cached user's finishedIssues plus one, so a cached 4 becomes 5;
                    // the result depends on Data holding an up-to-date user.
                    FirebaseDatabase.getInstance().getReference()
                            .child("users")
                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .child("finishedIssues")
                            .setValue(Data.getInstance().getUser().getFinishedIssues() + 1);

                    // This user's finishedTasks in the home stats is read once and written back
                    // incremented, so 7 becomes 8.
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
                                    finished++;
                                    dataSnapshot.getRef().setValue(finished);
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });

                    return true;

                // Any other item id reaches return false, so the click is reported as not handled.
                default:
            }
            return false;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image;
        private TextView date;
        private TextView type;
        private ImageView status;
        private CardView mCardView;

        MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.issue_title);
            image = itemView.findViewById(R.id.issue_image);
            date = itemView.findViewById(R.id.issue_date);
            type = itemView.findViewById(R.id.issue_type);
            status = itemView.findViewById(R.id.issue_status_image);
            mCardView = itemView.findViewById(R.id.issue_card_view);
        }


    }

}
