/*
 * A post with many extra server fields: author and approver ids, source details, display and
 * indexing switches stored as ints, publish and delete dates stored as strings, and a hot flag. It
 * round-trips through a Parcel by writing the parent's fields first and then its own in a fixed
 * order, which the parcel constructor reads back identically. copyFrom fills the parent's fields
 * from a temporary post. For the feature temporary subtype it also copies the writer, source name
 * and source news.
 */
package com.landavan.android.item.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavan.android.item.temp.TempFeaturePost;
import com.landavan.android.item.temp.TempPost;

public class FeaturePost extends Post {

    public static final Parcelable.Creator<FeaturePost> CREATOR = new Parcelable.Creator<FeaturePost>() {
        @Override
        public FeaturePost createFromParcel(Parcel source) {
            return new FeaturePost(source);
        }

        @Override
        public FeaturePost[] newArray(int size) {
            return new FeaturePost[size];
        }
    };

    /**
     * The int fields here hold server values as given, and no method in this class checks their
     * range.
     */
    private int mBeMove;

    private int mHasCache;

    /**
     * The user and approver ids are plain ints and are 0 after the default constructor.
     */
    private int mUserId;

    private int mUserApproveId;

    /**
     * Related posts and scores arrive as single strings, and nothing here splits or parses them.
     */
    private String mRelatePosts;

    private String mScores;

    private String mSubtitle;

    private String mPostNote;

    private String mMediaId;

    private String mWriter;

    private String mStatus;

    private String mSourceNews;

    private String mSourceName;

    private String mSourceId;

    private String mSourceStatus;

    private String mSourceUrl;

    private String mSourcePushStatus;

    /**
     * These switches stay raw numbers and are never turned into booleans here, so callers decide
     * which values count as on.
     */
    private int mHasAudio;

    private int mAllowComments;

    private int mShowAds;

    private int mShowOnHomepage;

    private int mShowOnCategory;

    private int mNoIndex;

    private String mPostType;

    /**
     * The publish and delete dates are kept as the strings received, and nothing in this class
     * parses them.
     */
    private String mPublishDate;

    private String mDeletedAt;

    private String mWordCount;

    private int mPostKind;

    private int mUnPublishByRequest;
    /**
     * Parceled as one byte, 1 for true and 0 for false.
     */
    private boolean mHotPost;

    /**
     * Leaves every field at its Java default: ints 0, strings null, hot flag false.
     */
    public FeaturePost() {
    }

    /**
     * Reads the parent's fields, then these fields in exactly the order writeToParcel writes them.
     * Adding, removing or moving a field on one side but not the other shifts every later read and
     * corrupts the item.
     */
    protected FeaturePost(Parcel in) {
        super(in);
        mBeMove = in.readInt();
        mHasCache = in.readInt();
        mUserId = in.readInt();
        mUserApproveId = in.readInt();
        mRelatePosts = in.readString();
        mScores = in.readString();
        mSubtitle = in.readString();
        mPostNote = in.readString();
        mMediaId = in.readString();
        mWriter = in.readString();
        mStatus = in.readString();
        mSourceNews = in.readString();
        mSourceName = in.readString();
        mSourceId = in.readString();
        mSourceStatus = in.readString();
        mSourceUrl = in.readString();
        mSourcePushStatus = in.readString();
        // Here the reads switch from strings back to ints, matching the writes at this point.
        mHasAudio = in.readInt();
        mAllowComments = in.readInt();
        mShowAds = in.readInt();
        mShowOnHomepage = in.readInt();
        mShowOnCategory = in.readInt();
        mNoIndex = in.readInt();
        mPostType = in.readString();
        mPublishDate = in.readString();
        mDeletedAt = in.readString();
        mWordCount = in.readString();
        mPostKind = in.readInt();
        mUnPublishByRequest = in.readInt();
        // Any byte other than 1 reads back as false.
        mHotPost = in.readByte() == 1;
    }

