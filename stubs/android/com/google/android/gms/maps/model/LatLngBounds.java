// Stand-in for Play services' maps LatLngBounds, written from its callers (BrinerexFragment, LocationSelectorFragment, ProfilEditFragment).
package com.google.android.gms.maps.model;

/** A box given by its south-west and north-east corners. */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
