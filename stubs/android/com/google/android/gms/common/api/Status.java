// Stand-in for Play services' Status, written from its callers in LocationSelectorFragment and ProfilEditFragment.
package com.google.android.gms.common.api;

/** A call's outcome: status code 0 is success. */
public final class Status implements Result {
    public static final Status SUCCESS = new Status(0, "SUCCESS");

    private final int statusCode;
    private final String message;

    public Status(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", message=" + message + "}";
    }
}
