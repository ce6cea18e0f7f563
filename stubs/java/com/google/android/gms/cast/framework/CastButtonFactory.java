/*
 * Stand-in for the cast framework's CastButtonFactory (play-services-cast-framework is not served
 * here): with no cast device the menu's route item stays hidden.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) item.setVisible(false);
        return item;
    }
}
