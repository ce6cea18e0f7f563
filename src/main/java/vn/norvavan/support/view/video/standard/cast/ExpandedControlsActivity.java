/*
 * Adds a queue list and a repeat-mode button to the Cast framework's expanded controller screen.
 * While the activity is resumed, it keeps the current session's remote media client in a field and
 * registers a listener on it. A session listener keeps that field up to date as sessions start,
 * resume, suspend or end. Status and queue updates from the client refill the adapter with the
 * receiver's queue items and refresh the repeat icon. The button reads the current repeat mode and
 * asks the receiver for the next one, so the icon changes only when the resulting status update
 * comes back.
 */
package vn.norvavan.support.view.video.standard.cast;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import java.util.ArrayList;

import vn.norvavan.support.R;
import vn.norvavan.support.view.video.standard.cast.queue.QueueAdapter;

public class ExpandedControlsActivity extends ExpandedControllerActivity {

    QueueAdapter mQueueAdapter;
    RecyclerView mRecyclerView;
    /**
     * Set in onCreate; the click handler and updateRepeatModeButton both read it, so neither may
     * run before onCreate.
     */
    ImageButton ibRepeatMode;
    private CastContext mCastContext;

    /**
     * Client of the connected session, or null when none is connected; onResume and the session
     * callbacks set it, and the button and update code read it.
     */
    private RemoteMediaClient mRemoteMediaClient;
    /**
     * Each listener is a single instance per activity because removeListener and
     * removeSessionManagerListener need the same object that was added.
     */
    private final RemoteMediaClient.Listener mRemoteMediaClientListener = new MyRemoteMediaClientListener();
    private final SessionManagerListener<CastSession> mSessionManagerListener = new MySessionManagerListener();


    /**
     * Returns null both when there is no current session and when it is not connected, so callers
     * need only one null check.
     */
    private RemoteMediaClient getRemoteMediaClient() {
        CastSession castSession = mCastContext.getSessionManager().getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            return null;
        }
        return castSession.getRemoteMediaClient();
    }

    private void setupRecycler() {
        // The adapter starts with an empty list; real items arrive in onResume or on the first
        // status or queue update.
        mQueueAdapter = new QueueAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mQueueAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mCastContext must be set here, before onResume and onPause use its session manager.
        mCastContext = CastContext.getSharedInstance(this);
        mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);

        // The lookup must come before setupRecycler, which attaches the adapter to this view.
        mRecyclerView = findViewById(R.id.recycler_queue_items);
        setupRecycler();

        ibRepeatMode = findViewById(R.id.button_repeat_mode);
        ibRepeatMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored when there is no client or no status yet, and a mode outside
                // the four cases sends nothing; for example, from REPEAT_SINGLE it requests
                // ALL_AND_SHUFFLE.
                if (mRemoteMediaClient != null) {
                    MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();
                    if (mediaStatus != null) {
                        // Cycle: off -> all -> single -> all and shuffle -> off
                        switch (mediaStatus.getQueueRepeatMode()) {
                            case MediaStatus.REPEAT_MODE_REPEAT_OFF:
                                mRemoteMediaClient.queueSetRepeatMode(MediaStatus.REPEAT_MODE_REPEAT_ALL, null);
                                break;
                            case MediaStatus.REPEAT_MODE_REPEAT_ALL:
                                mRemoteMediaClient.queueSetRepeatMode(MediaStatus.REPEAT_MODE_REPEAT_SINGLE, null);
                                break;
                            case MediaStatus.REPEAT_MODE_REPEAT_SINGLE:
                                mRemoteMediaClient.queueSetRepeatMode(MediaStatus.REPEAT_MODE_REPEAT_ALL_AND_SHUFFLE, null);
                                break;
                            case MediaStatus.REPEAT_MODE_REPEAT_ALL_AND_SHUFFLE:
                                mRemoteMediaClient.queueSetRepeatMode(MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        // The back icon is replaced only when the theme supplies an action bar.
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The parent's menu is kept, then this screen's menu is inflated and its route item is
        // turned into the cast button; returning true shows the menu.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        CastButtonFactory.setUpMediaRouteButton(
                this,
                menu,
                R.id.media_route_menu_item);

        return true;
    }

    @Override
    protected void onPause() {
        // Both listeners come off here so no callbacks arrive while paused; onResume adds them
        // back and fetches the client again.
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
        }
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The session listener is registered before fetching the client so a session that starts
        // afterwards still gets picked up. The client is fetched again, since the session may
        // have changed while the listener was off.
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        mRemoteMediaClient = getRemoteMediaClient();
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.addListener(mRemoteMediaClientListener);

            MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();
            // A null status passes null to setItems rather than an empty list.
            mQueueAdapter.setItems(mediaStatus == null ? null : mediaStatus.getQueueItems());
            mQueueAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Maps the receiver's repeat mode to an icon; an unknown mode or missing status leaves the
     * icon as it was.
     */
    public void updateRepeatModeButton() {
        if (mRemoteMediaClient != null) {
            MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                switch (mediaStatus.getQueueRepeatMode()) {
                    case MediaStatus.REPEAT_MODE_REPEAT_OFF:
                        ibRepeatMode.setImageResource(R.drawable.ic_repeat_off); // inactive
                        break;
                    case MediaStatus.REPEAT_MODE_REPEAT_ALL:
                        ibRepeatMode.setImageResource(R.drawable.ic_repeat);
                        break;
                    case MediaStatus.REPEAT_MODE_REPEAT_SINGLE:
                        ibRepeatMode.setImageResource(R.drawable.ic_repeat_one);
                        break;
                    case MediaStatus.REPEAT_MODE_REPEAT_ALL_AND_SHUFFLE:
                        ibRepeatMode.setImageResource(R.drawable.ic_shuffle);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Started and resumed sessions fetch the client again and attach the media listener; ended and
     * suspended ones detach it and clear the field. The remaining callbacks do nothing.
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // The listener is removed before the field is cleared, since afterwards the old client
            // could no longer be reached.
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
            }
            mRemoteMediaClient = null;
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            mRemoteMediaClient = getRemoteMediaClient();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.addListener(mRemoteMediaClientListener);
            }
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            mRemoteMediaClient = getRemoteMediaClient();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.addListener(mRemoteMediaClientListener);
            }
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
            }
            mRemoteMediaClient = null;
        }
    }

    /**
     * Both status and queue updates go through updateMediaQueue, and the other callbacks are
     * ignored.
     */
    private class MyRemoteMediaClientListener implements RemoteMediaClient.Listener {

        @Override
        public void onStatusUpdated() {
            updateMediaQueue();
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onQueueStatusUpdated() {
            updateMediaQueue();
        }

        /**
         * In the paths shown, this listener is added only after mRemoteMediaClient is set
         * non-null, and removed before the field is cleared. The list is refreshed first, then the
         * repeat icon.
         */
        private void updateMediaQueue() {
            MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();
            mQueueAdapter.setItems(mediaStatus == null ? null : mediaStatus.getQueueItems());
            mQueueAdapter.notifyDataSetChanged();
            updateRepeatModeButton();
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onPreloadStatusUpdated() {
        }
    }

}
