package vn.norvavan.support.view.video.standard.cast;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.cast.framework.d;
import com.google.android.gms.cast.framework.h;
import com.google.android.gms.cast.framework.media.b.a_2;
import com.google.android.gms.cast.framework.media.f;
import com.google.android.gms.cast.j;

import java.util.ArrayList;

import vn.norvavan.support.R;
import vn.norvavan.support.view.video.standard.cast.queue.QueueAdapter;

/**
 * Expanded cast controller screen that also shows the remote queue and a repeat-mode button; it
 * holds a remote media client only while a session is connected and resumed.
 */
public class ExpandedControlsActivity extends a_2 {

    QueueAdapter mQueueAdapter;
    RecyclerView mRecyclerView;
    ImageButton ibRepeatMode;
    private com.google.android.gms.cast.framework.b mCastContext;

    private f mRemoteMediaClient;
    /**
     * One listener instance is kept so that the same object is added in onResume and removed in
     * onPause or when the session ends.
     */
    private final f.a_2 mRemoteMediaClientListener = new MyRemoteMediaClientListener();
    private final h<d> mSessionManagerListener = new MySessionManagerListener();


    /**
     * Returns null when there is no current session or it is not connected, so every caller must
     * check for null.
     */
    private f getRemoteMediaClient() {
        d castSession = mCastContext.b().b();
        if (castSession == null || !castSession.f()) {
            return null;
        }
        return castSession.a();
    }

    private void setupRecycler() {
        // Starts empty; the real items arrive in onResume or from status callbacks.
        mQueueAdapter = new QueueAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mQueueAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCastContext = com.google.android.gms.cast.framework.b.a(this);
        mCastContext.a(this, savedInstanceState);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_queue_items);
        setupRecycler();

        ibRepeatMode = (ImageButton) findViewById(R.id.button_repeat_mode);
        ibRepeatMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client is null while no session is connected, so a tap then does nothing.
                if (mRemoteMediaClient != null) {
                    j mediaStatus = mRemoteMediaClient.g();
                    if (mediaStatus != null) {
                        // Cycle: off -> all -> single -> all and shuffle -> off
                        switch (mediaStatus.m()) {
                            // Each case sends the next mode in the cycle, e.g. a status of 2 sends
                            // 3 and a status of 3 sends 0; unknown values are ignored.
                            case 0:
                                mRemoteMediaClient.a(1, null);
                                break;
                            case 1:
                                mRemoteMediaClient.a(2, null);
                                break;
                            case 2:
                                mRemoteMediaClient.a(3, null);
                                break;
                            case 3:
                                mRemoteMediaClient.a(0, null);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        com.google.android.gms.cast.framework.a_2.a(
                this,
                menu,
                R.id.media_route_menu_item);

        return true;
    }

    @Override
    protected void onPause() {
        // Unregistering here keeps status callbacks from updating views while the screen is
        // paused; onResume registers again.
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.b(mRemoteMediaClientListener);
        }
        mCastContext.b().b(mSessionManagerListener, d.class);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The session listener is registered before fetching the client so a session that starts
        // afterwards still gets picked up.
        mCastContext.b().a(mSessionManagerListener, d.class);
        if (mRemoteMediaClient == null) {
            mRemoteMediaClient = getRemoteMediaClient();
        }
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.a(mRemoteMediaClientListener);

            j mediaStatus = mRemoteMediaClient.g();
            // A missing status gives the adapter a null list, so the adapter must accept null.
            mQueueAdapter.setItems(mediaStatus == null ? null : mediaStatus.n());
            mQueueAdapter.notifyDataSetChanged();
        }
        // super.onResume is called last, after the queue is refreshed.
        super.onResume();
    }

    /**
     * Shows the icon for the current mode, using the same 0 to 3 values the button cycles through;
     * any other value leaves the icon unchanged.
     */
    public void updateRepeatModeButton() {
        if (mRemoteMediaClient != null) {
            j mediaStatus = mRemoteMediaClient.g();
            if (mediaStatus != null) {
                switch (mediaStatus.m()) {
                    case 0:
                        ibRepeatMode.setImageResource(R.drawable.ic_repeat_off); // inactive
                        break;
                    case 1:
                        ibRepeatMode.setImageResource(R.drawable.ic_repeat);
                        break;
                    case 2:
                        ibRepeatMode.setImageResource(R.drawable.ic_repeat_one);
                        break;
                    case 3:
                        ibRepeatMode.setImageResource(R.drawable.ic_shuffle);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Keeps mRemoteMediaClient in step with the session: it is cleared on end or suspend and taken
     * again on start or resume.
     */
    private class MySessionManagerListener implements h<d> {

        @Override
        public void onSessionEnded(d session, int error) {
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.b(mRemoteMediaClientListener);
            }
            // Cleared so that clicks and onResume do not use a client from a dead session.
            mRemoteMediaClient = null;
        }

        @Override
        public void onSessionResumed(d session, boolean wasSuspended) {
            mRemoteMediaClient = getRemoteMediaClient();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.a(mRemoteMediaClientListener);
            }
        }

        @Override
        public void onSessionResumeFailed(d session, int error) {
        }

        @Override
        public void onSessionStarted(d session, String sessionId) {
            mRemoteMediaClient = getRemoteMediaClient();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.a(mRemoteMediaClientListener);
            }
        }

        @Override
        public void onSessionStartFailed(d session, int error) {
        }

        @Override
        public void onSessionStarting(d session) {
        }

        @Override
        public void onSessionEnding(d session) {
        }

        @Override
        public void onSessionResuming(d session, String sessionId) {
        }

        @Override
        public void onSessionSuspended(d session, int reason) {
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.b(mRemoteMediaClientListener);
            }
            mRemoteMediaClient = null;
        }
    }

    /**
     * Status and queue updates both rebuild the whole list and the repeat icon.
     */
    private class MyRemoteMediaClientListener implements f.a_2 {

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

        private void updateMediaQueue() {
            // This reads mRemoteMediaClient without a null check, so it assumes the client is
            // still set when the callback arrives.
            j mediaStatus = mRemoteMediaClient.g();
            mQueueAdapter.setItems(mediaStatus == null ? null : mediaStatus.n());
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
