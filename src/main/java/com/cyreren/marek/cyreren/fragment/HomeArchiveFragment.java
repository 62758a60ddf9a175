/*
 * Shows the archived issues of the current user's home in a two-column grid kept in step with
 * homes/<key>/home/archived. It uses the same order as the active-issues screen: the home key from
 * Data first, then setRecycler for the list and an ArchiveIssueAdapter over it, then getIssues for
 * the live listener. onDestroyView detaches that listener again. No click handler is set here, so
 * the empty-state panel is only toggled by the listener.
 */
package com.cyreren.marek.cyreren.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.adapter.ArchiveIssueAdapter;
import com.cyreren.marek.cyreren.base.BaseFragment;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.model.Issue;
import com.cyreren.marek.cyreren.other.GridItemDecoration;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class HomeArchiveFragment extends BaseFragment {

    /**
     * The same list object is passed to mAdapter, so the listener refills it in place instead of
     * replacing it.
     */
    private List<Issue> mIssueList;
    private ArchiveIssueAdapter mAdapter;

    RecyclerView mArchiveRecycler;
    private ProgressBar mProgressBar;
    private LinearLayout mCreteNewIssue;

    /**
     * Read from Data before setRecycler and getIssues, which both depend on it.
     */
    private String mKey;

    /** The persistent listener of getIssues, removed when the view is destroyed. */
    private ValueEventListener mIssuesListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_archive, container, false);

        mArchiveRecycler = view.findViewById(R.id.home_archive_recycler_view);
        mProgressBar = view.findViewById(R.id.fragment_home_archive_progress);
        mCreteNewIssue = view.findViewById(R.id.fragment_home_archive_new_issue);

        mKey = Data.getInstance().getUser().getHomeKey();

        setRecycler();
        getIssues();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener that getIssues attached, from the reference that getIssues stored.
        mDatabase.removeEventListener(mIssuesListener);
    }

    /**
     * retrieve every archived issue from database
     */
    private void getIssues() {
        mAuth = FirebaseAuth.getInstance();
        // Points at the archived node rather than issues; kept in mDatabase so the listener can be
        // removed from it later.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("homes").child(mKey).child("home").child("archived");

        // A value listener fires once with the current archive and again on every change below it.
        mIssuesListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mProgressBar.setVisibility(View.GONE);

                mIssueList.clear(); // clear list so we dont duplicate issues every time we run

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Issue data = snapshot.getValue(Issue.class); // add every issue get from database to list
                    mIssueList.add(data);
                }

                // An archive with no children leaves the list empty and shows the panel; any child
                // hides it.
                if (mIssueList.isEmpty()) {
                    mCreteNewIssue.setVisibility(View.VISIBLE);
                } else {
                    mCreteNewIssue.setVisibility(View.GONE);
                }

                // Reassigning the adapter makes the grid redraw from the refilled list.
                mArchiveRecycler.setAdapter(mAdapter); // set adapter for data
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The previous list stays on screen; the error text goes to the fragment's current
                // view.
                mProgressBar.setVisibility(View.GONE);
                showToastMessage(databaseError.getMessage(), getView());
            }
        });
        mAdapter.notifyDataSetChanged();

    }

    /**
     * sets recycler view to handle coming data to divide them by rows and columns
     */
    private void setRecycler() {
        mIssueList = new ArrayList<>();

        // ArchiveIssueAdapter takes the context, the shared list and the home key, with no
        // fragment marker.
        mAdapter = new ArchiveIssueAdapter(getContext(), mIssueList, mKey);

        mAuth = FirebaseAuth.getInstance();
        // Two columns; the item decoration is given the same count.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);

        mArchiveRecycler.setLayoutManager(gridLayoutManager);
        mArchiveRecycler.addItemDecoration(new GridItemDecoration(2, 10, true));
        mArchiveRecycler.setItemAnimator(new DefaultItemAnimator());

        mArchiveRecycler.setAdapter(mAdapter);
    }
}
