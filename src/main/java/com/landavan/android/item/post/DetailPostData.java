/*
 * Detail-screen data that wraps one Post. Each accessor returns null, 0 or false while no post is
 * set, and hasContent reports whether one is. The base type asks it for image links, the post id
 * and its own class.
 */
package com.landavan.android.item.post;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.item.data.BaseDetailPostData;

@vn.norvavan.app.support.news.auto.annotation.DetailPostData
public class DetailPostData extends BaseDetailPostData {

    private Post mDetailPost;

    @Override
    public List<String> extractImageLinks() {
        // Returns null rather than an empty list when no post is set. Otherwise it returns exactly
        // three thumbnail links in small, medium, big order.
        List<String> list = null;
        if (mDetailPost != null) {
            list = new ArrayList<>();
            list.add(mDetailPost.getThumbSmall());
            list.add(mDetailPost.getThumbMedium());
            list.add(mDetailPost.getThumbBig());
        }

        return list;
    }

    public String getContent() {
        return mDetailPost != null ? mDetailPost.getContent() : null;
    }

    public Post getDetailPost() {
        return mDetailPost;
    }

    @Override
    public String getPostId() {
        return mDetailPost != null ? mDetailPost.getId() : null;
    }

    public long getUpdatedDate() {
        // 0 stands in for the updated date when no post is set.
        return mDetailPost != null ? mDetailPost.getUpdatedDate() : 0;
    }

    @Override
    public boolean hasContent() {
        return mDetailPost != null;
    }

    public void setDetailPost(Post detailPost) {
        mDetailPost = detailPost;
    }

    @Override
    public Class toClass() {
        return DetailPostData.class;
    }

    @Override
    public List<? extends IFlexItem> toDetailItems() {
        return super.toDetailItems();
    }
}
