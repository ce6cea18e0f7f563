package vn.norvavan.support.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class Converter {

	/**
	 * convert from dp to px
	 *
	 * @param context
	 * @param dp
	 * @return
	 */
	public static float dpToPx(Context context, float dp) {
		Resources r = context.getResources();
		// Scales by the device's display density, so 10dp becomes 30px at density 3.0 and stays
		// 10px at density 1.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics());
	}

}
