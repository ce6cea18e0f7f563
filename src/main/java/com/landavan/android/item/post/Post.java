/*
 * Models a news post that can be passed between Android components as a Parcelable and filled from
 * parsed API objects. copyFrom turns a TempPost or TempDetailPostData into a Post. It parses the
 * GMT date strings, takes the thumbnails and the first category id, then looks up the category
 * name and slug through the MenuCategoryManager singleton. writeToParcel and the Parcel
 * constructor handle the fields added here after the base class's own, in one fixed order that
 * both must keep. Categories and tags are handed out as Category objects built on demand.
 */
package com.landavan.android.item.post;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.falversaaba.burmese.R;
import com.landavan.android.manager.MenuCategoryManager;
import com.landavan.android.insight.NewsHelper;
import com.landavan.android.item.category.Category;
import com.landavan.android.item.temp.TempDetailPostData;
import com.landavan.android.item.temp.TempPost;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.util.Formatter;
import vn.norvavan.support.util.Util;

@vn.norvavan.app.support.news.auto.annotation.Post
public class Post extends vn.norvavan.support.app.news.item.post.Post {
    /**
     * Android uses this to rebuild posts from a Parcel, and the Parcel constructor also uses it to
     * read the nested list of related posts.
     */
    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    public static final int TYPE_VIDEO = -1;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_PICTURE = 2;
    /**
     * Starts at 0, which matches none of the TYPE constants, so such a post shows no badge icon.
     */
    private int mPostType = 0;

    private String mContent;

    private String mCategoryId;

    private String mCategorySlug;
    private List<Post> mRelatedPosts;

    private boolean mIsHot;

