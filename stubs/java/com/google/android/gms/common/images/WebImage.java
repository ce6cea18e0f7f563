/*
 * Stand-in for Play services' WebImage (play-services-base is not served here).
 */
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {

    private final Uri mUrl;

    public WebImage(Uri url) {
        mUrl = url;
    }
}
