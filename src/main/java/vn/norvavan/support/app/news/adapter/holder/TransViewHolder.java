/*
 * Hands every touch on the item view to mTouchEvent when one is set and reports it consumed; with
 * none set the touch is left unhandled. Only the single-argument constructor installs this
 * listener.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.MotionEvent;
import android.view.View;

public class TransViewHolder extends BaseViewHolder {

    public TransViewHolder(View itemView) {
        super(itemView);
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventConsumed = false;
                if (mTouchEvent != null) {
                    mTouchEvent.onTouch(event, TransViewHolder.this);
                    eventConsumed = true;
                }
                return eventConsumed;
            }
        });
    }

    public TransViewHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }
}
