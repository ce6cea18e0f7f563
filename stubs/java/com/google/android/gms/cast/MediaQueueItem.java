/*
 * Stand-in for the cast SDK's MediaQueueItem (play-services-cast is not served here).
 */
package com.google.android.gms.cast;

public class MediaQueueItem {

    private final MediaInfo mMedia;
    private int mItemId;

    private MediaQueueItem(MediaInfo media) {
        mMedia = media;
    }

    public MediaInfo getMedia() {
        return mMedia;
    }

    /**
     * Ids are given by the receiver's queue; an item not yet queued has 0.
     */
    public int getItemId() {
        return mItemId;
    }

    public static class Builder {
        private final MediaInfo mMedia;

        public Builder(MediaInfo media) {
            mMedia = media;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(mMedia);
        }
    }
}
