/*
 * Turns loaded items into category rows for a list that never loads more pages. Each item whose
 * view type is still 0 gets the category view type, and a category item with a decorator is set to
 * draw a character icon.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content.list;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.adapter.decoration.FlexItemDecorator;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.app.news.item.data.ContentData;

public abstract class CategoryListFragment extends ListContentFragment {
    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected ContentData onResolveData(ContentData data) {
        if (data == null || !data.hasData()) {
            return data;
        }

        for (IFlexItem item : data.getItems()) {
            // Only items with view type 0 are changed, so a view type set earlier is kept.
            if (item.getViewType() == 0) {
                item.setViewType(ViewType.CATEGORY);

                // if item is a category, show a character icon for it
                if (item instanceof Category) {
                    final FlexItemDecorator itemDecorator = item.getItemDecorator();
                    if (itemDecorator != null) itemDecorator.setUseCharacterIcon(true);
                }
            }
        }
        return data;
    }
}
