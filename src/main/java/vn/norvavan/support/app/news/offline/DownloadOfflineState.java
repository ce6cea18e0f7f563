/*
 * Shared flags for the download manager, volatile so every thread sees the latest writes.
 */
package vn.norvavan.support.app.news.offline;

public class DownloadOfflineState {
	volatile boolean mInterrupted;
	volatile boolean mRunning;
}
