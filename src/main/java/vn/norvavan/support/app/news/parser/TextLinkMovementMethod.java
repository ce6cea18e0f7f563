/*
 * Detects taps on URLSpan links in a TextView's text and passes the tapped link's URL to the
 * subclass. On a press it selects the link's text; on release it calls onLinkClick. The touch
 * point is first turned into a character offset in the text layout. Subclasses implement
 * onLinkClick, and its result decides whether the touch counts as handled.
 */
package vn.norvavan.support.app.news.parser;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Implement {@link LinkMovementMethod} help to detect specific {@link URLSpan} has been clicked.<br>
 * using:<br>
 * TextView.setMovementMethod(new TextLinkMovementMethod() {<br>
 *     &#64;Override<br>
 *     public boolean onLinkClick(String url) {<br>
 *         .return true: if the touch is handled<br>.
 *         .return false: if the touch is left unhandled<br>
 *     }<br>
 * });
 */
public abstract class TextLinkMovementMethod extends LinkMovementMethod {
    /**
     * Called only on ACTION_UP over a link, with the URL of the first URLSpan found at the touched
     * offset; returning false makes onTouchEvent return false.
     */
    public abstract boolean onLinkClick(String linkUrl);
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {

        // Only press and release are examined; every other action skips this block and reaches the
        // final return true, so it is consumed without calling the superclass.
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // View coordinates become layout coordinates: padding is removed and scroll is added,
            // e.g. x 120 with 16 left padding and scrollX 40 gives 144.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            // A zero-width range at the offset returns every URLSpan covering that character; only
            // the first is used.
            URLSpan[] link = buffer.getSpans(offset, offset, URLSpan.class);

            if (link.length > 0) {
                if (event.getAction()==MotionEvent.ACTION_UP) {
                    // let the listener decide whether the touch is handled
                    if (!onLinkClick(link[0].getURL())) {
                        // touch left unhandled
                        return false;
                    }
                } else {
                    // On press, the link's whole text range is selected as visual feedback.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
            }
        }
        // Reached for every case except a release that onLinkClick declined.
        return true;
    }
}