    public Post() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: base fields, type, content, related posts,
     * hot flag as a byte, category id, then category slug. Adding or moving a field in only one of
     * the two methods shifts every later read.
     */
    protected Post(Parcel in) {
        super(in);
        this.mPostType = in.readInt();
        this.mContent = in.readString();
        this.mRelatedPosts = in.createTypedArrayList(Post.CREATOR);
        // Any byte other than 1 reads as false; writeToParcel only ever writes 1 or 0.
        this.mIsHot = in.readByte() == 1;

        this.mCategoryId = in.readString();

        this.mCategorySlug = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mPostType);
        dest.writeString(this.mContent);
        dest.writeTypedList(this.mRelatedPosts);
        dest.writeByte(this.mIsHot ? (byte) 1 : (byte) 0);
        dest.writeString(this.mCategoryId);
        dest.writeString(this.mCategorySlug);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // For id 42 and title News this gives [42][News].
        return String.format("[%1$s][%2$s]", getId(), getTitle());
    }

    @Override
    public String getFormattedDate(Context context, long timeStamp) {
        // Gives relative time text through NewsHelper, while the overload without a context uses
        // Formatter's short time format.
        return NewsHelper.formatTimeAgo(context, timeStamp);
    }

    @Override
    public String getFormattedDate(long timeStamp) {
        return Formatter.formatShortTime(timeStamp);
    }

    public String getContent() {
        return mContent;
    }

    public List<Post> getRelatedPosts() {
        return mRelatedPosts;
    }

    public void setRelatedPosts(List<Post> pRelatedPosts) {
        this.mRelatedPosts = pRelatedPosts;
    }

    public void setContent(String pContent) {
        this.mContent = pContent;
    }

    /**
     * Each string becomes a tag Category with the raw text as its title and an id made from it by
     * Formatter.stripMark, so two strings that give the same result share an id. When
     * Util.isListValid rejects the list, the current tags stay unchanged.
     */
    public void setStringTags(List<String> list) {
        if (Util.isListValid(list)) {
            List<vn.norvavan.support.app.news.item.category.Category> temp = new ArrayList<>();
            for (String item : list) {
                Category category = new Category();

                category.setUseDefaultAction(true);
                category.setTitle(item);
                category.setId(Formatter.stripMark(item));
                category.setTag(true);
                temp.add(category);
            }

            setTags(temp);
        }
    }

    public int getPostType() {
        return mPostType;
    }

    public void setPostType(int pPostType) {
        this.mPostType = pPostType;
    }

    /**
     * Copies id, title, description, updated date, category, thumbnails, type, tags, source and
     * content from another Post. Related posts, the hot flag, the category slug and the created
     * date are not copied and keep this object's values. A null argument changes nothing.
     */
    public void copyFrom(Post item) {
        if (item != null) {
            this.setId(item.getId());
            this.setTitle(item.getTitle());
            this.setDesc(item.getDesc());
            this.setUpdatedDate(item.getUpdatedDate());

            this.setCategoryId(item.getCategoryId());
            this.setCategoryName(item.getCategoryName());
            this.setThumbBig(item.getThumbBig());
            this.setThumbMedium(item.getThumbMedium());
            this.setThumbSmall(item.getThumbSmall());
            this.setPostType(item.getPostType());
            this.setTags(item.getTags());
            this.setSource(item.getSource());
            this.setContent(item.getContent());
        }
    }

    // badge icon for video and picture posts, none otherwise
    @Override
    public int getItemTypeDrawableId() {
        // TYPE_NORMAL (1) and the default 0 fall through both checks and return 0.
        int result = 0;

        if (TYPE_VIDEO == mPostType) {
            result = R.drawable.ic_play;
        } else if (TYPE_PICTURE == mPostType) {
            result = R.drawable.ic_photo;
        }

        return result;
    }

    public void copyFrom(TempDetailPostData base) {
        // The cast in the next call picks the TempPost overload; without it, overload resolution
        // would choose this method again and it would call itself endlessly.
        if (base != null) {
            // copy all common fields
            this.copyFrom((TempPost) base);
            // set unique fields
            if (base.data != null) {
                // Content comes from the nested data object, not from base's own content field;
                // when data is null the earlier content is kept.
                this.setContent(base.data.getContent());
            }
        }
    }

    public void copyFrom(TempPost base) {
        if (base != null) {
            this.setId(base.id);
            this.setTitle(base.getTitle());
            this.setDesc(base.getDesc());

            // Both dates are parsed from the GMT strings with the same pattern, which is precise
            // to the second.
            this.setCreatedDate(NewsHelper.parseUtcTimestamp(base.date_gmt, "yyyy-MM-dd'T'HH:mm:ss"));
            this.setUpdatedDate(NewsHelper.parseUtcTimestamp(base.modified_gmt, "yyyy-MM-dd'T'HH:mm:ss"));
            this.setSource(base.link);

            // When the embed has no featured media, each thumbnail falls back to the first image
            // in the post content.
            this.setThumbSmall(base.getSmallThumb());
            this.setThumbMedium(base.getMediumThumb());
            this.setThumbBig(base.getBigThumb());

            this.setCategoryId(base.getCategoryId());
            // Name and slug are set only when an id exists and the manager finds it; otherwise
            // they keep their earlier values. The cast needs the manager to hold this package's
            // Category objects.
            if (this.getCategoryId() != null) {
                Category category = (Category) MenuCategoryManager.getInstance().findCategoryById(this.getCategoryId());
                if (category != null) {

                    this.setCategoryName(category.getTitle());
                    this.setCategorySlug(category.getSlug());
                }
            }
        }
    }

    @Override
    public List<? extends vn.norvavan.support.app.news.item.category.Category> extractCategories() {
        Category mainCategory = extractCategory();
        List<? extends vn.norvavan.support.app.news.item.category.Category> result = null;

        if (mainCategory != null) {
            // sub-categories of the main category
            result = MenuCategoryManager.getInstance().subCategoriesFrom(mainCategory);

        }
        return result;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String pCategoryId) {
        this.mCategoryId = pCategoryId;
    }

    @Override
    public void setCategoryName(String pCategoryName) {
        // strip any HTML markup from the name
        super.setCategoryName(Formatter.stripHtml(pCategoryName));
    }

    public String getCategorySlug() {
        return mCategorySlug;
    }

    public void setCategorySlug(String pCategorySlug) {
        this.mCategorySlug = pCategorySlug;
    }

    @Override
    public Category extractCategory() {
        // Builds a new object on every call, so editing it does not change this post.
        Category result = new Category();

        result.setId(getCategoryId());
        result.setTitle(getCategoryName());
        result.setSlug(getCategorySlug());
        return result;
    }

    @Override
    public void stripDetailContent() {
        mContent = null;
    }

    public boolean isHot() {
        return mIsHot;
    }

    public void setHot(boolean isHot) {
        mIsHot = isHot;
    }
}
