/*
 * Shows an issue's photo URLs in a grid, followed by one extra "add" tile at the end. Tapping a
 * photo opens it in ImageViewActivity. Tapping its remove icon drops that URL from the shared list
 * and writes the whole list back to the issue's imageUrls node. Tapping the add tile starts
 * UploadActivity with a path, an origin tag and a home key. The two constructors pick between the
 * signed-in user's own issue and a home's issue. Both read the active issue from the Data
 * singleton when they run, so that issue must already be set.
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
import com.cyreren.marek.cyreren.activity.UploadActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> mIssueImages;
    /**
     * Either "my_issue" or "home_issue", depending on the constructor; UploadActivity gets it as
     * the "origin" extra.
     */
    private String mOrigin;
    /**
     * Empty for the user's own issues; a home key only when built through the three-argument
     * constructor.
     */
    private String mHomeKey;
    /**
     * Ends with a slash; for uid "u1" and issue id "i9" it is "u1/issues/i9/", and the home
     * constructor puts the home key where the uid would be.
     */
    private String mPath;
    /**
     * Node of the active issue; its imageUrls child is overwritten whenever a photo is removed.
     */
    private DatabaseReference mIssueReference;

    /**
     * Needs a signed-in Firebase user and an active issue in Data, because both are read here to
     * build the path and the reference.
     */
    public ImageAdapter(Context context, List<String> imageUrls) {
        mContext = context;
        mIssueImages = imageUrls;
        mOrigin = "my_issue";
        mPath = FirebaseAuth.getInstance().getCurrentUser().getUid() + "/issues/" +
                Data.getInstance().getActiveIssue().getId() + "/";
        mHomeKey = "";
        mIssueReference = FirebaseDatabase.getInstance().getReference().child("issues")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("issues")
                .child(Data.getInstance().getActiveIssue().getId());

    }

    /**
     * Same layout as the other constructor, but rooted at homes/<homeKey>/home/issues instead of
     * the user's own issues.
     */
    public ImageAdapter(Context context, List<String> imageUrls, String homeKey) {
        mContext = context;
        mIssueImages = imageUrls;
        mOrigin = "home_issue";
        mHomeKey = homeKey;
        mPath = mHomeKey + "/issues/" + Data.getInstance().getActiveIssue().getId() + "/";
        mIssueReference = FirebaseDatabase.getInstance().getReference().child("homes")
                .child(mHomeKey)
                .child("home")
                .child("issues")
                .child(Data.getInstance().getActiveIssue().getId());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_issue_image, parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // This slot exists only because getItemCount adds one; with 3 URLs, positions 0 to 2 are
        // photos and position 3 is the add tile.
        if (position == mIssueImages.size()) {
            Glide.with(mContext).load(R.drawable.add_icon).into(holder.image);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UploadActivity.class);
                    intent.putExtra("path", mPath);
                    intent.putExtra("origin", mOrigin);
                    intent.putExtra("homeKey" , mHomeKey);
                    mContext.startActivity(intent);
                }
            });

            // The add tile has nothing to remove, so its remove icon is hidden.
            holder.cancel.setVisibility(View.GONE);

        } else {
            Glide.with(mContext).load(mIssueImages.get(position)).into(holder.image);
            // Holders are recycled between the add tile and photos, so a photo shows its remove
            // icon again.
            holder.cancel.setVisibility(View.VISIBLE);

            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the URL from the same list the adapter reads, then stores the whole
                    // remaining list as imageUrls, replacing the stored value.
                    mIssueImages.remove(position);
                    mIssueReference.child("imageUrls")
                            .setValue(mIssueImages);
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageViewActivity.class);
                    intent.putExtra("link", mIssueImages.get(position));
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of URLs for the add tile, so an empty list still shows a single
        // tile.
        return mIssueImages.size() + 1;
    }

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
