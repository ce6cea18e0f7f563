/*
 * Resolves a theme attribute in the context's theme, following references, and returns the
 * resolved data: the packed colour for a colour attribute, or 0 when unresolved.
 */
package vn.norvavan.support.app.news.helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ThemeHelper {
    public static int getColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }
}
