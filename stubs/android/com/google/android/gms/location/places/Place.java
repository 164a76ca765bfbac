// Stand-in for Play services' Place, written from its callers in LocationSelectorFragment and ProfilEditFragment.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** A place of the stand-in's places file: id, name, full address, position and kind. */
public class Place {
    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    final boolean isAddress;

    Place(String id, String name, String address, LatLng latLng, boolean isAddress) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.isAddress = isAddress;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
