// Stand-in for Google Maps: the real map needs Google Play services on a device, which this host
// does not have. Keeps its markers, camera target and zoom range, and after each change refreshes
// the text its SupportMapFragment shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final SupportMapFragment fragment;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float minZoom = 2;
    private float maxZoom = 21;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        fragment.showMapState();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        fragment.showMapState();
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        fragment.showMapState();
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
        fragment.showMapState();
    }

    /** Nothing is ever animated here. */
    public void stopAnimation() {
    }

    /** Removes every marker; the camera stays where it is. */
    public void clear() {
        markers.clear();
        fragment.showMapState();
    }

    /** The map as text, one line for the camera and one per marker. */
    String describe() {
        StringBuilder text = new StringBuilder("Map");
        text.append("\nCamera: ").append(cameraTarget == null ? "not set" : format(cameraTarget));
        text.append("\nZoom: ").append(minZoom).append(" - ").append(maxZoom);
        if (markers.isEmpty()) {
            text.append("\nNo markers");
        }
        for (MarkerOptions marker : markers) {
            text.append("\nMarker: ").append(marker.getTitle()).append(" at ")
                    .append(marker.getPosition() == null ? "no position" : format(marker.getPosition()));
        }
        return text.toString();
    }

    private static String format(LatLng latLng) {
        return latLng.latitude + ", " + latLng.longitude;
    }
}
