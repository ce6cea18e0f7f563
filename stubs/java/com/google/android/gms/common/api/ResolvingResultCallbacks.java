/*
 * Stand-in for Play services' ResolvingResultCallbacks (play-services-base is not served here).
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.support.annotation.NonNull;

public abstract class ResolvingResultCallbacks<R extends Result> {

    protected ResolvingResultCallbacks(@NonNull Activity activity, int requestCode) {
    }

    public abstract void onSuccess(@NonNull R result);

    public abstract void onUnresolvableFailure(@NonNull Status status);
}
