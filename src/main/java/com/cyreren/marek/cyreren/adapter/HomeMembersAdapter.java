/*
 * Lists a home's members by user key, keeping each row live-bound to users/<key> so the name and
 * profile picture follow later changes. Each holder stores its reference and listener, so
 * rebinding or recycling detaches the previous listener before or instead of adding another.
 * Listeners record each position's image URL in mLinks, which the picture's click handler reads to
 * open ImageViewActivity.
 */
package com.cyreren.marek.cyreren.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.activity.ImageViewActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.model.User;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class HomeMembersAdapter extends RecyclerView.Adapter<HomeMembersAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> mUsersKeys;
    private DatabaseReference mUserReference;
    /**
     * Maps an adapter position to the last image URL received for it; entries are added or
     * overwritten by listeners and never removed.
     */
    private HashMap<Integer, String> mLinks;

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private CircleImageView image;
        /** The user this row listens to, replaced when the row is bound to another user. */
        private DatabaseReference userReference;
        private ValueEventListener userListener;

        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.home_user_name);
            image = view.findViewById(R.id.home_user_image);
        }
    }

    public HomeMembersAdapter(Context context, List<String> usersKeys) {
        mContext = context;
        mUsersKeys = usersKeys;
        mUserReference = FirebaseDatabase.getInstance().getReference().child("users");
        mLinks = new HashMap<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_member, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        String userKey = mUsersKeys.get(position);
        final DatabaseReference userReference = FirebaseDatabase.getInstance().getReference()
                .child("users").child(userKey);


        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener has stored a non-empty URL for this position.
                if (mLinks.get(position) != null && !mLinks.get(position).isEmpty()) {
                    Intent intent = new Intent(mContext, ImageViewActivity.class);
                    intent.putExtra("link", mLinks.get(position));
                    mContext.startActivity(intent);
                }
            }
        });

        // The listener stays attached while the row shows this user and fires again on every
        // later change of the user, each time updating the captured holder and position.
        if (holder.userListener != null) holder.userReference.removeEventListener(holder.userListener);
        holder.userReference = userReference;
        // addValueEventListener returns the listener, which is kept so it can be removed on rebind
        // or recycle.
        holder.userListener = userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                // A key with no user record leaves the row empty.
                if (user == null) return;

                holder.name.setText(user.getName());
                mLinks.put(position, user.getImgURL());

                if (user.getImgURL() != null) {
                    // While the shared loading flag is set, as during an upload in UploadActivity,
                    // the placeholder is shown even when a URL exists; a null or empty URL also
                    // gets the placeholder.
                    if (!user.getImgURL().isEmpty() && !Data.getInstance().isLoading()) {
                        Glide.with(mContext)
                                .load(user.getImgURL())
                                .into(holder.image);
                    } else {
                        Glide.with(mContext)
                                .load(R.drawable.no_profile)
                                .into(holder.image);
                    }
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.no_profile)
                            .into(holder.image);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /** A recycled row stops listening to its user. */
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // userReference is set whenever userListener is, so checking the listener is enough.
        if (holder.userListener != null) holder.userReference.removeEventListener(holder.userListener);
        holder.userListener = null;
    }

    @Override
    public int getItemCount() {
        return mUsersKeys.size();
    }
}
