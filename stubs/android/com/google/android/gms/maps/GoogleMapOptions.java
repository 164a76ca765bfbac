// Stand-in for Play services' GoogleMapOptions, written from its caller CompanyFragment.
package com.google.android.gms.maps;

/** Options of a new map. Lite mode (a still picture of the map) changes nothing in the plain stand-in map. */
public final class GoogleMapOptions {

    public GoogleMapOptions liteMode(boolean liteMode) {
        return this;
    }
}
