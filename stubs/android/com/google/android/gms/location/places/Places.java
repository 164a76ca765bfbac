// Stand-in for Play services' Places, written from its callers (MainActivity, LocationSelectorFragment, ProfilEditFragment).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

/** The places service: its Api token and the geo data API over the stand-in's places file. */
public final class Places {
    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
