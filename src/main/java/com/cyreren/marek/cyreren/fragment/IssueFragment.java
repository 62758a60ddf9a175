/*
 * Lists the signed-in user's issues in a two-column grid and keeps it in step with the Firebase
 * Realtime Database. onCreateView builds an empty list and adapter, binds the views, then
 * getIssues attaches a value listener under issues/<uid>/issues. That listener's callbacks refill
 * the shared list, hide the progress bar and toggle the create-issue prompt. setMenu and setView
 * wire the toolbar and the prompt to the bottom dialog and the new-issue screen. onDestroyView
 * removes the listener through the same database reference, so getIssues must have run first.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.activity.HomeActivity;
import com.cyreren.marek.cyreren.activity.NewIssueActivity;
import com.cyreren.marek.cyreren.adapter.IssueAdapter;
import com.cyreren.marek.cyreren.base.BaseFragment;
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

public class IssueFragment extends BaseFragment {

    private ImageView mNewIssue;
    private RecyclerView mRecyclerView;
    private IssueAdapter mAdapter;
    /**
     * Shared with mAdapter; each data change clears and refills this same instance rather than
     * replacing it.
     */
    private List<Issue> mIssueList;
    /**
     * Prompt shown only when the fetched list is empty.
     */
    private LinearLayout mCreteNewIssue;
    private ProgressBar mProgressBar;
    private ImageView mMenu;

    /** The persistent listener of getIssues, removed when the view is destroyed. */
    private ValueEventListener mIssuesListener;

    public IssueFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_issue, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The list must exist before the adapter is built, since the adapter is given this same
        // instance.
        mIssueList = new ArrayList<>();
        mAdapter = new IssueAdapter(getContext(), mIssueList, "", SelectedFragment.ISSUE);
        mNewIssue = view.findViewById(R.id.toolbar_issue_add);
        mProgressBar = view.findViewById(R.id.fragment_issue_progress);
        mMenu = view.findViewById(R.id.toolbar_issue_option);
        mCreteNewIssue = view.findViewById(R.id.issue_new_issue);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridItemDecoration(2, 10, true));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        getIssues();
        setMenu();
        setView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener so later database changes no longer touch this fragment's destroyed
        // views.
        mDatabase.removeEventListener(mIssuesListener);
    }

    private void setView() {
        // Opens the new-issue screen without a "key" extra, unlike the add button on the home
        // screen.
        mCreteNewIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewIssueActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setMenu() {
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showBottomDialog();
            }
        });
        mNewIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewIssueActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getIssues() {
        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user; getCurrentUser() returns null otherwise, and getUid() would
        // throw.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("issues").child(mAuth.getCurrentUser().getUid()).child("issues");
        // addValueEventListener fires once with the current data and again on every change under
        // this path until it is removed.
        mIssuesListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mProgressBar.setVisibility(View.GONE);
                // Clearing first keeps the list a full mirror of the snapshot, so deleted issues
                // disappear and none appear twice.
                mIssueList.clear();
                for (DataSnapshot issueSnapshot : dataSnapshot.getChildren()) {
                    Issue issue = issueSnapshot.getValue(Issue.class);
                    mIssueList.add(issue);
                }
                if (mIssueList.isEmpty()) {
                    mCreteNewIssue.setVisibility(View.VISIBLE);
                } else {
                    mCreteNewIssue.setVisibility(View.GONE);
                }
                // Setting the same adapter again makes the RecyclerView drop and rebind all its
                // rows from the refilled list.
                mRecyclerView.setAdapter(mAdapter);
            }

            // On an error the progress bar goes and its message is shown.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                mProgressBar.setVisibility(View.GONE);
                showToastMessage(databaseError.getMessage(), getView());
            }
        });
        // Runs right after registering, before any snapshot has arrived, while the list is still
        // empty.
        mAdapter.notifyDataSetChanged();
    }

}
