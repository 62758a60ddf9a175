/*
 * Shows the current home's room names followed by one extra "add" cell, and lets a long press on a
 * room remove it from the stored room list. getItemCount reports one more than the list size, and
 * onBindViewHolder treats the position equal to the size as the add cell, which opens
 * AddRoomActivity. RoomItemClickListener rebuilds the list without the pressed position and writes
 * it to the home's "rooms" node.
 */
package com.cyreren.marek.cyreren.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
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
import com.cyreren.marek.cyreren.activity.AddRoomActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class HomeRoomAdapter extends RecyclerView.Adapter<HomeRoomAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> mHomeRooms;

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_home_room_title);
            icon = view.findViewById(R.id.item_home_room_icon);
        }
    }

    public HomeRoomAdapter(Context mContext, List<String> homeRooms) {
        this.mContext = mContext;
        mHomeRooms = homeRooms;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_room, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // With 3 rooms, positions 0 to 2 show titles and position 3 shows the add icon; visibility
        // is set both ways because a holder can be reused for either role.
        if (position == mHomeRooms.size()) {
            holder.title.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddRoomActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(mHomeRooms.get(position));
            holder.title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PopupMenu popup = new PopupMenu(mContext, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_room, popup.getMenu());
                    popup.setOnMenuItemClickListener(new RoomItemClickListener(position));
                    popup.show();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return (mHomeRooms.size() + 1);
    }

    /**
     * Whichever popup item is chosen, it does not check the item id; it writes the room list
     * without the room at mPosition.
     */
    class RoomItemClickListener implements PopupMenu.OnMenuItemClickListener {
        Integer mPosition;

        public RoomItemClickListener(Integer position) {
            mPosition = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            List<String> rooms = new ArrayList<>();

            for (int i = 0; i < mHomeRooms.size(); i++) {
                // i is compared with the unboxed position, e.g. rooms [Kitchen, Bath, Hall] with
                // position 1 give [Kitchen, Hall].
                if (i != mPosition) {
                    rooms.add(mHomeRooms.get(i));
                }
            }

            // Overwrites homes/<homeKey>/home/rooms with the shortened copy; mHomeRooms itself is
            // not changed, so the shown rows update only when the owner reloads the list.
            FirebaseDatabase.getInstance().getReference()
                    .child("homes").child(Data.getInstance().getUser().getHomeKey())
                    .child("home").child("rooms")
                    .setValue(rooms)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("POS", "Uploaded");
                        }
                    });
            return true;
        }
    }
}
