/*
 * Carries the header of a post detail screen: avatar, title, extra info text and the selected tag
 * id, with a fixed header view type. All values are plain fields set and read by the caller.
 */
package vn.norvavan.support.app.news.adapter.item;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;

public class PostDetailHeaderItem extends BaseFlexItem {

    private String mAvatar;
    private String mExtrasInfo;
    /**
     * Defaults to 0 until setSelectedTagId is called.
     */
    private int mSelectedTagId;
    private String mTitle;

    public String getAvatar() {
        return mAvatar;
    }

    public String getExtrasInfo() {
        return mExtrasInfo;
    }

    public int getSelectedTagId() {
        return mSelectedTagId;
    }

    /**
     * The title lives in this class's own mTitle field, so the override reads and writes here
     * rather than on the base.
     */
    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public int getViewType() {
        return ViewType.ITEM_DETAIL_HEADER;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public void setExtrasInfo(String extrasInfo) {
        mExtrasInfo = extrasInfo;
    }

    public void setSelectedTagId(int selectedTagId) {
        mSelectedTagId = selectedTagId;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }
}
