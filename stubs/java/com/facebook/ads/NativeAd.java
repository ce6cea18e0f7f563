/*
 * Stand-in for Facebook Audience Network's NativeAd (not served here): the in-house ad stand-in
 * never mediates one, so none is made.
 */
package com.facebook.ads;

public class NativeAd {

    private NativeAd() {
    }
}
