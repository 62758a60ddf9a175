/*
 * Shows a loading screen whose message depends on connectivity at the moment the view is created:
 * a no-internet text when offline, otherwise a loading-your-home text. The check is made once and
 * the text is not updated later.
 */
package com.cyreren.marek.cyreren.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.base.BaseFragment;

import java.util.Objects;

public class LoadingHomeFragment extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        TextView tvLoading = view.findViewById(R.id.loading_text);
        if (!isOnline()){
            tvLoading.setText(R.string.no_internet);
        }else {
            tvLoading.setText(R.string.loading_your_home);
        }
        return view;
    }

    /**
     * Reports online when an active network exists and is connected or connecting; no active
     * network counts as offline. It needs an attached activity, since requireNonNull throws
     * otherwise.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        @SuppressLint("MissingPermission") NetworkInfo netInfo = Objects.requireNonNull(cm).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
