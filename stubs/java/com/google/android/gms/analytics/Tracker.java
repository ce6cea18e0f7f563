/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics is not served here): hits are
 * dropped.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
    }
}
