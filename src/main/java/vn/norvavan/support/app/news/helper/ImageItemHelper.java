/*
 * Copies known width and height onto image items by matching each item's link against the src of
 * image info entries; resolveImageItemInfoFromSources applies this to every GIF image in a list.
 */
package vn.norvavan.support.app.news.helper;

import android.text.TextUtils;

import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.ImageItem;
import vn.norvavan.support.app.news.item.data.BaseDetailPostData;
import vn.norvavan.support.util.Util;

public class ImageItemHelper {
    public static void resolveImageItemInfo(ImageItem item, List<BaseDetailPostData.ImageContentInfo> imageInfoList) {
        if (item == null || !Util.isListValid(imageInfoList)) {
            return;
        }

        String itemUrl = item.getLink();
        // Items without a link cannot match and are left unchanged.
        if (TextUtils.isEmpty(itemUrl)) {
            return;
        }

        // There is no break: every match is applied, so the last entry with the same src wins.
        for (BaseDetailPostData.ImageContentInfo imageInfo : imageInfoList) {
            if (itemUrl.equals(imageInfo.src)) {
                item.setWidth(imageInfo.width);
                item.setHeight(imageInfo.height);
            }
        }

    }

    public static void resolveImageItemInfoFromSources(List<? extends IFlexItem> listItems,
                                                       List<BaseDetailPostData.ImageContentInfo> imageInfoList) {
        if (!Util.isListValid(listItems) || !Util.isListValid(imageInfoList)) {
            return;
        }

        for (IFlexItem item : listItems) {
            // Only GIF image items are resolved; other items keep their sizes.
            if (item instanceof ImageItem && ((ImageItem) item).isGifImage()) {
                resolveImageItemInfo((ImageItem) item, imageInfoList);
            }
        }
    }
}
