/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here): the "sponsored" mark
 * of a native ad.
 */
package vn.norvavan.sdk.adx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AntsSponsorView extends TextView {

    private SponsorPosition mSponsorPosition = SponsorPosition.SPONSOR_TOP_RIGHT;

    public AntsSponsorView(Context context) {
        this(context, null);
    }

    public AntsSponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sponsored");
    }

    public void setSponsorPosition(SponsorPosition sponsorPosition) {
        mSponsorPosition = sponsorPosition;
    }

    public enum SponsorPosition {
        SPONSOR_TOP_LEFT,
        SPONSOR_TOP_RIGHT
    }
}
