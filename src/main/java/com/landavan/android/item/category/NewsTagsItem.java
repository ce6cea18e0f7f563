/*
 * A list item that carries a list of categories shown as tags. It can be built from a list of any
 * Category subtype, which is copied into a new list. It is parceled with writeList so each tag
 * keeps its concrete class. The view type falls back to 2100 whenever no value above zero is set.
 */
package com.landavan.android.item.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;
import vn.norvavan.support.util.Util;

public class NewsTagsItem extends BaseFlexItem {

    public static final Parcelable.Creator<NewsTagsItem> CREATOR = new Parcelable.Creator<NewsTagsItem>() {
        @Override
        public NewsTagsItem createFromParcel(Parcel source) {
            return new NewsTagsItem(source);
        }

        @Override
        public NewsTagsItem[] newArray(int size) {
            return new NewsTagsItem[size];
        }
    };

    private List<vn.norvavan.support.app.news.item.category.Category> mTags;

    /**
     * Reads each tag back through its own class's creator, so subclass fields, such as those in
     * this package's Category, are restored too.
     */
    protected NewsTagsItem(Parcel in) {
        super(in);
        mTags = new ArrayList<>();
        in.readList(mTags, Category.class.getClassLoader());
    }

    public NewsTagsItem(List<? extends vn.norvavan.support.app.news.item.category.Category> categories) {
        mTags = new ArrayList<>();
        // When Util.isListValid rejects the input, the tags stay an empty list rather than null.
        if (Util.isListValid(categories)) {
            mTags.addAll(categories);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<vn.norvavan.support.app.news.item.category.Category> getTags() {
        return mTags;
    }

    @Override
    public int getViewType() {
        // Example: a stored view type of 0 or -1 yields 2100, while 5 yields 5.
        return mViewType > 0 ? mViewType : 2100;
    }

    /**
     * Unlike the list constructor, this stores the given list itself, and it can store null.
     */
    public void setTags(List<vn.norvavan.support.app.news.item.category.Category> tags) {
        mTags = tags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList records each element's class, which the parcel constructor depends on, and it
        // must come after the parent's fields to match the read order.
        dest.writeList(mTags);
    }
}
