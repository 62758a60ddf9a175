/*
 * Runs the main screen for a signed-in user and keeps it in step with the user's record at
 * users/<uid> in Firebase Realtime Database. onCreate shows a loading fragment. getHome then
 * attaches a persistent listener that stores every update in Data and passes it to handleHome,
 * which picks a home or no-home fragment and, for a home, attaches the rooms and stats listeners
 * that fill Data's home. Dialog button handlers create, join (by typed key or scanned QR code),
 * share or leave a home by writing membership entries under homes/<key>/home and users/<uid>.
 * Those writes return through the user listener and swap the fragment, while mKey carries the
 * current home key between the dialogs and their handlers.
 */
package com.cyreren.marek.cyreren.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.base.BaseActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.fragment.HomeFragment;
import com.cyreren.marek.cyreren.fragment.IssueFragment;
import com.cyreren.marek.cyreren.fragment.LoadingHomeFragment;
import com.cyreren.marek.cyreren.fragment.NoHomeFragment;
import com.cyreren.marek.cyreren.fragment.ProfileFragment;
import com.cyreren.marek.cyreren.model.Home;
import com.cyreren.marek.cyreren.model.SelectedFragment;
import com.cyreren.marek.cyreren.model.User;
import com.cyreren.marek.cyreren.model.UserStats;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

    /**
     * Set by the first back press and cleared 2000 ms later in onBackPressed; while it is true, a
     * second press exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * True between onResume and onPause; handleHome commits fragment transactions only while it is
     * true.
     */
    boolean mActivityVisible;

    private BottomSheetDialog mMainDialog;
    private BottomSheetDialog mNoHomeDialog;
    private BottomSheetDialog mHomeDialog;
    private BottomSheetDialog mJoinDialog;

    /**
     * Last fragment chosen for root_layout, kept so onResume can show a fragment that was picked
     * while the activity was paused.
     */
    private Fragment mFragment;
    /**
     * Tab picked from the bottom menu; handleHome acts only while it is HOME, so user updates do
     * not replace the profile or issue screen.
     */
    private SelectedFragment mSelectedFragment;

    private EditText mJoinKey;

    /**
     * Home key shared by the dialog handlers: set by showHomeDialog, homeJoin and joinHome, read
     * by homeShare and leave, and emptied after leaving.
     */
    private String mKey;

    /**
     * The persistent listener on users/<uid> set by getHome, removed when the activity is destroyed.
     */
    private ValueEventListener mUserListener;
    /**
     * The rooms and stats listeners of the current home. Each load removes the previous one first.
     */
    private static ValueEventListener mRoomsListener, mStatsListener;
    /**
     * Paths the rooms and stats listeners are attached to, kept so the next load can detach the
     * old listener from the same path.
     */
    private static DatabaseReference mRoomsReference, mStatsReference;

    Bitmap mBmpProfile;
    Bitmap mBmpBackGround;
    protected String mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setTheme(this);
        mAuth = FirebaseAuth.getInstance();
        mActivityVisible = true;
        mBmpProfile = null;
        mBmpBackGround = null;
        mEmail = "";
        // HOME is selected first so that the first user update from getHome may replace the
        // loading fragment set by setContent.
        mSelectedFragment = SelectedFragment.HOME;
        setContent();
        checkFilePermissions();
        // Must follow setContent, because the listener's call to handleHome replaces the loading
        // fragment.
        getHome();
    }


    @Override
    protected void onStart() {
        super.onStart();
        mAuth = FirebaseAuth.getInstance();
        Data.getInstance();
    }


    /**
     * QR CODE
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner started
        // in joinHomeQR, so those go to super; a scanner result with null contents means no code
        // was read.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Log.d("QR", "FAIL");
            } else {
                // The scanned text is used directly as the home key.
                joinHome(scanResult.getContents());
            }
        }else{
            super.onActivityResult(requestCode,resultCode,intent);
        }
    }

    public boolean isActivityVisible() {
        return mActivityVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityVisible = true;
        // handleHome skips the commit while the activity is paused, so the chosen fragment is
        // committed here on return.
        if (mFragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, mFragment).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the users/<uid> listener set in getHome; the static rooms and stats listeners
        // stay attached until the next loadRooms and loadStats replace them.
        mDatabase.removeEventListener(mUserListener);
    }


    /**
     * JOIN OR BULD HOME
     */
    public void joinHome(final String key){
        // Reads homes/<key>/home once. A non-null value shows the home exists, after which the
        // user is added to its users, usersKey and stats children and the user record is pointed
        // at it.
        mKey = key;
        final DatabaseReference mHomeReference;
        try {
            mHomeReference = FirebaseDatabase.getInstance().getReference().child("homes").child(mKey).child("home");
        } catch (DatabaseException e) {
            // A key holding a character that database paths refuse, such as '.', names no home.
            showToastMessage("Wrong Key");
            return;
        }
        mHomeReference.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue() != null) {
                            // An empty key leaves everything unwritten, even when the read found
                            // data.
                            if (!mKey.equals("")) {
                                mHomeReference.child("users").child(mAuth.getCurrentUser().getUid()).setValue(Data.getInstance().getUser().getName());
                                mHomeReference.child("usersKey").child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getUid());
                                // Writing homeKey and hasHome changes users/<uid>, so the getHome
                                // listener fires and handleHome switches to HomeFragment for the
                                // new key.
                                FirebaseDatabase.getInstance().getReference().child("users").child(mAuth.getCurrentUser().getUid()).child("homeKey").setValue(mKey);
                                FirebaseDatabase.getInstance().getReference().child("users").child(mAuth.getCurrentUser().getUid()).child("hasHome").setValue(true);

                                UserStats newUserStats = new UserStats(Data.getInstance().getUser().getName(), mKey, 0);
                                mHomeReference.child("stats").child(mAuth.getCurrentUser().getUid()).setValue(newUserStats);

                                showToastMessage("Welcome Home");
                            }
                        }else {
                            // No data at the path means no home exists under this key.
                            showToastMessage("Wrong Key");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    public void buildNewHome(){

        Home newHome = new Home();

        // push() creates a new unique child key on the client without writing anything; that key
        // becomes the home key.
        final String homeKey = FirebaseDatabase.getInstance().getReference().child("homes").push().getKey();

        // Member entries are written only after the home node's write succeeds.
        FirebaseDatabase.getInstance().getReference().child("homes").child(homeKey).child("home").setValue(newHome).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // setNewHome showed the loading fragment before calling here, so a failed write
                // re-runs handleHome to restore the fragment that fits the unchanged user record.
                if (!task.isSuccessful()) {
                    showToastMessage("FAIL");
                    handleHome();
                    return;
                }
                FirebaseDatabase.getInstance().getReference().child("homes").child(homeKey).child("home").child("users").child(mAuth.getCurrentUser().getUid()).setValue(Data.getInstance().getUser().getName());
                FirebaseDatabase.getInstance().getReference().child("homes").child(homeKey).child("home").child("usersKey").child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getUid());
                // As in joinHome, these user writes trigger the getHome listener, which replaces
                // the loading fragment with HomeFragment.
                FirebaseDatabase.getInstance().getReference().child("users").child(mAuth.getCurrentUser().getUid()).child("homeKey").setValue(homeKey);
                FirebaseDatabase.getInstance().getReference().child("users").child(mAuth.getCurrentUser().getUid()).child("hasHome").setValue(true);

                UserStats newUserStats = new UserStats(Data.getInstance().getUser().getName(), homeKey, 0);
                FirebaseDatabase.getInstance().getReference().child("homes").child(homeKey).child("home").child("stats").child(mAuth.getCurrentUser().getUid()).setValue(newUserStats);
                showToastMessage("New Home Built");
            }
        });
    }

    private void handleHome(){
        //load correct fragmant according to user has home or not
        if(mSelectedFragment == SelectedFragment.HOME)
        {
            // A null user, for example when users/<uid> holds no data, is treated like a user
            // without a home.
            User user = Data.getInstance().getUser();
            if(user != null) {
                if (user.isHasHome()) {
                    mFragment = new HomeFragment();

                    Bundle args = new Bundle();
                    // HomeFragment receives the home key under "key".
                    args.putString("key", user.getHomeKey());
                    mFragment.setArguments(args);

                    // Each call replaces the persistent listeners on rooms and stats.
                    loadRooms();
                    loadStats();
                } else {
                    mFragment = new NoHomeFragment();
                }
            }else {
                mFragment = new NoHomeFragment();
            }
            // While the activity is paused the transaction is skipped and onResume commits
            // mFragment instead.
            if (isActivityVisible())
                getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, mFragment).commit();
        }
    }

    private void getHome(){
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // mDatabase keeps this reference so onDestroy can detach the same listener. A signed-in
        // user is required, since getCurrentUser is dereferenced.
        mDatabase = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Fires once with the current value and again on every change, including this app's own
        // writes in joinHome, buildNewHome and leave.
        mUserListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                Data.getInstance().setUser(user);
                handleHome();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                showToastMessage(databaseError.getMessage());
            }
        });
    }

    public void setContent() {
        // Shows a loading placeholder until the first user update reaches handleHome.
        getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, new LoadingHomeFragment()).commit();
    }


    /**
     * DIALOGS
     */
    public void showNoHomeBottomDialog() {
        // Each call inflates a new view and dialog; the field keeps only the latest one, which the
        // button handlers dismiss.
        View v = getLayoutInflater().inflate(R.layout.fragment_bottom_no_home_dialog, null);
        mNoHomeDialog = new BottomSheetDialog(this);
        mNoHomeDialog.setContentView(v);
        mNoHomeDialog.show();
    }

    public void showBottomDialog() {
        View v = getLayoutInflater().inflate(R.layout.fragment_bottom_menu_dialog, null);
        mMainDialog = new BottomSheetDialog(this);
        mMainDialog.setContentView(v);
        mMainDialog.show();
    }

    public void showJoinDialog() {
        View v = getLayoutInflater().inflate(R.layout.fragment_join_home_dialog, null);
        // Kept so homeJoin can read the typed key after the dialog is shown.
        mJoinKey = v.findViewById(R.id.join_home_key);
        mJoinDialog = new BottomSheetDialog(this);
        mJoinDialog.setContentView(v);
        mJoinDialog.show();
    }

    public void showHomeDialog(String key) {
        // Stores the key for homeShare and leave, which run from buttons in this dialog.
        mKey = key;
        View v = getLayoutInflater().inflate(R.layout.fragment_bottom_home_dialog, null);
        mHomeDialog = new BottomSheetDialog(this);
        mHomeDialog.setContentView(v);
        mHomeDialog.show();
    }

    /**
     * LISTENERS
     */
    public void setHomeFragment(View v) {
        // Needs a non-null user in Data. Unlike handleHome, this does not attach the rooms and
        // stats listeners, and it commits without checking visibility.
        if(Data.getInstance().getUser().isHasHome()){
            mFragment = new HomeFragment();

            Bundle args = new Bundle();
            args.putString("key", Data.getInstance().getUser().getHomeKey());
            mFragment.setArguments(args);
        }else{
            mFragment = new NoHomeFragment();
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, mFragment).commit();
        // Selecting HOME lets later user updates through handleHome again.
        mSelectedFragment = SelectedFragment.HOME;
        mMainDialog.dismiss();
    }

    public void setProfileFragment(View v) {
        mFragment = new ProfileFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, mFragment).commit();
        // While PROFILE is selected, handleHome ignores user updates.
        mSelectedFragment = SelectedFragment.PROFILE;
        mMainDialog.dismiss();
    }

    public void setIssueFragment(View v) {
        mFragment = new IssueFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, mFragment).commit();
        mSelectedFragment = SelectedFragment.ISSUE;
        mMainDialog.dismiss();
    }

    /**
     * HOME
     */

    public void homeShare(View v) {
        Intent shareIntent = new Intent(HomeActivity.this, ShareHomeActivity.class);
        // ShareHomeActivity gets the key that showHomeDialog stored.
        shareIntent.putExtra("key", mKey);
        HomeActivity.this.startActivity(shareIntent);
        mHomeDialog.dismiss();
    }

    public void showMyHome(View v) {
        startActivity(new Intent(HomeActivity.this, MyHomeActivity.class));
        mHomeDialog.dismiss();
    }

    private void leave(){
        // The empty-member listener is attached before this user's entry is removed, so it sees
        // the users node shrink; if this user was the last member, the whole home is deleted.
        removeHomeWhenEmpty(mKey);
        // Setting hasHome to false fires the getHome listener, which shows NoHomeFragment.
        FirebaseDatabase.getInstance().getReference().child("users").child(mAuth.getCurrentUser().getUid()).child("hasHome").setValue(false);
        FirebaseDatabase.getInstance().getReference().child("homes").child(mKey).child("home").child("users").child(mAuth.getCurrentUser().getUid()).removeValue();
        FirebaseDatabase.getInstance().getReference().child("homes").child(mKey).child("home").child("usersKey").child(mAuth.getCurrentUser().getUid()).removeValue();
        FirebaseDatabase.getInstance().getReference().child("homes").child(mKey).child("home").child("stats").child(mAuth.getCurrentUser().getUid()).removeValue();
        FirebaseDatabase.getInstance().getReference().child("users").child(mAuth.getCurrentUser().getUid()).child("homeKey").setValue("");
        mKey = "";
    }

    public void homeLeave(View view) {
        mHomeDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Leaving home").setMessage("Are you sure?")
                .setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        leave();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        // getButton returns the buttons only after show(), so the colours are set afterwards.
        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.orange_base));
        negativeButton.setTextColor(getResources().getColor(R.color.orange_base));
    }

    public void homeJoin(View view){
        // Whatever was typed, including an empty string, becomes the key; joinHome reports keys
        // that cannot form a database path.
        mKey = mJoinKey.getText().toString();
        joinHome(mKey);
        mJoinDialog.dismiss();
    }

    /**
     * Persistent listener on the member list. Once it holds no children, the whole homes/<key>
     * node is deleted and the listener removed.
     */
    public void removeHomeWhenEmpty(final String homeKey){
        FirebaseDatabase.getInstance().getReference().child("homes").child(homeKey).child("home").child("users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // While members remain, the listener stays attached and checks again on every
                // change to the list; a node with no data also counts as zero children.
                if(dataSnapshot.getChildrenCount() == 0){
                    // Detached before the delete, so the delete's own change to an empty users
                    // node does not trigger another removal.
                    dataSnapshot.getRef().removeEventListener(this);
                    showToastMessage(homeKey);
                    // Deletes the whole homes/<key> node, not only its home child.
                    Task<Void> task = FirebaseDatabase.getInstance().getReference().child("homes").child(homeKey).removeValue();

                    task.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Runs on both success and failure; the failure listener below adds
                            // its own message.
                            showToastMessage("OK");
                        }
                    });

                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            showToastMessage("FAIL");
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void setNewHome(View view){
        mNoHomeDialog.dismiss();
        // The loading fragment stays until the user listener reacts to the new home, or until
        // handleHome runs after a failed write.
        mFragment = new LoadingHomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, mFragment).commit();
        buildNewHome();
    }

    public void joinHomeKey(View view){
        mNoHomeDialog.dismiss();
        showJoinDialog();
    }

    public void joinHomeQR(View view) {
        mNoHomeDialog.dismiss();
        IntentIntegrator integrator = new IntentIntegrator(this);

        integrator.setPrompt("Scan a Home QR Code");
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setCameraId(0);
        integrator.setOrientationLocked(true);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        // The result comes back through onActivityResult, which passes the scanned text to
        // joinHome.
        integrator.initiateScan();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it;
            // the EXIT extra is passed along.
            Intent startMain = new Intent(HomeActivity.this, MainActivity.class);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startMain.putExtra("EXIT", true);
            HomeActivity.this.startActivity(startMain);
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        showToastMessage("Please click BACK again to exit");
        // Example: a press at 0 s arms the flag and a press at 1.5 s exits, while a press at 2.5 s
        // only arms it again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Checks for permissions for file
     */
    private void checkFilePermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // checkSelfPermission returns 0 when granted and -1 when denied, so the sum is 0 only
            // when both permissions are granted.
            int permissionCheck = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionCheck += this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != 0) {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1001); //Any number
            }
        }else{
            Log.d("TAG", "checkBTPermissions: No need to check permissions. SDK version < LOLLIPOP.");
        }
    }

    private static void loadRooms(){
        if (mRoomsListener != null) mRoomsReference.removeEventListener(mRoomsListener);
        // Reads the home key from Data's user, so the user must be set first; handleHome calls
        // this only after storing a user that has a home.
        mRoomsReference = FirebaseDatabase.getInstance().getReference().child("homes").child(Data.getInstance().getUser().getHomeKey()).child("home").child("rooms");
        mRoomsListener = mRoomsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<String> rooms = new ArrayList<>();
                // Children arrive in key order and each is read as a String; an empty or missing
                // rooms node gives an empty list.
                for(DataSnapshot value : dataSnapshot.getChildren()) {
                    rooms.add(value.getValue(String.class));
                }

                // Data's home is replaced in full on every change and must be non-null when the
                // first update arrives.
                Data.getInstance().getHome().setRooms(rooms);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private static void loadStats(){
        if (mStatsListener != null) mStatsReference.removeEventListener(mStatsListener);
        mStatsReference = FirebaseDatabase.getInstance().getReference().child("homes").child(Data.getInstance().getUser().getHomeKey()).child("home").child("stats");
        mStatsListener = mStatsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<UserStats> stats = new ArrayList<>();
                for(DataSnapshot value : dataSnapshot.getChildren()) {
                    // Each child is one member's stats entry, keyed by uid, mapped onto UserStats.
                    stats.add(value.getValue(UserStats.class));
                }

                Data.getInstance().getHome().setStats(stats);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
