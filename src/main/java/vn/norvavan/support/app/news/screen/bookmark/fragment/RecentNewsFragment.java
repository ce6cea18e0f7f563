/*
 * Reuses the offline list for PostDB.TYPE_RECENT, which also turns on the keep-bookmark option in
 * delete-all, and tags tracking events as recently read.
 */
package vn.norvavan.support.app.news.screen.bookmark.fragment;

import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.db.PostDB;

public class RecentNewsFragment extends OfflineNewsFragment {

    @Override
    protected int getOfflinePostSaveType() {
        return PostDB.TYPE_RECENT;
    }

    @Override
    protected String getClickItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_RECENTLY_READ;
    }

    @Override
    protected String getListItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_RECENTLY_READ;
    }
}
