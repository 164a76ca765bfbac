// Stand-in for Play services' ResultCallback, written from its callers in LocationSelectorFragment and ProfilEditFragment.
package com.google.android.gms.common.api;

/** Receives a PendingResult's result on the main thread. */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
