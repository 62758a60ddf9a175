/*
 * Shows the active issues of the current user's home as a two-column grid that follows the
 * database live. onCreateView reads the home key from Data, then setRecycler builds the list and
 * an adapter over that same list, getIssues attaches a listener to homes/<key>/home/issues, and
 * setView wires the create-issue panel. setRecycler must run before getIssues because the listener
 * fills mIssueList and rebinds mAdapter. onDestroyView detaches that listener through the
 * reference and listener that getIssues stored.
 */
package com.cyreren.marek.cyreren.fragment;

import android.content.Intent;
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
import com.cyreren.marek.cyreren.activity.NewIssueActivity;
import com.cyreren.marek.cyreren.adapter.IssueAdapter;
import com.cyreren.marek.cyreren.base.BaseFragment;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.model.Issue;
import com.cyreren.marek.cyreren.model.SelectedFragment;
import com.cyreren.marek.cyreren.other.GridItemDecoration;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class HomeActiveFragment extends BaseFragment {

    /**
     * Shared with mAdapter, so refilling this list in place is how new data reaches the grid.
     */
    private List<Issue> mIssueList;
    private IssueAdapter mAdapter;

    RecyclerView mActiveRecycler;
    private ProgressBar mProgressBar;
    private LinearLayout mCreteNewIssue;

    /**
     * Home key taken from Data when the view is created; used in the database path, by the adapter
     * and as the "key" extra for NewIssueActivity.
     */
    private String mKey;

    /** The persistent listener of getIssues, removed when the view is destroyed. */
    private ValueEventListener mIssuesListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_active, container, false);

        mActiveRecycler = view.findViewById(R.id.home_active_recycler_view);
        mProgressBar = view.findViewById(R.id.fragment_home_active_progress);
        mCreteNewIssue = view.findViewById(R.id.fragment_home_active_new_issue);

        // Must be read before setRecycler and getIssues, which both use it.
        mKey = Data.getInstance().getUser().getHomeKey();

        setRecycler();
        getIssues();
        setView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops updates to a view that no longer exists; relies on getIssues having set both
        // fields during onCreateView.
        mDatabase.removeEventListener(mIssuesListener);
    }

    private void setView() {
        mCreteNewIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIssue = new Intent(getActivity(), NewIssueActivity.class);
                newIssue.putExtra("key", mKey);
                startActivity(newIssue);
            }
        });
    }

    /**
     * retrieve every issues from database
     */
    private void getIssues() {
        mAuth = FirebaseAuth.getInstance();
        // mDatabase keeps this exact reference so onDestroyView can remove the listener from the
        // same node.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("homes").child(mKey).child("home").child("issues");

        // addValueEventListener returns the listener it was given, which is kept for removal; each
        // callback delivers the whole issues node, not only the changes.
        mIssuesListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mProgressBar.setVisibility(View.GONE);

                mIssueList.clear(); // clear list so we dont duplicate issues every time we run

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Issue data = snapshot.getValue(Issue.class); // add every issue get from database to list
                    mIssueList.add(data);
                }

                // A node with no children leaves the list empty, so the create-issue panel shows;
                // one or more children hide it.
                if (mIssueList.isEmpty()) {
                    mCreteNewIssue.setVisibility(View.VISIBLE);
                } else {
                    mCreteNewIssue.setVisibility(View.GONE);
                }

                // Setting the same adapter again makes the grid rebind every item from the
                // refilled list.
                mActiveRecycler.setAdapter(mAdapter); // set adapter for data
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancel the list keeps its earlier contents and only the error message is
                // shown.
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

        // The adapter receives mIssueList itself, the home key and SelectedFragment.HOME.
        mAdapter = new IssueAdapter(getContext(), mIssueList, mKey, SelectedFragment.HOME);

        mAuth = FirebaseAuth.getInstance();
        // Two columns; the item decoration is given the same column count.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);

        mActiveRecycler.setLayoutManager(gridLayoutManager);
        mActiveRecycler.addItemDecoration(new GridItemDecoration(2, 10, true));
        mActiveRecycler.setItemAnimator(new DefaultItemAnimator());

        mActiveRecycler.setAdapter(mAdapter);
    }
}
