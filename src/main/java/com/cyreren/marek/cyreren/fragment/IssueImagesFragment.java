/*
 * Shows the active issue's image URLs as a horizontal list. The adapter gets the host activity's
 * home key when it has one and is built without it otherwise.
 */
package com.cyreren.marek.cyreren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.activity.IssueActivity;
import com.cyreren.marek.cyreren.adapter.ImageAdapter;
import com.cyreren.marek.cyreren.data.Data;

public class IssueImagesFragment extends Fragment {

    public IssueImagesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_issue_images, container, false);
        ImageAdapter imageAdapter;

        // The host must be an IssueActivity whose getHomeKey() is not null; an empty key selects
        // the two-argument adapter.
        if (!((IssueActivity)getActivity()).getHomeKey().isEmpty()){
            // Both branches read the images from Data's active issue, which must already be set.
            imageAdapter = new ImageAdapter(getContext(), Data.getInstance().getActiveIssue().getImageUrls(),((IssueActivity)getActivity()).getHomeKey());
        }else {
            imageAdapter = new ImageAdapter(getContext(),Data.getInstance().getActiveIssue().getImageUrls());
        }

        RecyclerView recyclerView = view.findViewById(R.id.issue_images_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(imageAdapter);

        return view;
    }
}
