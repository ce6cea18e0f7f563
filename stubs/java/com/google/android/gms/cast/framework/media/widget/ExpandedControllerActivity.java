/*
 * Stand-in for the cast framework's ExpandedControllerActivity (play-services-cast-framework is not
 * served here): the full-screen controller of a cast session; with no cast device nothing opens it.
 */
package com.google.android.gms.cast.framework.media.widget;

import android.support.v7.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}
