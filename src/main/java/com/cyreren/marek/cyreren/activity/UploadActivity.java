/*
 * Lets the user pick one image, uploads it to Firebase Storage and records its download URL in the
 * Realtime Database at a node chosen by the launching intent. onCreate reads the extras and either
 * asks for storage read permission or opens the picker; the picker's result reaches
 * onActivityResult, which stores the Uri and calls uploadImage. The upload's success listener
 * calls saveUrl, which uses mOrigin to pick the database node, and then leaves the activity. The
 * shared Data loading flag is set for the upload and cleared in both the success and failure
 * listeners.
 */
package com.cyreren.marek.cyreren.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.base.BaseActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.List;
import java.util.UUID;

public class UploadActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the picker's result.
     */
    private final int PICK_IMAGE_REQUEST = 71;
    /**
     * Request code matched in onRequestPermissionsResult to recognise this activity's permission
     * prompt.
     */
    private final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 13;

    /**
     * Uri of the picked image, set in onActivityResult just before uploadImage reads it.
     */
    private Uri filePath;
    /**
     * mStoragePath is the Storage prefix a random UUID is appended to, mOrigin chooses the branch
     * in saveUrl, and mHomeKey is read only by the "home_issue" branch.
     */
    private String mStoragePath, mOrigin, mHomeKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        // The launching intent supplies "path" and "origin"; "homeKey" is optional and leaves
        // mHomeKey null when absent.
        Bundle bundle = getIntent().getExtras();
        mStoragePath = bundle.getString("path");
        mOrigin = bundle.getString("origin");
        if (bundle.getString("homeKey") != null) mHomeKey = bundle.getString("homeKey");

        // The picker opens from here when the permission is already granted, else once it is.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);

        } else {

            chooseImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission asked for in onCreate, once granted, opens the picker.
        if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseImage();
        }
    }

    private void chooseImage() {
        //Make an intent to choose an image
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser lets the user pick the source app; its result returns to onActivityResult
        // under PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a Uri starts the upload; a cancelled pick, an empty
        // result or another request code closes the activity instead.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            uploadImage();
        } else onBackPressed();
    }

    private void uploadImage() {
        // putFile below is asynchronous, so loading ends in its success and failure listeners.
        Data.getInstance().setLoading(true);
        StorageReference mStorageReference = FirebaseStorage.getInstance().getReference();

        if (filePath != null) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Uploading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The object name is the prefix joined directly to a UUID with no separator added, so
            // a prefix of "images/" gives a name under "images/" and a prefix without a slash is
            // simply glued to the UUID.
            StorageReference ref = mStorageReference.child(mStoragePath +
                    UUID.randomUUID().toString());
            ref.putFile(filePath)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The URL is saved before the dialog closes and the activity leaves,
                            // so the database write is started while the activity is still
                            // running.
                            Data.getInstance().setLoading(false);
                            saveUrl(taskSnapshot.getDownloadUrl().toString());
                            progressDialog.dismiss();
                            showToastMessage("Upload Successful");
                            onBackPressed();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Data.getInstance().setLoading(false);
                            progressDialog.dismiss();
                            showToastMessage("Failed " + e.getMessage());
                            onBackPressed();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percentage of bytes sent, e.g. 512 of 2048 bytes gives 25.0, shown
                            // as "Uploaded 25%"; the int cast drops the fraction.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                            progressDialog.setMessage("Uploaded " + (int) progress + "%");
                        }
                    });
        }
    }

    /**
     * Writes the new URL according to mOrigin: "profile" replaces the signed-in user's imgURL,
     * while both issue origins append to the active issue's cached imageUrls list and write the
     * whole list back. Any other origin writes nothing.
     */
    private void saveUrl(String url) {
        DatabaseReference userReference;
        DatabaseReference issueReference;
        List<String> imageUrls;

        switch (mOrigin) {
            case "profile":
                userReference = FirebaseDatabase.getInstance().getReference()
                        .child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                userReference.child("imgURL").setValue(url);
                break;
            case "my_issue":
                issueReference = FirebaseDatabase.getInstance().getReference()
                        .child("issues").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child("issues").child(Data.getInstance().getActiveIssue().getId())
                        .child("imageUrls");
                // The list held by Data is changed in place, so the cached issue and the stored
                // list both gain the URL; setValue replaces the stored list with this one.
                imageUrls = Data.getInstance().getActiveIssue().getImageUrls();
                imageUrls.add(url);
                issueReference.setValue(imageUrls);
                break;
            case "home_issue":
                // The home's issue path needs mHomeKey, so this origin relies on the "homeKey"
                // extra.
                issueReference = FirebaseDatabase.getInstance().getReference()
                        .child("homes").child(mHomeKey).child("home").child("issues")
                        .child(Data.getInstance().getActiveIssue().getId()).child("imageUrls");
                imageUrls = Data.getInstance().getActiveIssue().getImageUrls();
                imageUrls.add(url);
                issueReference.setValue(imageUrls);
                break;
        }
    }
}
