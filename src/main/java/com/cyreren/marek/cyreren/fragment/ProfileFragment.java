/*
 * Builds the signed-in user's profile screen from the user held by the shared Data singleton:
 * name, email, created and finished issue counts, and a round profile picture. onCreateView
 * inflates the layout, finds the views, fills the text, then wires the toolbar buttons and the
 * picture taps before the first picture load, and onResume loads the picture again. Tapping the
 * edit badge opens UploadActivity, tapping the picture opens ImageViewActivity when a URL exists,
 * and logout goes through a confirmation dialog. The host must be a HomeActivity, because the menu
 * and logout handlers cast to it.
 */
package com.cyreren.marek.cyreren.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.activity.HomeActivity;
import com.cyreren.marek.cyreren.activity.ImageViewActivity;
import com.cyreren.marek.cyreren.activity.UploadActivity;
import com.cyreren.marek.cyreren.base.BaseFragment;
import com.cyreren.marek.cyreren.data.Data;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

public class ProfileFragment extends BaseFragment {

    /**
     * Shared Data singleton, assigned in onCreateView before any read of its user.
     */
    Data mData;

    private ImageView mMenu;
    private ImageView mLogout;
    private TextView mCreated;
    private TextView mFinished;
    private TextView mName;
    private TextView mEmail;
    private CircleImageView mProfileImage;
    private ImageView mProfileImageEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // Get current logged in user
        user = FirebaseAuth.getInstance().getCurrentUser();

        // Define view elements
        mMenu = view.findViewById(R.id.toolbar_profile_option);
        mLogout = view.findViewById(R.id.toolbar_profile_logout);
        mCreated = view.findViewById(R.id.profile_issues_created);
        mFinished = view.findViewById(R.id.profile_issues_finished);
        mName = view.findViewById(R.id.profile_name);
        mEmail = view.findViewById(R.id.profile_email);

        // Define data
        mData = Data.getInstance();

        // Set view elements
        mFinished.setText(String.valueOf(mData.getUser().getFinishedIssues()));
        // String.valueOf turns the Integer count into text such as "3"; passing the Integer
        // straight to setText would pick the int overload and treat it as a string resource id.
        mCreated.setText(String.valueOf(mData.getUser().getCreatedIssues()));
        mName.setText(mData.getUser().getName());
        mEmail.setText(mData.getUser().getEmail());

        // setMenu relies on mMenu and mLogout, which are found above.
        setMenu();

        // setContent must run before loadImage because it is what assigns mProfileImage; swapping
        // the two would give Glide a null target.
        setContent(view);

        loadImage();

        return view;
    }

    /**
     * Loads the stored picture URL into the round image with Glide; an empty URL leaves the
     * layout's own image in place.
     */
    private void loadImage(){
        if(!mData.getUser().getImgURL().equals("")) {
            Glide.with(getActivity()).load(mData.getUser().getImgURL()).into(mProfileImage);
        }
    }

    @Override
    public void onResume() {
        // Repeats the load on every resume, so a URL put into the shared user while another
        // activity such as UploadActivity was in front is shown when the profile returns.
        super.onResume();
        if(!mData.getUser().getImgURL().equals("")) {
            Glide.with(getActivity()).load(mData.getUser().getImgURL()).into(mProfileImage);
        }
    }

    /**
     * Finds the two picture views and attaches their tap handlers; onCreateView calls it before
     * loadImage.
     */
    private void setContent(View view){
        mProfileImage = view.findViewById(R.id.profile_image);
        mProfileImageEdit = view.findViewById(R.id.profile_image_edit);


        mProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //zobraz obrazok
                if(!Data.getInstance().getUser().getImgURL().isEmpty()) {
                    // The viewer opens only when the shared user has a non-empty picture URL.
                    Intent intent = new Intent(getContext(), ImageViewActivity.class);
                    intent.putExtra("link", "");
                    startActivity(intent);
                }
            }
        });

        mProfileImageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), UploadActivity.class);
                // user is the field inherited from BaseFragment and set in onCreateView from
                // FirebaseAuth; a uid of abc gives the path abc/images/.
                intent.putExtra("path", user.getUid()+"/images/");
                intent.putExtra("origin", "profile");
                startActivity(intent);
            }
        });
    }

    /**
     * The menu icon asks the host HomeActivity to show its bottom dialog, and the logout icon
     * opens the confirmation dialog; requireNonNull throws if the fragment is no longer attached.
     */
    private void setMenu(){
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) Objects.requireNonNull(getActivity())).showBottomDialog();
            }
        });

        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });
    }

    /**
     * Asks for confirmation before logging out; the positive button passes the host activity to
     * HomeActivity.logOut and the negative button only cancels the dialog.
     */
    private void showLogoutDialog(){
        // Create builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        // Setup dialog elements
        alertDialogBuilder.setTitle("Logging out")
                .setMessage("Are you sure?")
                .setPositiveButton(R.string.log_out, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((HomeActivity) getActivity()).logOut(getActivity());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Display dialog
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        // AlertDialog creates its buttons only when show is called, so getButton and the orange
        // colouring must come after show.
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        okButton.setTextColor(getResources().getColor(R.color.orange_base));
        cancelButton.setTextColor(getResources().getColor(R.color.orange_base));
    }
}
