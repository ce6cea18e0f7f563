/*
 * Detects whether the newest post from a feed endpoint differs from the last one seen. Subclasses
 * supply loadNewestNews and may rewrite the link in resolveAPILink. A first-time
 * requestLoadNewestNews records the link and the first post's id. checkNewestNews then reloads,
 * compares the first post's id with the stored one, and on a change stores the new id and reports
 * the post to the callback.
 */
package vn.norvavan.support.app.news.helper;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.util.Util;

public abstract class NewsChecker
{
    private static final String TAG = NewsChecker.class.getSimpleName();

    private OnNewNewsCallback mOnNewNewsCallback;
    private String mNewestNewsAPILink;
    private String mLastNewsId;
    private boolean mIsChecking;

    public NewsChecker(NewsApplication app)
    {
        setOnNewNewsCallback(app);
    }

    /**
     * Synchronized, so concurrent checks run one after another. It returns early until a link has
     * been recorded.
     */
    public synchronized void checkNewestNews()
    {
        if(TextUtils.isEmpty(mNewestNewsAPILink))
        {
            Log.d(TAG, "requestLoadNewestNews() called but get ignored. You must load the first page first");
            return;
        }

        if(mIsChecking)
        {
            Log.d(TAG, "requestLoadNewestNews() called but get ignored. In progress");
            return;
        }

        boolean foundNewStory = false;
        String apiLink = resolveAPILink(mNewestNewsAPILink);
        mIsChecking = true;
        List<? extends Post> posts = loadNewestNews(apiLink);
        if(Util.isListValid(posts))
        {
            Post firstPost = posts.get(0);
            // A null stored id never matches, so the first check after construction reports a post
            // unless requestLoadNewestNews marked one first. Ids compare ignoring case.
            if(firstPost != null && firstPost.getId() != null && !firstPost.getId().equalsIgnoreCase(mLastNewsId))
            {
                // The id is stored before the callback runs, so a check triggered from the
                // callback sees the post as already known.
                markFirstPost(firstPost);
                if(mOnNewNewsCallback != null)
                    mOnNewNewsCallback.onNewPost(firstPost);

                foundNewStory = true;
            }
        }

        if(!foundNewStory)
            Log.d(TAG, "checkNewestNews. No new story found. Cached ID:" + mLastNewsId);

        mIsChecking = false;
    }

    public abstract List<? extends Post> loadNewestNews(String apiLink);

    public void markFirstPost(Post firstPost)
    {
        if(firstPost != null)
            mLastNewsId = firstPost.getId();
    }

    /**
     * Not synchronized. Only a first-time call stores the link and marks the first post, and later
     * calls just load and return.
     */
    public List<? extends Post> requestLoadNewestNews(String apiLink, boolean isFirstTime)
    {
        if(isFirstTime)
            mNewestNewsAPILink = apiLink;

        List<? extends Post> posts = loadNewestNews(apiLink);
        if(isFirstTime && Util.isListValid(posts))
        {
            Post firstPost = posts.get(0);
            if(firstPost != null && firstPost.getId() != null && !firstPost.getId().equalsIgnoreCase(mLastNewsId))
                markFirstPost(firstPost);
        }

        return posts;
    }

    /**
     * Default uses the stored link unchanged.
     */
    protected String resolveAPILink(String apiLink)
    {
        return apiLink;
    }

    public void setNewestNewsAPILink(String newestNewsAPILink)
    {
        mNewestNewsAPILink = newestNewsAPILink;
    }

    public void setOnNewNewsCallback(OnNewNewsCallback onNewNewsCallback)
    {
        mOnNewNewsCallback = onNewNewsCallback;
    }

    public interface OnNewNewsCallback
    {
        void onNewPost(Post newPost);
    }
}
