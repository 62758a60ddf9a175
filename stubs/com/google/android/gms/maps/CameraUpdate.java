// Stand-in for Google Maps: the real map needs Google Play services on a device, which this host
// does not have. A camera move: only the new target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
