// Stand-in for Google Maps: the real map needs Google Play services on a device, which this host
// does not have. Receives the map from SupportMapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
