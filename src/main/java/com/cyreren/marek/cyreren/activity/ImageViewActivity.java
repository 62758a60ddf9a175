/*
 * Shows one image full screen with Glide, taken from the "link" extra, or the current user's image
 * URL when that extra is an empty string.
 */
package com.cyreren.marek.cyreren.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.base.BaseActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.bumptech.glide.Glide;

import java.util.Objects;

public class ImageViewActivity extends BaseActivity {

    ImageView image;
    String mLink;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        image = findViewById(R.id.image_view_image);
        // requireNonNull throws when the activity starts without extras; a missing "link" key
        // gives null, which goes to the else branch.
        mLink = Objects.requireNonNull(getIntent().getExtras()).getString("link");
        if(mLink != null && mLink.isEmpty()) {
            Glide.with(this).load(Data.getInstance().getUser().getImgURL()).into(image);
        }else{
            Glide.with(this).load(mLink).into(image);
        }
        setArrowBack();
    }

    private void showImage(String link){
        Glide.with(this).load(link).into(image);
    }

    private void setArrowBack() {
        // The back arrow behaves like the system back key.
        ImageView arrowBack = findViewById(R.id.image_view_back);
        arrowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
