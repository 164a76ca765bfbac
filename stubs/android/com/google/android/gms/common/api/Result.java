// Stand-in for Play services' Result, written from its callers (PendingResult and ResultCallback users).
package com.google.android.gms.common.api;

/** What a PendingResult delivers: it carries its Status. */
public interface Result {
    Status getStatus();
}
