// Stand-in for material-intro-screen: the intro library is not served by any package registry
// reachable here. Shows the added slides one at a time above a "Back" and a "Next" button; "Next" on the
// last slide calls onFinish and closes the activity. Views are built in code (the stand-in has no
// resources), and a slide is shown as soon as it can be: the first one when it is added.
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import agency.tango.materialintroscreen.animations.ViewTranslationWrapper;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {
    // A fixed id (not one from View.generateViewId) so a slide fragment restored after a
    // recreation finds its container again; no other view of this activity uses it.
    private static final int SLIDE_CONTAINER_ID = android.R.id.custom;

    private final List<SlideFragment> slides = new ArrayList<>();
    private int position = -1;
    private boolean lastSlideAlphaExitTransition;

    private LinearLayout root;
    private Button backButton;
    private Button nextButton;
    private ViewTranslationWrapper backButtonTranslationWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout slideContainer = new FrameLayout(this);
        slideContainer.setId(SLIDE_CONTAINER_ID);
        root.addView(slideContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        backButton = new Button(this);
        backButton.setText("Back");
        nextButton = new Button(this);
        nextButton.setText("Next");
        buttons.addView(backButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(nextButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position > 0) {
                    showSlide(position - 1);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < slides.size() - 1) {
                    showSlide(position + 1);
                } else if (position >= 0) {
                    finishIntro();
                }
            }
        });

        backButtonTranslationWrapper = new ViewTranslationWrapper(backButton);
        backButton.setVisibility(View.INVISIBLE);
        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        if (position < 0) {
            showSlide(0);
        }
    }

    /** When enabled, the last slide is faded out as the intro closes. */
    public void enableLastSlideAlphaExitTransition(boolean enable) {
        lastSlideAlphaExitTransition = enable;
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backButtonTranslationWrapper;
    }

    /** Called when "Next" is pressed on the last slide, just before the activity closes. */
    public void onFinish() {
    }

    private void showSlide(int index) {
        position = index;
        SlideFragment slide = slides.get(index);
        getSupportFragmentManager().beginTransaction().replace(SLIDE_CONTAINER_ID, slide).commitNow();

        if (slide.backgroundColor() != 0) {
            root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        }
        if (slide.buttonsColor() != 0) {
            int buttonsColor = ContextCompat.getColor(this, slide.buttonsColor());
            backButton.setBackgroundColor(buttonsColor);
            nextButton.setBackgroundColor(buttonsColor);
        }

        if (index == 0) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            backButtonTranslationWrapper.enterTranslate(1f);
        }
    }

    private void finishIntro() {
        if (lastSlideAlphaExitTransition) {
            root.findViewById(SLIDE_CONTAINER_ID).setAlpha(0f);
        }
        onFinish();
        finish();
    }
}
