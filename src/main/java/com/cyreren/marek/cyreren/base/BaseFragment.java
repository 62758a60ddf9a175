/*
 * Base for the app's fragments: it holds auth, database and user fields for subclasses to fill and
 * shows the same custom toast as BaseActivity, anchored to a given view.
 */
package com.cyreren.marek.cyreren.base;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreren.marek.cyreren.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

public abstract class BaseFragment extends Fragment {

    protected FirebaseAuth mAuth;
    protected DatabaseReference mDatabase;
    protected FirebaseUser user;

    /**
     * v supplies both the container lookup and the toast's context, so it must be non-null; the
     * toast sits 150 pixels above the bottom edge.
     */
    protected void showToastMessage(String message, View v) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,
                v.findViewById(R.id.custom_toast_container));

        TextView text = layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(v.getContext());
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
