/*
 * Feeds a RecyclerView with Cast queue items: each row is inflated from queue_item_row, wrapped in
 * a QueueItemHolder, and bound to the item at its position.
 */
package vn.norvavan.support.view.video.standard.cast.queue;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.cast.MediaQueueItem;

import java.util.List;

import vn.norvavan.support.R;

public class QueueAdapter extends RecyclerView.Adapter<QueueItemHolder> {

    /**
     * Held as passed, with no copy; a null list means zero rows.
     */
    List<MediaQueueItem> mItems;

    public QueueAdapter(List<MediaQueueItem> items) {
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public List<MediaQueueItem> getItems() {
        return mItems;
    }

    @Override
    public void onBindViewHolder(QueueItemHolder holder, int position) {
        holder.bindData(mItems.get(position));
    }

    @Override
    public QueueItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = layoutInflater.inflate(R.layout.queue_item_row, parent, false);
        return new QueueItemHolder(v);
    }

    /**
     * Only swaps the list; the caller must notify the adapter for rows to redraw.
     */
    public void setItems(List<MediaQueueItem> items) {
        this.mItems = items;
    }
}
