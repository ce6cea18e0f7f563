/*
 * Stand-in for Play services' Result (play-services-base is not served here).
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
