/*
 * Lists a home's room names as tappable suggestions. Tapping one copies its name into the EditText
 * passed in and clears that field's focus. There is one row per room.
 */
package com.cyreren.marek.cyreren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreren.marek.cyreren.R;

import java.util.List;

public class RoomSuggestionAdapter extends RecyclerView.Adapter<RoomSuggestionAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> mHomeRooms;
    /**
     * Field owned by the host screen; this adapter only writes its text and clears its focus.
     */
    private EditText mInput;


    public RoomSuggestionAdapter(Context context, List<String> rooms, EditText input) {
        mContext = context;
        mHomeRooms = rooms;
        mInput = input;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_room_suggestion, parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.title.setText(mHomeRooms.get(position));
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the name at the position captured when the row was bound, then drops focus
                // from the field.
                mInput.setText(mHomeRooms.get(position));
                mInput.clearFocus();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHomeRooms.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_room_suggestion_title);
        }


    }
}
