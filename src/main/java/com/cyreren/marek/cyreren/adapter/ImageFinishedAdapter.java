/*
 * Shows a list of image URLs read-only, each in an item_issue_image cell whose remove icon is
 * hidden. Glide loads each URL into its cell, and tapping a photo opens ImageViewActivity with
 * that URL under the extra "link". The adapter keeps the caller's list and reads it on every count
 * and bind.
 */
package com.cyreren.marek.cyreren.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.activity.ImageViewActivity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows the photos of an archived issue, read-only: no add tile and no remove icon. Tapping a
 * photo opens it full screen.
 */
public class ImageFinishedAdapter extends RecyclerView.Adapter<ImageFinishedAdapter.MyViewHolder> {

    /**
     * Used both for the Glide request and for starting the viewer activity.
     */
    private Context mContext;
    /**
     * Stored as given rather than copied, so the cell count and each bound URL follow the caller's
     * list once the adapter is notified of a change.
     */
    private List<String> mIssueImages;

    public ImageFinishedAdapter(Context context, List<String> imageUrls) {
        mContext = context;
        mIssueImages = imageUrls;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the cell itself; the parent only
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_issue_image, parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Glide loads the URL asynchronously into the cell's image, tied to mContext's lifecycle.
        Glide.with(mContext).load(mIssueImages.get(position)).into(holder.image);

        // An archived issue's photos cannot be removed, so the remove icon is hidden.
        holder.cancel.setVisibility(View.GONE);

        // The position is fixed when the cell is bound, and the URL is read from the list with it
        // at tap time.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageViewActivity.class);
                intent.putExtra("link", mIssueImages.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cells.
        return mIssueImages.size();
    }

    /**
     * Looks up the two image views once for each inflated cell, so binding needs no view search.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView cancel;

        MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image_issue);
            cancel = itemView.findViewById(R.id.item_image_issue_remove);
        }
    }
}
