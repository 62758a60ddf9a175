/*
 * Shows the rooms of the current home as a horizontally scrolling list, building the adapter from
 * the rooms held by the shared Data singleton when the view is created.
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
import com.cyreren.marek.cyreren.adapter.HomeRoomAdapter;
import com.cyreren.marek.cyreren.base.BaseFragment;
import com.cyreren.marek.cyreren.data.Data;

public class HomeRoomsFragment extends BaseFragment {

    public HomeRoomsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_rooms, container, false);
        // The adapter is given the room list as Data holds it at view creation; nothing here
        // refreshes it afterwards.
        HomeRoomAdapter roomAdapter = new HomeRoomAdapter(getContext(), Data.getInstance().getHome().getRooms());
        RecyclerView recyclerView = view.findViewById(R.id.my_home_room_recycler_view);
        // Horizontal and not reversed, so rooms scroll sideways from the start edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(roomAdapter);
        return view;
    }
}
