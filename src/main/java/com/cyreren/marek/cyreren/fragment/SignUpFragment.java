package com.cyreren.marek.cyreren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.activity.MainActivity;
import com.cyreren.marek.cyreren.base.BaseFragment;

/**
 * Sign-up screen with name, e-mail and password fields; MainActivity reads them itself and
 * handles the sign-up button.
 */
public class SignUpFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up,container,false);
        // Set appropriate view
        ((MainActivity)getActivity()).setView();

        return view;
    }
}
