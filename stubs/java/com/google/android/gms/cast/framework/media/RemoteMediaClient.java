/*
 * Stand-in for the cast framework's RemoteMediaClient (play-services-cast-framework is not served
 * here). A client belongs to a cast session, and with no cast device there is none, so no instance
 * is ever made.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import org.json.JSONObject;

public abstract class RemoteMediaClient {

    /**
     * The class is abstract, has only a private constructor and has no nested subclass, so no
     * instance can exist; the cast SDK's client is a concrete class that a connected session hands
     * out.
     */
    private RemoteMediaClient() {
    }

    public abstract MediaStatus getMediaStatus();

    public abstract MediaQueueItem getCurrentItem();

    public abstract PendingResult<MediaChannelResult> queueAppendItem(MediaQueueItem item, JSONObject customData);

    public abstract PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData);

    public abstract PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, long playPosition, JSONObject customData);

    public abstract PendingResult<MediaChannelResult> queueInsertAndPlayItem(MediaQueueItem item, int insertBeforeItemId, long playPosition, JSONObject customData);

    public abstract PendingResult<MediaChannelResult> queueJumpToItem(int itemId, JSONObject customData);

    public abstract PendingResult<MediaChannelResult> queueRemoveItem(int itemId, JSONObject customData);

    public abstract PendingResult<MediaChannelResult> queueSetRepeatMode(int repeatMode, JSONObject customData);

    public abstract PendingResult<MediaChannelResult> play();

    public abstract void addListener(Listener listener);

    public abstract void removeListener(Listener listener);

    public interface MediaChannelResult extends Result {
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }
}
