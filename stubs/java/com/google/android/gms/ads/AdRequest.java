/*
 * Stand-in for Google Mobile Ads' AdRequest (the SDK is not served here). Only the members the app
 * calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
