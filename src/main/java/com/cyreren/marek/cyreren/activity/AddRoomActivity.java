/*
 * Lets the user add a room to their home. A typed name is written to Firebase Realtime Database
 * under a new push key in the home's rooms list, and then the screen closes. Below the input, a
 * RecyclerView shows a fixed list of suggested room names through RoomSuggestionAdapter, which is
 * handed the same input field. onCreate wires the click handler first, then builds the suggestion
 * list before the recycler that displays it.
 */
package com.cyreren.marek.cyreren.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.adapter.RoomSuggestionAdapter;
import com.cyreren.marek.cyreren.base.BaseActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class AddRoomActivity extends BaseActivity {

    private EditText mInput;
    private Button mAdd;
    private List<String> mListOfRooms;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);
        setTheme(this);

        mInput = findViewById(R.id.room_suggestion_input);
        mAdd = findViewById(R.id.room_suggestion_add);

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name shows a toast and nothing is written; text made only of spaces
                // still passes this check.
                if (!mInput.getText().toString().isEmpty()) {

                    DatabaseReference roomsRef = FirebaseDatabase.getInstance().getReference().child("homes").child(Data.getInstance().getUser().getHomeKey()).child("home").child("rooms");
                    // push() creates a fresh unique key on the client, so every added room gets
                    // its own child and repeated names never overwrite each other.
                    DatabaseReference pushRef = roomsRef.push();
                    String pushId = pushRef.getKey();
                    roomsRef.child(pushId).setValue(mInput.getText().toString());
                    // The activity closes right after the write is started and does not wait for
                    // it to finish.
                    onBackPressed();
                } else {
                    showToastMessage("Set Room Name");
                }


            }
        });

        // The list must exist before setRecycler runs, because setRecycler hands it to the
        // adapter.
        setListOfRooms();
        setRecycler();
    }

    private void setListOfRooms() {
        mListOfRooms = new ArrayList<>();
        mListOfRooms.add("Living room");
        mListOfRooms.add("Kitchen");
        mListOfRooms.add("Bath room");
        mListOfRooms.add("Child room");
        mListOfRooms.add("Hall");
        mListOfRooms.add("Keller");
        mListOfRooms.add("Garden");
        mListOfRooms.add("Garage");
    }


    private void setRecycler() {
        /*
        recyclerview
         */

        final RoomSuggestionAdapter adapter = new RoomSuggestionAdapter(this, mListOfRooms, mInput);
        final RecyclerView recyclerView = findViewById(R.id.room_suggestion_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);


    }
}
