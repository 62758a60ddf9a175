// Stand-in for material-intro-screen: the intro library is not served by any package registry
// reachable here. One slide: its image, title and description over its background colour, in views built
// in code. The values live in the arguments so the fragment can be recreated.
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's SlideFragment, this stub has no canMoveFurther or permission hooks, so a
 * slide can never hold the user on it.
 */
public class SlideFragment extends Fragment {
    private static final String BACKGROUND_COLOR = "background_color";
    private static final String BUTTONS_COLOR = "buttons_color";
    private static final String IMAGE = "image";
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";

    public SlideFragment() {
    }

    static SlideFragment createInstance(SlideFragmentBuilder builder) {
        Bundle args = new Bundle();
        args.putInt(BACKGROUND_COLOR, builder.backgroundColor);
        args.putInt(BUTTONS_COLOR, builder.buttonsColor);
        args.putInt(IMAGE, builder.image);
        args.putString(TITLE, builder.title);
        args.putString(DESCRIPTION, builder.description);
        SlideFragment slide = new SlideFragment();
        slide.setArguments(args);
        return slide;
    }

    /** A colour resource id. */
    public int backgroundColor() {
        return getArguments().getInt(BACKGROUND_COLOR);
    }

    /** A colour resource id. */
    public int buttonsColor() {
        return getArguments().getInt(BUTTONS_COLOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        if (args.getInt(BACKGROUND_COLOR) != 0) {
            layout.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), args.getInt(BACKGROUND_COLOR)));
        }

        ImageView image = new ImageView(inflater.getContext());
        if (args.getInt(IMAGE) != 0) {
            image.setImageResource(args.getInt(IMAGE));
        }
        layout.addView(image, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(inflater.getContext());
        title.setText(args.getString(TITLE));
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        TextView description = new TextView(inflater.getContext());
        description.setText(args.getString(DESCRIPTION));
        description.setTextSize(16);
        description.setGravity(Gravity.CENTER);
        layout.addView(description);
        return layout;
    }
}
