// Stand-in for Play services' ConnectionResult, written from its caller MainActivity (onConnectionFailed).
package com.google.android.gms.common;

/** Why a GoogleApiClient failed to connect; the stand-in client never fails, so none is made. */
public final class ConnectionResult {
    private ConnectionResult() {
    }
}
