/*
 * Shows the current user's home: a map with the home's position, a users panel and a rooms panel,
 * each of which starts as a loading fragment. Three persistent Firebase listeners watch the home's
 * usersKey, rooms and coordinates children. Their results go into the shared Data singleton or the
 * coor field, and each change swaps in the real fragment or updates the map. The map arrives
 * asynchronously, so loadHomeCoor's listener and onMapReady share mMap and coor, and whichever
 * runs second places the marker. A bottom sheet lets the user type a position, which setCoor
 * writes back to the database, and that write fires the coordinates listener again.
 */
package com.cyreren.marek.cyreren.activity;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.base.BaseActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.fragment.HomeRoomsFragment;
import com.cyreren.marek.cyreren.fragment.LoadingBaseFragment;
import com.cyreren.marek.cyreren.fragment.MyHomeFragment;
import com.cyreren.marek.cyreren.model.Coordinates;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class MyHomeActivity extends BaseActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    private BottomSheetDialog mCoorDialog;
    private View mMapView;

    /**
     * Home key taken from the cached user in onCreate. Every database path in this class,
     * including the one used in onDestroy, is built under homes/mKey/home.
     */
    private String mKey;
    /**
     * Last known home position. It starts at the default set in onCreate and is replaced by every
     * coordinates snapshot, so it becomes null when the node is absent.
     */
    private Coordinates coor;

    private LinearLayout mHomeLocation;
    private ImageView setMap;
    private EditText lat;
    private EditText lon;

    /** The persistent listeners of the load methods, removed when the activity is destroyed. */
    private ValueEventListener mUsersListener, mRoomsListener, mCoorListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home);
        setTheme(this);

        // Must be read before any load method runs, since all three build their references from
        // it.
        mKey = Data.getInstance().getUser().getHomeKey();
        // Default map position: Seattle
        coor = new Coordinates(47.6062095, -122.3320708);

        mHomeLocation = findViewById(R.id.my_home_set_home_layout);
        mMapView = findViewById(R.id.g_map);
        setMap = findViewById(R.id.my_home_set_location);

        // Loading placeholders fill both containers until each listener's first snapshot swaps
        // them out.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_my_home, new LoadingBaseFragment()).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_my_rooms, new LoadingBaseFragment()).commit();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.g_map);
        // onMapReady is called later, either before or after the first coordinates snapshot
        // arrives.
        mapFragment.getMapAsync(this);

        // loadUsers is registered only here, while loadRooms and loadHomeCoor are also called from
        // onResume.
        loadUsers();
        loadRooms();
        loadHomeCoor();

        addLocationSetters();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so both loaders run twice on start. Each
        // removes its previous listener before adding a new one, which leaves one listener per
        // node attached.
        loadRooms();
        loadHomeCoor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the paths built in the load methods, because a listener is removed only from
        // the reference it was added to. The listeners removed are the ones assigned last.
        DatabaseReference home = FirebaseDatabase.getInstance().getReference().child("homes").child(mKey).child("home");
        home.child("usersKey").removeEventListener(mUsersListener);
        home.child("rooms").removeEventListener(mRoomsListener);
        home.child("coordinates").removeEventListener(mCoorListener);
    }

    private void addLocationSetters() {
        setMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog();
            }
        });

        mHomeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog();
            }
        });
    }

    /**
     * Each call inflates a new layout and a new dialog, and rebinds lat and lon to the newest
     * fields, which setCoor then reads.
     */
    private void showBottomDialog() {
        View dialog = getLayoutInflater().inflate(R.layout.dialog_set_coor_my_home, null);

        mCoorDialog = new BottomSheetDialog(this);

        lat = dialog.findViewById(R.id.my_home_lat_coor);
        lon = dialog.findViewById(R.id.my_home_lon_coor);

        mCoorDialog.setContentView(dialog);
        mCoorDialog.show();
    }

    /**
     * Reads the dialog's two fields and returns true only when both parse as doubles and the write
     * is issued. It needs showBottomDialog to have run first, because lat, lon and mCoorDialog are
     * set there. For example, "47.6" and "-122.3" write Coordinates(47.6, -122.3) to
     * homes/<mKey>/home/coordinates, while "abc" fails to parse, shows a toast and returns false.
     */
    public boolean setCoor(View view) {

        if (!(lat.getText().toString().isEmpty()) && !(lon.getText().toString().isEmpty())) {

            double xCoor;
            double yCoor;
            try {
                xCoor = Double.parseDouble(lat.getText().toString());
                yCoor = Double.parseDouble(lon.getText().toString());
            } catch (NumberFormatException e) {
                showToastMessage("Wrong Coordinates");
                return false;
            }

            // This local shadows the field. The field changes only when the coordinates listener
            // receives the written value.
            Coordinates coor = new Coordinates(xCoor, yCoor);

            // The write is not awaited: the dialog closes at once, and the map is redrawn by
            // loadHomeCoor's listener.
            FirebaseDatabase.getInstance().getReference().child("homes").child(mKey).child("home").child("coordinates").setValue(coor);
            mCoorDialog.dismiss();
        } else {
            showToastMessage("Wrong Coordinates");
            return false;
        }

        return true;
    }

    private void loadUsers() {
        // mAuth and mDatabase are inherited fields. Each load method overwrites mDatabase, so it
        // ends up holding the last reference built.
        mAuth = FirebaseAuth.getInstance();

        mDatabase = FirebaseDatabase.getInstance().getReference()
                .child("homes")
                .child(mKey)
                .child("home")
                .child("usersKey");

        mUsersListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is rebuilt from scratch on every change, reading each child's value as
                // a String.
                List<String> usersKeys = new ArrayList<>();

                for (DataSnapshot snapshot:
                        dataSnapshot.getChildren()) {
                    usersKeys.add(snapshot.getValue(String.class));
                }
                // The keys go into the Data singleton before the replacement fragment is created.
                Data.getInstance().setUsersKeys(usersKeys);

                // The swap may come after the activity's state is saved, as the rooms swap below.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_my_home, new MyHomeFragment()).commitAllowingStateLoss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only shows the error, and the loading fragment stays in place.
                showToastMessage(databaseError.getMessage());
            }
        });
    }

    /**
     * Same pattern as loadUsers: the rooms list is stored on the cached home, then the rooms
     * fragment is recreated. onResume calls it again, so it first removes its previous listener.
     */
    private void loadRooms() {
        mAuth = FirebaseAuth.getInstance();

        mDatabase = FirebaseDatabase.getInstance().getReference()
                .child("homes")
                .child(mKey)
                .child("home")
                .child("rooms");

        if (mRoomsListener != null) mDatabase.removeEventListener(mRoomsListener);
        mRoomsListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<String> rooms = new ArrayList<>();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()
                        ) {
                    rooms.add(snapshot.getValue(String.class));
                }

                // Stored on the cached home object, so Data.getInstance().getHome() must already
                // be non-null here.
                Data.getInstance().getHome().setRooms(rooms);

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_my_rooms, new HomeRoomsFragment()).commitAllowingStateLoss();

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void loadHomeCoor() {
        mAuth = FirebaseAuth.getInstance();

        mDatabase = FirebaseDatabase.getInstance().getReference()
                .child("homes")
                .child(mKey)
                .child("home")
                .child("coordinates");

        if (mCoorListener != null) mDatabase.removeEventListener(mCoorListener);
        mCoorListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Returns null when the coordinates node does not exist.
                coor = dataSnapshot.getValue(Coordinates.class);

                // A position with either component exactly 0 counts as unset, so (0, 10) also
                // shows the set-home prompt and removes the marker.
                if (coor == null || coor.getxCoor() == 0 || coor.getyCoor() == 0) {
                    // clear removes every marker, including the one placed in onMapReady. Before
                    // the map is ready there is nothing to clear.
                    if (mMap != null) mMap.clear();
                    mHomeLocation.setVisibility(View.VISIBLE);
                } else {

                    mHomeLocation.setVisibility(View.GONE);

                    // Before the map is ready, onMapReady places the marker from coor.
                    if (mMap == null) return;
                    LatLng position = new LatLng(coor.getxCoor(), coor.getyCoor());
                    // Only the home's marker stays: the default one and an earlier home go.
                    mMap.clear();
                    mMap.addMarker(new MarkerOptions().position(position).title("My Home"));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
                    // Locks the zoom to the 15–30 range so the home stays shown at street level.
                    mMap.setMinZoomPreference(15);
                    mMap.setMaxZoomPreference(30);
                    mMap.stopAnimation();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept so that later coordinates snapshots can redraw the map.
        mMap = googleMap;

        // The coordinates arrived first and there are none: the map stays without a marker.
        if (coor == null) return;
        // At this point coor is either the default from onCreate, when no snapshot has arrived
        // yet, or the loaded position. A later valid snapshot clears this marker and adds one
        // titled "My Home".
        LatLng position = new LatLng(coor.getxCoor(), coor.getyCoor());
        mMap.addMarker(new MarkerOptions().position(position).title("Seattle"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        mMap.setMinZoomPreference(15);
        mMap.setMaxZoomPreference(30);
        mMap.stopAnimation();
    }
}
