/*
 * Launches the app's launcher activity against the test server and follows the activity it opens
 * next. Online, the splash must store six categories, World first, and lead to MainActivity.
 * Offline with nothing cached, no activity follows within 1500 ms, and the network error dialog
 * finishes the splash on OK.
 */
package com.landavan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.falversaaba.burmese.R;
import com.landavan.android.db.DatabaseManager;
import com.landavan.android.item.category.Category;
import com.landavan.android.screen.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's splash loads the categories and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public NewsServerRule server = new NewsServerRule();

    @Test
    public void splashStoresTheServersCategoriesAndOpensTheMainScreen() {
        // Follows the launcher to the activity it opens next, allowing up to 10000 ms.
        Activity main = AppDriver.followNext(AppDriver.launch(), 10000);

        assertTrue(main instanceof MainActivity);
        List<Category> stored = DatabaseManager.getInstance().getCategoryDao().getAllCategories();
        // All six categories are stored, in the server's order, with World first.
        assertEquals(6, stored.size());
        assertEquals("World", stored.get(0).getTitle());
    }

    @Test
    public void offlineWithoutCachedCategoriesShowsTheNetworkErrorAndClosesOnOk() {
        // Robolectric gives each test a fresh database, so with the server and network gone the
        // splash has no categories to use.
        server.stop();
        AppDriver.goOffline();

        Activity splash = AppDriver.launch();
        assertNull(AppDriver.followNext(splash, 1500));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(splash.getString(R.string.msg_err_network), message.getText().toString());
        // The dialog's OK button must finish the splash activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        assertTrue(splash.isFinishing());
    }
}
