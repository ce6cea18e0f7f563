/*
 * Stand-in for Play services' ConnectionResult (play-services-base is not served here): the result
 * codes of the availability check.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
