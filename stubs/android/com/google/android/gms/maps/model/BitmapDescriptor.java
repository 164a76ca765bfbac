// Stand-in for Play services' maps BitmapDescriptor, written from its callers (CompanyFragment, CompanyFragmentMap, SelectProFragment).
package com.google.android.gms.maps.model;

/** A marker image, which a map that draws nothing does not show. */
public final class BitmapDescriptor {
}
