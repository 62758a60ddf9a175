/*
 * Shows the sign-in layout inside MainActivity and opens ResetPasswordActivity when the
 * forgot-password text is tapped.
 */
package com.cyreren.marek.cyreren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.activity.MainActivity;
import com.cyreren.marek.cyreren.activity.ResetPasswordActivity;
import com.cyreren.marek.cyreren.base.BaseFragment;

public class SignInFragment extends BaseFragment {

    private TextView mForgotPassword;

    /**
     * Adds nothing to the base onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity, because the next step casts getActivity to it and calls
        // setView each time this view is created.
        View view = inflater.inflate(R.layout.fragment_sign_in,container,false);
        // Set appropriate view
        ((MainActivity)getActivity()).setView();

        mForgotPassword = view.findViewById(R.id.sign_in_forgot_password);

        // The reset screen is started with no extras.
        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }
}
