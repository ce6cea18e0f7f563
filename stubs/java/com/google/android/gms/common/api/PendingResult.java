/*
 * Stand-in for Play services' PendingResult (play-services-base is not served here).
 */
package com.google.android.gms.common.api;

public interface PendingResult<R extends Result> {
    void setResultCallback(ResolvingResultCallbacks<? super R> callback);
}
