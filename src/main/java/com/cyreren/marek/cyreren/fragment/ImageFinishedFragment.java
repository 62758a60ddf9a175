/*
 * Shows the image URLs of the active issue, taken from the shared Data singleton, as a
 * horizontally scrolling list; the list is read once when the view is created.
 */
package com.cyreren.marek.cyreren.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.adapter.ImageFinishedAdapter;
import com.cyreren.marek.cyreren.base.BaseFragment;
import com.cyreren.marek.cyreren.data.Data;

public class ImageFinishedFragment extends BaseFragment {

    public ImageFinishedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_finished, container, false);

        // The active issue in Data must be set before this view is created, since its image list
        // is read here without a check.
        ImageFinishedAdapter imageFinishedAdapter = new ImageFinishedAdapter(getContext(), Data.getInstance().getActiveIssue().getImageUrls());
        RecyclerView recyclerView = view.findViewById(R.id.issue_images_finished_recycler_view);
        // Horizontal and not reversed, so images run from the start edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(imageFinishedAdapter);

        return view;
    }
}
