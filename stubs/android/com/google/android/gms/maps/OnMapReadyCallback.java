// Stand-in for Play services' OnMapReadyCallback, written from its callers (CompanyFragment, CompanyFragmentMap, SelectProFragment).
package com.google.android.gms.maps;

/** Receives the map of a SupportMapFragment. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
