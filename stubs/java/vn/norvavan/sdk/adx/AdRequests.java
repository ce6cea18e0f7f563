/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here): there is no ad
 * server, so every request answers "no fill", later on the main thread as a real request would.
 */
package vn.norvavan.sdk.adx;

import android.os.Handler;
import android.os.Looper;

final class AdRequests {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdRequests() {
    }

    static void answer(Runnable answer) {
        MAIN.post(answer);
    }
}
