/*
 * Stand-in for the cast SDK's MediaStatus (play-services-cast is not served here): the status of a
 * receiver's queue. With no cast device there is never a receiver to report one.
 */
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.List;

public class MediaStatus {

    public static final int REPEAT_MODE_REPEAT_OFF = 0;
    public static final int REPEAT_MODE_REPEAT_ALL = 1;
    public static final int REPEAT_MODE_REPEAT_SINGLE = 2;
    public static final int REPEAT_MODE_REPEAT_ALL_AND_SHUFFLE = 3;

    private final List<MediaQueueItem> mQueueItems = new ArrayList<>();
    private int mRepeatMode;
    private int mCurrentItemId;

    MediaStatus() {
    }

    public List<MediaQueueItem> getQueueItems() {
        return mQueueItems;
    }

    public int getQueueRepeatMode() {
        return mRepeatMode;
    }

    public int getCurrentItemId() {
        return mCurrentItemId;
    }

    public Integer getIndexById(int itemId) {
        for (int i = 0; i < mQueueItems.size(); i++) {
            if (mQueueItems.get(i).getItemId() == itemId) return i;
        }
        return null;
    }

    public MediaQueueItem getQueueItem(int index) {
        return index >= 0 && index < mQueueItems.size() ? mQueueItems.get(index) : null;
    }
}
