/*
 * Runs a three-slide introduction built with the material intro screen library, covering task
 * status, statistics and home sharing, then opens HomeActivity when the user finishes it. The back
 * button fades in, and the system back key is ignored.
 */
package com.cyreren.marek.cyreren.activity;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragmentBuilder;
import agency.tango.materialintroscreen.animations.IViewTranslation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyreren.marek.cyreren.R;

public class IntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns on the alpha transition used when leaving the last slide.
        enableLastSlideAlphaExitTransition(true);
        getBackButtonTranslationWrapper()
                .setEnterTranslation(new IViewTranslation() {
                    @Override
                    public void translate(View view, @FloatRange(from = 0, to = 1.0) float percentage) {
                        // The back button's opacity follows the enter progress from 0 to 1, so it
                        // fades in as it appears.
                        view.setAlpha(percentage);
                    }
                });

        //STATUS
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.colorAccent)
                .buttonsColor(R.color.blue_base)
                .image(R.drawable.status)
                .title("Task Status")
                .description("Choose status of your home task")
                .build());

        //STATS
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.yellow_base)
                .buttonsColor(R.color.purple_base)
                .image(R.drawable.score)
                .title("Statistics")
                .description("Inspect how much tasks did you finished")
                .build());

        //SHARE
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.blue_base)
                .buttonsColor(R.color.orange_base)
                .image(R.drawable.qr_code)
                .title("Share your home")
                .description("Use QR code to share home with your family")
                .build());
    }

    @Override
    public void onFinish() {
        // Starts HomeActivity once the user completes the last slide.
        startActivity(new Intent(this, HomeActivity.class));
    }

    /**
     * Left empty, so the system back key neither leaves the intro nor moves between slides.
     */
    @Override
    public void onBackPressed() {}
}
