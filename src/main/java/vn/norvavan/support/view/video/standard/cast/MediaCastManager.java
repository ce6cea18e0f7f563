package vn.norvavan.support.view.video.standard.cast;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.b;
import com.google.android.gms.cast.framework.d;
import com.google.android.gms.cast.framework.h;
import com.google.android.gms.cast.framework.media.f;
import com.google.android.gms.cast.i;
import com.google.android.gms.cast.j;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.c;

import java.util.List;

import vn.norvavan.support.R;

/**
 * A cast manager for casting media to connected cast devices.
 */
public class MediaCastManager {

    // Logger tag
    private static final String TAG = "MediaCastManager";

    // Cast context instance
    b mCastContext;
    // Application context
    Context mContext;
    // Media router
    private MediaRouter mRouter;
    // Cast session manager listener
    private h<d> mSessionManagerListener;
    // Cast session instance
    d mCastSession;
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
                i mediaQueueItem = new i.a_2(media).a();
                j mediaStatus = mCastContext.b().b().a().g();
                e<f.b> pendingResult;
                // A non-empty queue gets the item appended; otherwise a new queue is loaded with
                // this single item starting at index 0 and position 0.
                if (mediaStatus != null && mediaStatus.n() != null && mediaStatus.n().size() > 0) {
                    pendingResult = mCastContext.b().b().a().a(
                            mediaQueueItem, null);
                } else {
                    i[] mediaQueueItems = new i[]{mediaQueueItem};
                    pendingResult = mCastContext.b().b().a().a(
                            mediaQueueItems, 0, 0, null);
                }
                // The result callback takes an Activity, so it is attached only when the stored
                // context is a FragmentActivity; otherwise failures show no message.
                if (mContext instanceof FragmentActivity) {
                    pendingResult.a(new com.google.android.gms.common.api.h<f.b>(
                            (Activity) mContext, 0) {
                        @Override
                        public void onSuccess(@NonNull f.b result) {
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
    public i getCurrentItem() {
        // Each step of the chain is checked for null, so this returns null when there is no
        // context, session or client.
        if (mCastContext != null && mCastContext.b().b() != null
                && mCastContext.b().b().a() != null)
            return mCastContext.b().b().a().p();
        return null;
    }

    /**
     * Check if there is any connected cast device
     *
     * @return true if having a connected cast device.
     */
    public boolean hasCastDevice() {
        if (mCastContext != null) {
            d castSession = mCastContext.b().b();
            return castSession != null && castSession.a() != null;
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
            mCastContext = b.a(mContext);
            mSessionManagerListener =
                    new h<d>() {
                        @Override
                        public void onSessionStarting(d session) {
                            Log.d(TAG, "onSessionStarting: ");
                        }

                        @Override
                        public void onSessionStarted(d session, String sessionId) {
                            Log.d(TAG, "onSessionStarted: ");
                            onApplicationConnected(session);
                        }

                        @Override
                        public void onSessionStartFailed(d session, int error) {
                            Log.d(TAG, "onSessionStartFailed: ");
                            onApplicationDisconnected();
                        }

                        @Override
                        public void onSessionEnding(d session) {
                            Log.d(TAG, "onSessionEnding: ");
                        }

                        @Override
                        public void onSessionEnded(d session, int error) {
                            Log.d(TAG, "onSessionEnded: ");
                            // An ended session is passed to onApplicationConnected too, so it
                            // stores the session and replays any pending media.
                            onApplicationConnected(session);
                        }

                        @Override
                        public void onSessionResuming(d session, String sessionId) {
                            Log.d(TAG, "onSessionResuming: ");
                        }

                        @Override
                        public void onSessionResumed(d session, boolean wasSuspended) {
                            Log.d(TAG, "onSessionResumed: ");
                            onApplicationConnected(session);
                        }

                        @Override
                        public void onSessionResumeFailed(d session, int error) {
                            Log.d(TAG, "onSessionResumeFailed: ");
                            onApplicationDisconnected();
                        }

                        @Override
                        public void onSessionSuspended(d session, int reason) {
                            Log.d(TAG, "onSessionSuspended: ");
                        }

                        // Plays media kept by queueMedia once a session is up, then resets the
                        // pending state so it plays only once.
                        private void onApplicationConnected(d castSession) {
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
                        }
                    };
            // Removing the listener before adding it means calling init again does not register
            // the listener twice.
            mCastContext.b().b(mSessionManagerListener, d.class);
            mCastContext.b().a(mSessionManagerListener, d.class);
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
            j mediaStatus = mCastContext.b().b().a().g();
            if (media != null && mediaStatus != null) {
                List<i> mediaQueueItems = mediaStatus.n();
                if (mediaQueueItems != null) {
                    for (i mediaQueueItem : mediaQueueItems) {
                        // Queue entries are matched to the media by the value each a() returns,
                        // compared with equals.
                        if (mediaQueueItem.a().a().equals(media.a()))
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
            Class.forName("com.google.android.gms.cast.framework.b");
            // Casting needs both classes present and a result of 0 from the availability check.
            int err = c.a().a(context);
            // 0 means Google Play services are available
            return err == 0;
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
                j mediaStatus = mCastContext.b().b().a().g();
                if (mediaStatus != null) {
                    List<i> mediaQueueItems = mediaStatus.n();
                    boolean found = false;
                    if (mediaQueueItems != null) {
                        for (i mediaQueueItem : mediaQueueItems) {
                            if (mediaQueueItem.a().a().equals(media.a())) {
                                found = true;
                                mCastContext.b().b().a().c(mediaQueueItem.b(), null);
                                mCastContext.b().b().a().c();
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
    public void playNow(i mediaQueueItem) {
        if (hasCastDevice()) {
            if (mediaQueueItem != null) {
                mCastContext.b().b().a().c(mediaQueueItem.b(), null);
                mCastContext.b().b().a().c();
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
                i mediaQueueItem = new i.a_2(media).a();
                e<f.b> pendingResult;
                j mediaStatus = mCastContext.b().b().a().g();
                if (mediaStatus != null && mediaStatus.n() != null && mediaStatus.n().size() > 0) {
                    // Finds the index of the current item, e.g. with 5 items and the current one
                    // at index 4, the new item goes to the end; at index 1 it goes before the item
                    // at index 2.
                    int current = mediaStatus.e(mediaStatus.j());
                    if (current == mediaStatus.n().size() - 1) {
                        // Passing 0 as the insert-before id appends the item to the end of the
                        // queue.
                        pendingResult = mCastContext.b().b().a().a(
                                mediaQueueItem, 0, startPosition, null);
                    } else {
                        pendingResult = mCastContext.b().b().a().a(
                                mediaQueueItem, mediaStatus.d(current + 1).b(), startPosition, null);
                    }
                } else {
                    i[] mediaQueueItems = new i[]{mediaQueueItem};
                    pendingResult = mCastContext.b().b().a().a(
                            mediaQueueItems, 0, 0, null);
                }
                if (mContext instanceof FragmentActivity) {
                    pendingResult.a(new com.google.android.gms.common.api.h<f.b>(
                            (Activity) mContext, 0) {
                        @Override
                        public void onSuccess(@NonNull f.b result) {
                            // Once the insert succeeds, the call here runs a further command on
                            // the remote client.
                            mCastContext.b().b().a().c();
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
    public void removeMedia(i mediaQueueItem) {
        if (hasCastDevice()) {
            if (mediaQueueItem != null) {
                mCastContext.b().b().a().b(mediaQueueItem.b(), null);
                mCastContext.b().b().a().c();
            }
        }
    }
}
