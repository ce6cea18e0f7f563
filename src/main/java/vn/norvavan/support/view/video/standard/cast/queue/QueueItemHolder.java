/*
 * Binds one Cast queue item to a row and turns taps into commands on the shared MediaCastManager:
 * tapping the row plays that item now, and tapping the remove icon removes it. The row is tinted
 * when its item id matches the manager's current item. Clicks do nothing until bindData has stored
 * an item.
 */
package vn.norvavan.support.view.video.standard.cast.queue;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;

import vn.norvavan.support.R;
import vn.norvavan.support.view.video.standard.cast.MediaCastManager;

public class QueueItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView ivIcon;
    TextView tvTitle;

    ImageView ivRemove;

    View layoutContainer;
    View rootView;
    /**
     * Item from the latest bindData; rows are recycled, so it changes as the row is reused.
     */
    MediaQueueItem mMediaQueueItem;

    public QueueItemHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        layoutContainer = itemView.findViewById(R.id.layout_container);
        tvTitle = itemView.findViewById(R.id.tv_title);
        ivRemove = itemView.findViewById(R.id.iv_remove);

        // Both views share this listener; onClick tells them apart by reference.
        rootView.setOnClickListener(this);
        ivRemove.setOnClickListener(this);
    }

    public void bindData(MediaQueueItem data) {
        mMediaQueueItem = data;
        // Highlight the item that is currently playing
        if (MediaCastManager.getInstance().getCurrentItem() != null
                && MediaCastManager.getInstance().getCurrentItem().getItemId() == data.getItemId()) {
            // Translucent tint marks the row whose item id matches the current item; rows are
            // recycled, so the else branch must reset the background.
            layoutContainer.setBackgroundColor(0x3300C7A0);
        } else {
            layoutContainer.setBackgroundColor(Color.TRANSPARENT);
        }
        // Title comes from the item's media metadata under KEY_TITLE.
        tvTitle.setText(
                data.getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE)
        );
    }

    @Override
    public void onClick(View view) {
        if (view == rootView) {
            if (mMediaQueueItem != null) {
                MediaCastManager.getInstance().playNow(mMediaQueueItem);
            }
        } else if (view == ivRemove) {
            if (mMediaQueueItem != null) {
                MediaCastManager.getInstance().removeMedia(mMediaQueueItem);
            }
        }
    }
}
