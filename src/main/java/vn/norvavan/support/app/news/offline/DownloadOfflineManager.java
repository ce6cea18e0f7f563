/*
 * Runs at most one offline download at a time through a process-wide instance, tracking running
 * and cancelled flags in one shared state. downloadOffline marks the state running, hands the work
 * to the news API, reports the result, then clears the mark. A call made meanwhile gets
 * CODE_IGNORED at once. cancel only raises the interrupted flag, readable through isCanceled.
 */
package vn.norvavan.support.app.news.offline;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

import vn.norvavan.support.app.news.api.INewsAPI;

public class DownloadOfflineManager {

	/**
	 * Null until set is called, so getInstance can return null.
	 */
	private static DownloadOfflineManager sInstance;

	public static DownloadOfflineManager getInstance() {
		return sInstance;
	}

	@RestrictTo(RestrictTo.Scope.GROUP_ID)
	public static void set(DownloadOfflineManager instance) {
		sInstance = instance;
	}

	private DownloadOfflineState mCurrentState = new DownloadOfflineState();

	private void resetFlags() {
		mCurrentState.mInterrupted = false;
	}

	private void setRunning(boolean running) {
		mCurrentState.mRunning = running;
	}

	public void cancel() {
		if (mCurrentState == null)
			mCurrentState = new DownloadOfflineState();
		mCurrentState.mInterrupted = true;
	}

	public void downloadOffline(Context context, INewsAPI api, Bundle bundle, DownloadOfflineCallback callback) {
		// The check and setRunning are one step, so two threads cannot both pass.
		boolean running;
		synchronized (this) {
			running = isRunning();
			setRunning(true);
		}
		if (running) {
			if (callback != null)
				callback.onDownloadDateCompleted(new DownloadOfflineResult(DownloadOfflineResult.CODE_IGNORED));
		} else {
			// A cancel request made while no download ran does not reach this one.
			resetFlags();
			try {
				if (api != null) {
					// Blocks the calling thread until the API returns; the callback is passed
					// along too.
					DownloadOfflineResult result = api.downloadOffline(context, bundle, callback);
					if (callback != null) {
						callback.onDownloadDateCompleted(result);
					}
					// Clears a cancel raised during this run.
					resetFlags();
				}
			} finally {
				// Also when downloadOffline throws, so later downloads are not ignored.
				setRunning(false);
			}
		}
	}

	public DownloadOfflineState getCurrentState() {
		return mCurrentState;
	}

	public boolean isCanceled() {
		return mCurrentState != null && mCurrentState.mInterrupted;
	}

	public boolean isRunning() {
		return mCurrentState != null && mCurrentState.mRunning;
	}
}
