// Stand-in for Play services' maps CameraUpdate, written from its callers (CompanyFragment, CompanyFragmentMap, SelectProFragment).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move: the position the camera ends at. */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
