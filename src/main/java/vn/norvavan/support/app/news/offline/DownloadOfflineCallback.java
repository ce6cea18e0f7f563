/*
 * Lets a caller receive a download's final result and the offline post data loaded during it.
 */
package vn.norvavan.support.app.news.offline;

import vn.norvavan.support.app.news.item.data.BaseDetailPostData;

public interface DownloadOfflineCallback {
	void onDownloadDateCompleted(DownloadOfflineResult result);

	boolean onOfflineDataLoaded(BaseDetailPostData data);
}
