/*
 * Shows the empty state for a user without a home. The toolbar menu icon opens the host's general
 * bottom dialog, and a tap on the no-home panel opens its no-home dialog. The host must be a
 * HomeActivity, and both handlers need the fragment attached, since requireNonNull throws on a
 * null activity.
 */
package com.cyreren.marek.cyreren.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.activity.HomeActivity;
import com.cyreren.marek.cyreren.base.BaseFragment;

import java.util.Objects;

public class NoHomeFragment extends BaseFragment {

    private LinearLayout mNoHomeScreen;
    private ImageView mMenu;

    public NoHomeFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_home, container, false);
        mMenu = view.findViewById(R.id.toolbar_empty_option);
        mNoHomeScreen = view.findViewById(R.id.no_home_layout);
        setMenu();
        setNoHomeScreen();
        return view;
    }

    private void setMenu() {
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) Objects.requireNonNull(getActivity()))
                        .showBottomDialog();
            }
        });
    }

    private void setNoHomeScreen() {
        // The listener sits on the whole panel, so any tap inside it that no child consumes opens
        // the dialog.
        mNoHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) Objects.requireNonNull(getActivity()))
                        .showNoHomeBottomDialog();
            }
        });
    }
}
