// Stand-in for Play services' Api, written from its callers (GoogleApiClient.Builder.addApi in MainActivity).
package com.google.android.gms.common.api;

/** Names one service a GoogleApiClient is built with (LocationServices.API, Places.GEO_DATA_API). */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
