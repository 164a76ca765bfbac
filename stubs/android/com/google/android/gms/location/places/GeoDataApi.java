// Stand-in for Play services' GeoDataApi, written from its callers (LocationSelectorFragment, ProfilEditFragment, PlaceAutocompleteAdapter).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Places over the stand-in's own file, places.json beside this class (a few French addresses and
 * establishments). A prediction is a place whose name and address hold every word of the query,
 * ignoring case and accents; the bounds only bias real results, so they change nothing here.
 */
public class GeoDataApi {
    private static final Status NOT_FOUND = new Status(9011, "NOT_FOUND");

    private List<Place> places;

    private synchronized List<Place> places() {
        if (places == null) {
            places = new ArrayList<>();
            try {
                InputStream in = GeoDataApi.class.getResourceAsStream("places.json");
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                in.close();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    places.add(new Place(o.getString("id"), o.getString("name"), o.getString("address"),
                            new LatLng(o.getDouble("lat"), o.getDouble("lng")), "address".equals(o.getString("type"))));
                }
            } catch (Exception e) {
                throw new IllegalStateException("places.json of the Places stand-in is unreadable", e);
            }
        }
        return places;
    }

    /** Lower case without accents, one char per char of the text. */
    static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        String[] words = fold(query == null ? "" : query.trim()).split("[\\s,]+");
        List<AutocompletePrediction> found = new ArrayList<>();
        for (Place place : places()) {
            String text = fold(place.getName() + " " + place.getAddress());
            boolean matches = filter == null || filter.typeFilter != AutocompleteFilter.TYPE_FILTER_ADDRESS || place.isAddress;
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (matches) {
                found.add(new AutocompletePrediction(place, words));
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(Status.SUCCESS, found));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String placeId) {
        for (Place place : places()) {
            if (place.getId().equals(placeId)) {
                return new PendingResult<>(new PlaceBuffer(Status.SUCCESS, Collections.singletonList(place)));
            }
        }
        return new PendingResult<>(new PlaceBuffer(NOT_FOUND, Collections.<Place>emptyList()));
    }
}
