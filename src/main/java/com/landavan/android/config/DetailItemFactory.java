/*
 * Builds the flat item lists that a post detail screen shows: a header copy of the post, the
 * parsed HTML body with margins, a native ad, and then the related posts. The small getters at the
 * top are hooks that the builders read on every call, so overriding one, such as getPostViewType
 * or shouldShowTags, changes each list built afterwards. createDetailItems or createPostItems make
 * the header list, and createContentItems appends the body after whatever detailItems list it is
 * given. openInAppBrowser hands a URL to InAppBrowserActivity.
 */
package com.landavan.android.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.falversaaba.burmese.R;
import com.landavan.android.item.ad.GGNativeAdItem;
import com.landavan.android.item.post.DetailPostData;
import com.landavan.android.item.post.Post;
import com.landavan.android.screen.browser.InAppBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.adapter.decoration.FlexItemDecorator;
import vn.norvavan.support.app.news.adapter.item.LoadingItem;
import vn.norvavan.support.app.news.adapter.item.MultiMediaItem;
import vn.norvavan.support.app.news.adapter.item.TextItem;
import vn.norvavan.support.app.news.adapter.item.VideoItem;
import vn.norvavan.support.app.news.helper.ImageItemHelper;
import vn.norvavan.support.app.news.parser.HtmlToTextParser;
import vn.norvavan.support.app.news.screen.detail.fragment.DetailContentListFragment;
import vn.norvavan.support.util.Formatter;
import vn.norvavan.support.util.Util;

public class DetailItemFactory {

    public boolean isNativeAdEnabled() {
        return true;
    }

    public boolean isDefaultActionEnabled() {
        return true;
    }

    public int getPostViewType() {
        return ViewType.ITEM_DETAIL_HEADER_NO_IMAGE;
    }

    /**
     * Ignores both arguments and returns the web-view video type; the built-in iframe handler in
     * createContentItems calls it with the decoded link.
     */
    public int getVideoViewType(Context context, String link) {
        return ViewType.VIDEO_ITEM_WEB_VIEW;
    }

    /**
     * This value goes into the VideoOptions passed to the HTML parser in createContentItems.
     */
    public int getVideoType() {
        return HtmlToTextParser.VideoOptions.TYPE_AUTO;
    }

    /**
     * Null makes createContentItems fall back to its own iframe handler; a non-null handler
     * replaces that one completely.
     */
    public HtmlToTextParser.OnCustomTagHandler getCustomTagHandler() {
        return null;
    }

    /**
     * False, so createDetailItems leaves tags off the header post.
     */
    public boolean shouldShowTags() {
        return false;
    }

    public boolean isPostListEnabled() {
        return false;
    }

    /**
     * Create detail items.
     */
    public List<? extends IFlexItem> createDetailItems(DetailPostData resultData) {
        // Returns null, not an empty list, when there is no data or no detail post, so callers
        // must handle null.
        if (resultData == null)
            return null;

        Post current = resultData.getDetailPost();
        if (current == null)
            return null;

        List<IFlexItem> detailItems = new ArrayList<>();
        // A fresh Post is filled in rather than the source being reused, so setting the view type
        // and default action never alters the post held by resultData; content and related posts
        // are not copied onto the header.
        Post detailPost = new Post();
        detailPost.setTitle(current.getTitle());
        detailPost.setCategoryId(current.getCategoryId());
        detailPost.setCategoryName(current.getCategoryName());
        detailPost.setCreatedDate(current.getCreatedDate());
        detailPost.setUpdatedDate(current.getUpdatedDate());
        detailPost.setDesc(current.getDesc());
        detailPost.setThumbBig(current.getThumbBig());
        detailPost.setViewType(getPostViewType());
        if (shouldShowTags()) {
            detailPost.setTags(current.getTags());
        }
        detailPost.setUseDefaultAction(isDefaultActionEnabled());
        detailItems.add(detailPost);
        // The list holds exactly one item, the header.
        return detailItems;
    }

    /**
     * Create post items.
     */
    public List<? extends IFlexItem> createPostItems(Post current, boolean isNextPageLoading) {
        // Unlike createDetailItems, a missing post or missing title yields an empty list rather
        // than null.
        if (current == null || current.getTitle() == null) {
            return new ArrayList<>();
        }

        List<IFlexItem> items = new ArrayList<>();
        //Add detail post
        Post detailPost = new Post();
        detailPost.setCategoryId(current.getCategoryId());
        detailPost.setCategoryName(current.getCategoryName());
        detailPost.setTitle(current.getTitle());
        detailPost.setCategoryName(current.getCategoryName());
        detailPost.setCreatedDate(current.getCreatedDate());
        detailPost.setUpdatedDate(current.getUpdatedDate());
        detailPost.setDesc(current.getDesc());
        detailPost.setThumbBig(current.getThumbBig());
        detailPost.setViewType(getPostViewType());
        detailPost.setUseDefaultAction(isDefaultActionEnabled());
        items.add(detailPost);
        //Add loading item
        if (isNextPageLoading) {
            // When a next page is loading, the list ends with a horizontal loading item after the
            // header, giving two items instead of one.
            LoadingItem loadingItem = new LoadingItem();
            loadingItem.setViewType(ViewType.LOADING_SIMPLE_HORIZONTAL_100);
            items.add(loadingItem);
        }
        return items;
    }

