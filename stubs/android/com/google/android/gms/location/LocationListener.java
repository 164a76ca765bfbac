// Stand-in for Play services' location LocationListener, written from its caller MainActivity.
package com.google.android.gms.location;

import android.location.Location;

/** Receives the fixes asked for with FusedLocationApi.requestLocationUpdates. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
