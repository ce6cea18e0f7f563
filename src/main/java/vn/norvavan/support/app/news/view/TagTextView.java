package vn.norvavan.support.app.news.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A tag chip; a click on one is told apart from other clicks by this type.
 */
public class TagTextView extends TextView {

    public TagTextView(Context context) {
        super(context);
    }
}
