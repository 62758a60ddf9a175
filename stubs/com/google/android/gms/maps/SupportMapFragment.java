// Stand-in for Google Maps: the real map needs Google Play services on a device, which this host
// does not have. Instead of map tiles its view is a TextView that shows the map's state: camera
// target, zoom range and each marker's title and position.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);
    private TextView mapText;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapText = new TextView(inflater.getContext());
        showMapState();
        return mapText;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapText = null;
    }

    /** Hands the map to the callback later on the main thread, never inside this call. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void showMapState() {
        if (mapText != null) {
            mapText.setText(map.describe());
        }
    }
}
