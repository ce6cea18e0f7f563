/*
 * Stand-in for Play services' Status (play-services-base is not served here).
 */
package com.google.android.gms.common.api;

public final class Status implements Result {

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
