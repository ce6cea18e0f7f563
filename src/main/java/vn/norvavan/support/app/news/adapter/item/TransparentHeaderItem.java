/*
 * Represents a transparent header row whose only behaviour is its fixed view type.
 */
package vn.norvavan.support.app.news.adapter.item;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;

public class TransparentHeaderItem extends BaseFlexItem {
    @Override
    public int getViewType() {
        return ViewType.TRANSPARENT_HEADER;
    }
}
