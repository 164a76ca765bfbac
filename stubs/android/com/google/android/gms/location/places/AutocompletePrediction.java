// Stand-in for Play services' AutocompletePrediction, written from its callers (LocationSelectorFragment, ProfilEditFragment, PlaceAutocompleteAdapter).
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * One autocomplete prediction: the place id, the primary text (the place's name), the secondary
 * text (the rest of its address) and the full text. The texts come with the given style on the
 * words of the query that they contain.
 */
public class AutocompletePrediction {
    private final Place place;
    private final String[] queryWords;

    AutocompletePrediction(Place place, String[] queryWords) {
        this.place = place;
        this.queryWords = queryWords;
    }

    public String getPlaceId() {
        return place.getId();
    }

    public CharSequence getPrimaryText(CharacterStyle style) {
        return styled(place.getName().toString(), style);
    }

    public CharSequence getSecondaryText(CharacterStyle style) {
        String address = place.getAddress().toString(), name = place.getName() + ", ";
        return styled(address.startsWith(name) ? address.substring(name.length()) : address, style);
    }

    public CharSequence getFullText(CharacterStyle style) {
        String address = place.getAddress().toString();
        return styled(address.startsWith(place.getName().toString()) ? address : place.getName() + ", " + address, style);
    }

    private CharSequence styled(String text, CharacterStyle style) {
        SpannableString spannable = new SpannableString(text);
        String folded = GeoDataApi.fold(text);
        for (String word : queryWords) {
            int at = style == null || word.isEmpty() ? -1 : folded.indexOf(word);
            if (at >= 0) {
                spannable.setSpan(CharacterStyle.wrap(style), at, at + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** The full text, which lists of predictions show. */
    @Override
    public String toString() {
        return getFullText(null).toString();
    }
}
