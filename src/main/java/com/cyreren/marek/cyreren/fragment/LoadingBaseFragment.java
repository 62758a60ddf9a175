/*
 * Inflates a static loading layout and nothing more: no views are bound and no data is read, so
 * the fragment holds no state of its own.
 */
package com.cyreren.marek.cyreren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyreren.marek.cyreren.R;

public class LoadingBaseFragment extends Fragment {

    public LoadingBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading_base, container, false);
    }
}
