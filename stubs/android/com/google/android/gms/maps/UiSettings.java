// Stand-in for Play services' maps UiSettings, written from its callers (CompanyFragment, CompanyFragmentMap, SelectProFragment).
package com.google.android.gms.maps;

/** The map's controls: its toolbar and its gestures, which a map that draws nothing does not show. */
public final class UiSettings {
    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
