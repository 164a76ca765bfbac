// Stand-in for Play services' LocationServices, written from its caller MainActivity.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** The location service: its Api token and the fused location provider. */
public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