    /**
     * Create content data
     */
    public List<? extends IFlexItem> createContentItems(final DetailContentListFragment fragment, DetailPostData resultData,
                                                        List<IFlexItem> detailItems, boolean isContentSolid, boolean isFirstLoad) {
        // Returns null when the fragment has no context; past this point resultData and its detail
        // post are used directly, so both must be non-null.
        final Context context = fragment.getContext();
        if (context == null) {
            return null;
        }

        Post mainPost = resultData.getDetailPost();
        String content = mainPost.getContent();
        HtmlToTextParser.VideoOptions videoOptions = new HtmlToTextParser.VideoOptions();
        videoOptions.videoType = getVideoType();
        //Add HTML Content
        HtmlToTextParser parser = new HtmlToTextParser();
        //Inner class: OnCustomTagHandler
        HtmlToTextParser.OnCustomTagHandler appTagHandler = getCustomTagHandler();
        // The app hook wins when it is set; otherwise an anonymous handler claims only iframe
        // tags, with the tag name matched case-insensitively.
        HtmlToTextParser.OnCustomTagHandler customTagHandler = appTagHandler != null ? appTagHandler
                : new HtmlToTextParser.OnCustomTagHandler() {

                    @Override
                    public boolean wantToHandleThisTag(String tag, String attr) {
                        return "iframe".equalsIgnoreCase(tag);
                    }

                    @Override
                    public IFlexItem onHandleTag(String tag, String attr) {
                        VideoItem videoItem = null;
                        // An iframe with an empty attr returns null, so no VideoItem is made for
                        // that tag.
                        if (!TextUtils.isEmpty(attr) && "iframe".equalsIgnoreCase(tag)) {
                            videoItem = new VideoItem();
                            // The attribute is decoded with Formatter.decodeStr before it is
                            // stored and before it is used to pick the view type.
                            videoItem.setLink(Formatter.decodeStr(attr));
                            videoItem.setViewType(getVideoViewType(context, videoItem.getLink()));
                        }
                        return videoItem;
                    }
                };

        List<IFlexItem> htmlItems = parser.parseSimple(content, customTagHandler, videoOptions);
        //Apply item decoration
        int m = context.getResources().getDimensionPixelSize(R.dimen.margin_normal);
        // One decorator with left and right margins of m is shared by every non-media BaseFlexItem
        // in the body.
        FlexItemDecorator decor = new FlexItemDecorator();
        decor.setMarginLeft(m);
        decor.setMarginRight(m);

        if (Util.isListValid(htmlItems)) {
            for (IFlexItem item : htmlItems) {
                // Media items each get their own four-value decorator (m, 0, m, m) instead of the
                // shared one; items that are not BaseFlexItem get no decorator.
                if (item instanceof MultiMediaItem) {
                    ((BaseFlexItem) item).setItemDecorator(new FlexItemDecorator(m, 0, m, m));
                } else if (item instanceof BaseFlexItem) {
                    ((BaseFlexItem) item).setItemDecorator(decor);
                }
            }
        }

        //Attempt fill missing dimensions
        ImageItemHelper.resolveImageItemInfoFromSources(htmlItems, resultData.getImages());

        //Add detail items to result list
        List<IFlexItem> items = new ArrayList<>();
        // Order of the result: header items, HTML items, native ad, related heading, related
        // posts.
        if (detailItems != null)
            items.addAll(detailItems);

        if (htmlItems != null)
            items.addAll(htmlItems);

        //Add native ad after the content
        if (isNativeAdEnabled())
            items.add(new GGNativeAdItem(3310));

        //Add related posts
        if (Util.isListValid(mainPost.getRelatedPosts())) {

            // The heading is a TextItem of bold 18-size text.
            TextItem title = new TextItem();
            // The heading is the related_posts string resource.
            title.setContent(context.getString(R.string.related_posts));
            title.setFontStyle(Typeface.BOLD);
            title.setTextSize(18f);
            title.setItemDecorator(new FlexItemDecorator(m, 0, m, 0));
            items.add(title);

            // Related posts are changed in place: their view type and default action are set on
            // the objects held by mainPost, not on copies.
            for (Post p : mainPost.getRelatedPosts()) {
                p.setViewType(ViewType.ITEM_SMALL_THUMB_TEXT);
                p.setUseDefaultAction(isDefaultActionEnabled());
            }
            items.addAll(mainPost.getRelatedPosts());
        }
        // Example: a one-item header, five parsed HTML items and three related posts give 1 + 5 +
        // 1 ad + 1 heading + 3 = 11 items.
        return items;
    }

    /**
     * Open in-app browser activity.
     */
    public boolean openInAppBrowser(Context context, String url) {
        // The URL travels under the "data.url" extra key, which the browser activity has to read
        // under the same key; the method returns true whenever startActivity returns.
        Intent intent = new Intent(context, InAppBrowserActivity.class);
        intent.putExtra("data.url", url);
        context.startActivity(intent);
        return true;
    }
}
