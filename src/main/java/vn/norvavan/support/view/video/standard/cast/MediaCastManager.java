package vn.norvavan.support.view.video.standard.cast;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

import vn.norvavan.support.R;

/**
 * A cast manager for casting media to connected cast devices.
 */
public class MediaCastManager {

    // Logger tag
    private static final String TAG = "MediaCastManager";

    // Cast context instance
    CastContext mCastContext;
    // Application context
    Context mContext;
    // Media router
    private MediaRouter mRouter;
    // Cast session manager listener
    private SessionManagerListener<CastSession> mSessionManagerListener;
    // Cast session instance
    CastSession mCastSession;
    // Queuing media instance
    MediaInfo mQueueMedia;
    // Queuing autoplay
    boolean mQueueAutoPlay = true;
    // Queuing start position (millisecond)
    long mQueueStartPosition = 0;

    // Singleton instance
    private static MediaCastManager ourInstance = new MediaCastManager();

    /**
     * Default constructor, make sure manager is singleton
     */
    private MediaCastManager() {
    }

    /**
     * Get manager instance
     *
     * @return media cast manager
     */
    public static MediaCastManager getInstance() {
        return ourInstance;
    }

    /**
     * Add a new media to queue to be played on cast device
     *
     * @param media media to be added.
     */
    public void addToQueueCastDevice(MediaInfo media) {
        // Does nothing when there is no session, and media already in the remote queue is never
        // added twice.
        if (media != null && hasCastDevice()) {
            if (!isInRemote(media)) {
                MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(media).build();
                MediaStatus mediaStatus = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaStatus();
                PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult;
                // A non-empty queue gets the item appended; otherwise a new queue is loaded with
                // this single item starting at index 0 and position 0.
                if (mediaStatus != null && mediaStatus.getQueueItems() != null && mediaStatus.getQueueItems().size() > 0) {
                    pendingResult = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().queueAppendItem(
                            mediaQueueItem, null);
                } else {
                    MediaQueueItem[] mediaQueueItems = new MediaQueueItem[]{mediaQueueItem};
                    pendingResult = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().queueLoad(
                            mediaQueueItems, 0, 0, null);
                }
                // The result callback takes an Activity, so it is attached only when the stored
                // context is a FragmentActivity; otherwise failures show no message.
                if (mContext instanceof FragmentActivity) {
                    pendingResult.setResultCallback(new ResolvingResultCallbacks<RemoteMediaClient.MediaChannelResult>(
                            (Activity) mContext, 0) {
                        @Override
                        public void onSuccess(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        }

                        @Override
                        public void onUnresolvableFailure(@NonNull Status status) {
                            Toast.makeText(mContext, R.string.cast_error_noti, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // The loading message is shown right after the request is sent, before the result
                // is known.
                Toast.makeText(mContext, R.string.loading_cast_noti, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Get current item from queue
     *
     * @return current item.
     */
    public MediaQueueItem getCurrentItem() {
        // Each step of the chain is checked for null, so this returns null when there is no
        // context, session or client.
        if (mCastContext != null && mCastContext.getSessionManager().getCurrentCastSession() != null
                && mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient() != null)
            return mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().getCurrentItem();
        return null;
    }

    /**
     * Check if there is any connected cast device
     *
     * @return true if having a connected cast device.
     */
    public boolean hasCastDevice() {
        if (mCastContext != null) {
            CastSession castSession = mCastContext.getSessionManager().getCurrentCastSession();
            return castSession != null && castSession.getRemoteMediaClient() != null;
        }
        return false;
    }

    /**
     * Initialize media cast manager
     * This func always need to be called before doing any operation
     *
     * @param context context where cast manager will live
     */
    public void init(@NonNull Context context) {
        // When casting is unsupported nothing is stored, so mCastContext stays null and isActive
        // and hasCastDevice return false.
        if (isSupportCasting(context)) {
            mContext = context;
            mRouter = MediaRouter.getInstance(mContext);
            mCastContext = CastContext.getSharedInstance(mContext);
            if (mSessionManagerListener != null) {
                mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
            }
            mSessionManagerListener =
                    new SessionManagerListener<CastSession>() {
                        @Override
                        public void onSessionStarting(CastSession session) {
                            Log.d(TAG, "onSessionStarting: ");
                        }

                        @Override
                        public void onSessionStarted(CastSession session, String sessionId) {
                            Log.d(TAG, "onSessionStarted: ");
                            onApplicationConnected(session);
                        }

                        @Override
                        public void onSessionStartFailed(CastSession session, int error) {
                            Log.d(TAG, "onSessionStartFailed: ");
                            onApplicationDisconnected();
                        }

                        @Override
                        public void onSessionEnding(CastSession session) {
                            Log.d(TAG, "onSessionEnding: ");
                        }

                        @Override
                        public void onSessionEnded(CastSession session, int error) {
                            Log.d(TAG, "onSessionEnded: ");
                            // An ended session is not kept, and pending media waits for the next
                            // session.
                            onApplicationDisconnected();
                        }

                        @Override
                        public void onSessionResuming(CastSession session, String sessionId) {
                            Log.d(TAG, "onSessionResuming: ");
                        }

                        @Override
                        public void onSessionResumed(CastSession session, boolean wasSuspended) {
                            Log.d(TAG, "onSessionResumed: ");
                            onApplicationConnected(session);
                        }

                        @Override
                        public void onSessionResumeFailed(CastSession session, int error) {
                            Log.d(TAG, "onSessionResumeFailed: ");
                            onApplicationDisconnected();
                        }

                        @Override
                        public void onSessionSuspended(CastSession session, int reason) {
                            Log.d(TAG, "onSessionSuspended: ");
                        }

                        // Plays media kept by queueMedia once a session is up, then resets the
                        // pending state so it plays only once.
                        private void onApplicationConnected(CastSession castSession) {
                            Log.d(TAG, "onApplicationConnected: ");
                            mCastSession = castSession;
                            if (mQueueMedia != null) {
                                queueAndPlayCastDevice(mQueueMedia, mQueueStartPosition);
                                mQueueMedia = null;
                                mQueueStartPosition = 0;
                                mQueueAutoPlay = true;
                            }
                        }

                        private void onApplicationDisconnected() {
                            mCastSession = null;
                        }
                    };
            // The listener of an earlier init was removed above, and removing this one before
            // adding it means it is not registered twice.
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    /**
     * Check if manager is init or not
     *
     * @return true if manager is ready to use.
     */
    public boolean isActive() {
        return mCastContext != null;
    }

    /**
     * Check if a media is in queue/playing or not already
     *
     * @param media media to be checked
     * @return true if being in queue/playing
     */
    public boolean isInRemote(MediaInfo media) {
        if (hasCastDevice()) {
            MediaStatus mediaStatus = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaStatus();
            if (media != null && mediaStatus != null) {
                List<MediaQueueItem> mediaQueueItems = mediaStatus.getQueueItems();
                if (mediaQueueItems != null) {
                    for (MediaQueueItem mediaQueueItem : mediaQueueItems) {
                        // Queue entries are matched to the media by content id,
                        // compared with equals.
                        if (mediaQueueItem.getMedia().getContentId().equals(media.getContentId()))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check if app can support cast feature or not
     *
     * @param context current context to get application context
     * @return true if app support cast feature.
     */
    public boolean isSupportCasting(Context context) {
        try {
            Class.forName("android.support.v7.app.MediaRouteButton");
            Class.forName("com.google.android.gms.cast.framework.CastContext");
            // Casting needs both classes present and a successful availability check.
            int err = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            return err == ConnectionResult.SUCCESS;
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }

    /**
     * Load a media to be played on cast device
     *
     * @param media         media to be added
     * @param autoPlay      autoplay flag (not used)
     * @param startPosition start position in millisecond
     */
    public void loadMedia(MediaInfo media, boolean autoPlay, long startPosition) {
        if (media != null && hasCastDevice()) {
            // New media is queued and played from the given position; media already in the queue
            // is played at once, and the start position is not used.
            if (!isInRemote(media)) {
                queueAndPlayCastDevice(media, startPosition);
                return;
            }
            playNow(media);
        }
    }

    /**
     * Play a media in queue, queueing it first if it is not there
     *
     * @param media media to be played
     */
    public void playNow(MediaInfo media) {
        if (hasCastDevice()) {
            if (media != null) {
                MediaStatus mediaStatus = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaStatus();
                if (mediaStatus != null) {
                    List<MediaQueueItem> mediaQueueItems = mediaStatus.getQueueItems();
                    boolean found = false;
                    if (mediaQueueItems != null) {
                        for (MediaQueueItem mediaQueueItem : mediaQueueItems) {
                            if (mediaQueueItem.getMedia().getContentId().equals(media.getContentId())) {
                                found = true;
                                mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().queueJumpToItem(mediaQueueItem.getItemId(), null);
                                mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().play();
                                break;
                            }
                        }
                    }
                    // The fallback always starts at position 0.
                    if (!found)
                        queueAndPlayCastDevice(media, 0);
                }
            }
        }
    }

    /**
     * Play a media in queue immediately
     *
     * @param mediaQueueItem media to be played
     */
    public void playNow(MediaQueueItem mediaQueueItem) {
        if (hasCastDevice()) {
            if (mediaQueueItem != null) {
                mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().queueJumpToItem(mediaQueueItem.getItemId(), null);
                mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().play();
            }
        }
    }

    /**
     * Queue a media to be played on cast device
     *
     * @param media         media to be added
     * @param startPosition start position in millisecond
     */
    public void queueAndPlayCastDevice(MediaInfo media, long startPosition) {
        if (media != null && hasCastDevice()) {
            if (!isInRemote(media)) {
                MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(media).build();
                PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult;
                MediaStatus mediaStatus = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaStatus();
                if (mediaStatus != null && mediaStatus.getQueueItems() != null && mediaStatus.getQueueItems().size() > 0) {
                    // Finds the index of the current item, e.g. with 5 items and the current one
                    // at index 4, the new item goes to the end; at index 1 it goes before the item
                    // at index 2.
                    int current = mediaStatus.getIndexById(mediaStatus.getCurrentItemId());
                    if (current == mediaStatus.getQueueItems().size() - 1) {
                        // Passing 0 as the insert-before id appends the item to the end of the
                        // queue.
                        pendingResult = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().queueInsertAndPlayItem(
                                mediaQueueItem, 0, startPosition, null);
                    } else {
                        pendingResult = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().queueInsertAndPlayItem(
                                mediaQueueItem, mediaStatus.getQueueItem(current + 1).getItemId(), startPosition, null);
                    }
                } else {
                    MediaQueueItem[] mediaQueueItems = new MediaQueueItem[]{mediaQueueItem};
                    pendingResult = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().queueLoad(
                            mediaQueueItems, 0, 0, startPosition, null);
                }
                if (mContext instanceof FragmentActivity) {
                    pendingResult.setResultCallback(new ResolvingResultCallbacks<RemoteMediaClient.MediaChannelResult>(
                            (Activity) mContext, 0) {
                        @Override
                        public void onSuccess(@NonNull RemoteMediaClient.MediaChannelResult result) {
                            // Once the insert succeeds, the call here runs a further command on
                            // the remote client.
                            mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().play();
                        }

                        @Override
                        public void onUnresolvableFailure(@NonNull Status status) {
                            Toast.makeText(mContext, R.string.cast_error_noti, Toast.LENGTH_SHORT).show();
                            // On failure the selected route is released so the app stops casting.
                            if (mRouter.getSelectedRoute() != null)
                                mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                        }
                    });
                }
                Toast.makeText(mContext, R.string.loading_cast_noti, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keep a media to be queued and played once a cast session connects
     *
     * @param media media to be queued
     */
    public void queueMedia(final MediaInfo media) {
        // Only one pending media is kept; a later call replaces an earlier one.
        mQueueMedia = media;
        mQueueAutoPlay = true;
        mQueueStartPosition = 0;
    }

    /**
     * Keep a media to be queued and played once a cast session connects
     *
     * @param media         media to be queued
     * @param autoPlay      autoplay flag
     * @param startPosition start position in millisecond
     */
    public void queueMedia(final MediaInfo media, boolean autoPlay, long startPosition) {
        // The autoplay flag is stored, but the replay on connect does not read it.
        mQueueMedia = media;
        mQueueAutoPlay = autoPlay;
        mQueueStartPosition = startPosition;
    }

    /**
     * Remove a media from queue if existed
     *
     * @param mediaQueueItem media to be removed
     */
    public void removeMedia(MediaQueueItem mediaQueueItem) {
        if (hasCastDevice()) {
            if (mediaQueueItem != null) {
                mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().queueRemoveItem(mediaQueueItem.getItemId(), null);
                mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().play();
            }
        }
    }
}