    @Override
    public void copyFrom(TempPost tempPost) {
        // The parent fills the shared post fields first, and the subtype fields are layered on
        // top.
        super.copyFrom(tempPost);
        // A plain TempPost skips this block, which leaves the writer, source name and source news
        // unchanged rather than cleared.
        if (tempPost instanceof TempFeaturePost) {
            TempFeaturePost tempFeaturePost = (TempFeaturePost) tempPost;
            setWriter(tempFeaturePost.writer);
            setSourceName(tempFeaturePost.source_name);
            setSourceNews(tempFeaturePost.source_news);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAllowComments() {
        return mAllowComments;
    }

    public int getBeMove() {
        return mBeMove;
    }

    public String getDeletedAt() {
        return mDeletedAt;
    }

    public int getHasAudio() {
        return mHasAudio;
    }

    public int getHasCache() {
        return mHasCache;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public int getNoIndex() {
        return mNoIndex;
    }

    public int getPostKind() {
        return mPostKind;
    }

    public String getPostNote() {
        return mPostNote;
    }

    public String getPublishDate() {
        return mPublishDate;
    }

    public String getRelatePosts() {
        return mRelatePosts;
    }

    public String getScores() {
        return mScores;
    }

    public int getShowAds() {
        return mShowAds;
    }

    public int getShowOnCategory() {
        return mShowOnCategory;
    }

    public int getShowOnHomepage() {
        return mShowOnHomepage;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public String getSourceNews() {
        return mSourceNews;
    }

    public String getSourcePushStatus() {
        return mSourcePushStatus;
    }

    public String getSourceStatus() {
        return mSourceStatus;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public int getUnPublishByRequest() {
        return mUnPublishByRequest;
    }

    public int getUserApproveId() {
        return mUserApproveId;
    }

    public int getUserId() {
        return mUserId;
    }

    public String getWordCount() {
        return mWordCount;
    }

    public String getWriter() {
        return mWriter;
    }

    public boolean isHotPost() {
        return mHotPost;
    }

    public void setAllowComments(int allowComments) {
        mAllowComments = allowComments;
    }

    public void setBeMove(int beMove) {
        mBeMove = beMove;
    }

    public void setDeletedAt(String deletedAt) {
        mDeletedAt = deletedAt;
    }

    public void setHasAudio(int hasAudio) {
        mHasAudio = hasAudio;
    }

    public void setHasCache(int hasCache) {
        mHasCache = hasCache;
    }

    public void setHotPost(boolean hotPost) {
        mHotPost = hotPost;
    }

    public void setMediaId(String mediaId) {
        mMediaId = mediaId;
    }

    public void setNoIndex(int noIndex) {
        mNoIndex = noIndex;
    }

    public void setPostKind(int postKind) {
        mPostKind = postKind;
    }

    public void setPostNote(String postNote) {
        mPostNote = postNote;
    }

    public void setPublishDate(String publishDate) {
        mPublishDate = publishDate;
    }

    public void setRelatePosts(String relatePosts) {
        mRelatePosts = relatePosts;
    }

    public void setScores(String scores) {
        mScores = scores;
    }

    public void setShowAds(int showAds) {
        mShowAds = showAds;
    }

    public void setShowOnCategory(int showOnCategory) {
        mShowOnCategory = showOnCategory;
    }

    public void setShowOnHomepage(int showOnHomepage) {
        mShowOnHomepage = showOnHomepage;
    }

    public void setSourceId(String sourceId) {
        mSourceId = sourceId;
    }

    public void setSourceName(String sourceName) {
        mSourceName = sourceName;
    }

    public void setSourceNews(String sourceNews) {
        mSourceNews = sourceNews;
    }

    public void setSourcePushStatus(String sourcePushStatus) {
        mSourcePushStatus = sourcePushStatus;
    }

    public void setSourceStatus(String sourceStatus) {
        mSourceStatus = sourceStatus;
    }

    public void setSourceUrl(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public void setUnPublishByRequest(int unPublishByRequest) {
        mUnPublishByRequest = unPublishByRequest;
    }

    public void setUserApproveId(int userApproveId) {
        mUserApproveId = userApproveId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public void setWordCount(String wordCount) {
        mWordCount = wordCount;
    }

    public void setWriter(String writer) {
        mWriter = writer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run first, to match super(in) at the start of the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(mBeMove);
        dest.writeInt(mHasCache);
        dest.writeInt(mUserId);
        dest.writeInt(mUserApproveId);
        dest.writeString(mRelatePosts);
        dest.writeString(mScores);
        dest.writeString(mSubtitle);
        dest.writeString(mPostNote);
        dest.writeString(mMediaId);
        dest.writeString(mWriter);
        dest.writeString(mStatus);
        dest.writeString(mSourceNews);
        dest.writeString(mSourceName);
        dest.writeString(mSourceId);
        dest.writeString(mSourceStatus);
        dest.writeString(mSourceUrl);
        dest.writeString(mSourcePushStatus);
        // Ints and strings interleave here, so the reader has to switch between readInt and
        // readString at the same points.
        dest.writeInt(mHasAudio);
        dest.writeInt(mAllowComments);
        dest.writeInt(mShowAds);
        dest.writeInt(mShowOnHomepage);
        dest.writeInt(mShowOnCategory);
        dest.writeInt(mNoIndex);
        // The post type has no accessor here but is still parceled, between the int switches and
        // the dates, matching its place in the reader.
        dest.writeString(mPostType);
        dest.writeString(mPublishDate);
        dest.writeString(mDeletedAt);
        dest.writeString(mWordCount);
        dest.writeInt(mPostKind);
        dest.writeInt(mUnPublishByRequest);
        // Written last so that the constructor's final readByte picks it up.
        dest.writeByte((byte) (mHotPost ? 1 : 0));
    }
}
