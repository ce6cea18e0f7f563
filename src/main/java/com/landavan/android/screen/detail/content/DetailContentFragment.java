/*
 * Shows one post's detail as a list of flex items. The post comes from the fragment arguments. The
 * list is built first from cached detail data in onLoadCacheItems, then from the network in
 * onLoadOnlineItems. Both paths go through loadDetailItems, which builds items with the
 * DetailItemFactory. It also posts a UI-thread step that copies the fetched post into the local
 * post and header items, then clears loading rows. Around that list the fragment handles a
 * DB-backed bookmark toggle, a share popup with one extra app entry, an image viewer, hand-free
 * button icons and tracking events for clicks and related posts.
 */
package com.landavan.android.screen.detail.content;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.falversaaba.burmese.R;
import com.landavan.android.adapter.CategoryNewsAdapter;
import com.landavan.android.adapter.ShareItemAdapter;
import com.landavan.android.config.AppNewsConfig;
import com.landavan.android.config.DetailItemFactory;
import com.landavan.android.insight.NewsHelper;
import com.landavan.android.item.category.Category;
import com.landavan.android.item.post.DetailPostData;
import com.landavan.android.item.post.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.norvavan.insight.TrackHelper;
import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.adapter.FlexAdapter;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.adapter.decoration.FlexItemDecorator;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.holder.ImageOnlyHolder;
import vn.norvavan.support.app.news.adapter.holder.ItemSmallHolder;
import vn.norvavan.support.app.news.adapter.holder.MultiMediaHolder;
import vn.norvavan.support.app.news.adapter.holder.PostDetailHeaderHolder;
import vn.norvavan.support.app.news.adapter.holder.TransViewHolder;
import vn.norvavan.support.app.news.adapter.item.ImageItem;
import vn.norvavan.support.app.news.adapter.item.MultiMediaItem;
import vn.norvavan.support.app.news.adapter.item.TextItem;
import vn.norvavan.support.app.news.comment.NewsComment;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.db.DBAccess;
import vn.norvavan.support.app.news.helper.SocialHelper;
import vn.norvavan.support.app.news.item.data.ContentData;
import vn.norvavan.support.app.news.screen.detail.fragment.DetailContentItemNativeListFragment;
import vn.norvavan.support.app.news.util.DataUtil;
import vn.norvavan.support.builder.UrlBuilder;
import vn.norvavan.support.util.Util;
import android.graphics.Typeface;

public class DetailContentFragment extends DetailContentItemNativeListFragment {
    /**
     * Read from the arguments in onCreate and later updated in place by applyDetailPost. Share,
     * API and header methods read it after the refresh, and most of them dereference it without a
     * null check.
     */
    protected Post post;
    /**
     * Set from the fetched post in applyDetailPost.
     */
    protected Category category;
    /**
     * Target for touches forwarded from a TransViewHolder in onTouch; forwarding happens only
     * while this is non-null.
     */
    private View headerView;
    private ImageButton bookmarkButton;
    private ImageButton handFreeButton;
    /**
     * Mirrors the DB bookmark flag. It is read in initViews and then replaced by the return value
     * of addBookmark or removeBookmark on each tap.
     */
    private boolean isBookmarked;
    /**
     * Filled by applyDetailPost and read by trackRelatedPostsIfAny, so related-post tracking has
     * nothing to send until detail data has been applied.
     */
    private List<Post> relatedPosts;

    /**
     * Never returns null: when the config is not an AppNewsConfig, it falls back to a default
     * DetailItemFactory. It is called afresh at each use rather than cached.
     */
    @NonNull
    public DetailItemFactory getDetailConfig() {
        AbstractConfig config = getConfig();
        if (config instanceof AppNewsConfig)
            return ((AppNewsConfig) config).createDetailItemFactory();
        else
            return new DetailItemFactory();
    }

    /**
     * Cache path: always rebuilds the list (reset true).
     */
    private List<? extends IFlexItem> getDetailItems(DetailPostData detailPostData, boolean online) {
        return loadDetailItems(detailPostData, online, true);
    }

    /**
     * When reset is set, the list starts from the factory's detail items, or from items built from
     * the argument post when those are empty. The UI refresh is only posted to the UI thread, so
     * it may run after this method returns. The factory's createContentItems has the final say on
     * the returned list.
     */
    protected List<? extends IFlexItem> loadDetailItems(final DetailPostData detailPostData, boolean online, boolean reset) {
        List<IFlexItem> items = new ArrayList<>();
        if (reset) {
            List<? extends IFlexItem> postItems = buildDetailItems(detailPostData);
            if (Util.isListValid(postItems))
                items.addAll(postItems);
            else
                items.addAll(getFallbackItems(false));
        }
        final Post detailPost = detailPostData.getDetailPost();

        // A detached fragment skips the refresh, so its loading rows are not removed here.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyDetailPost(detailPostData);
                    onDetailPostLoaded(detailPost, online);
                }
            });

        return getDetailConfig().createContentItems(this, detailPostData, items, online, reset);
    }

    /**
     * Items built from the post passed in the arguments, used when detail data yields no items.
     */
    protected List<? extends IFlexItem> getFallbackItems(boolean reset) {
        return getDetailConfig().createPostItems(post, reset);
    }

    /**
     * The second argument is the online flag from loadDetailItems. Loading rows are removed only
     * after the base class has been notified.
     */
    protected void onDetailPostLoaded(Post detailPost, boolean reset) {
        notifyDetailDataLoaded(reset);
        removeProgressItems();
    }

    @Override
    protected TrackHelper.EventBuilder buildFlexItemForAntsInsightItem(TrackHelper.EventBuilder eventBuilder, IFlexItem baseItem, int position) {
        return NewsHelper.addPostEvent(eventBuilder, baseItem, position);
    }

    @Override
    protected TrackHelper.EventBuilder buildFlexItemForAntsInsightItem(TrackHelper.EventBuilder eventBuilder, IFlexItem baseItem, int position, double value) {
        return NewsHelper.addPostEventWithValue(eventBuilder, baseItem, position, value);
    }

    @Override
    protected Bundle buildParamBundle() {
        // Adds the post id under "id", creating a bundle when the base returns null.
        Bundle bundle = super.buildParamBundle();
        if (bundle == null)
            bundle = new Bundle();

        if (post != null)
            bundle.putString("id", post.getId());
        return bundle;
    }

    @Override
    protected FlexAdapter createAdapter() {
        return new CategoryNewsAdapter();
    }

    @Override
    protected void fillLayout(ContentData content) {
        super.fillLayout(content);

        if (mAdapter.getItemCount(ViewType.TRANSPARENT) > 0
                && headerView == null) {
        }
    }

    @Override
    protected String getAPILink() {
        // Builds the detail URL from the api_base and api_post_detail resources with the post id
        // as "id"; this needs post to be non-null.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", post.getId());
        return new UrlBuilder().build(
                getActivity(),
                R.string.api_base,
                R.string.api_post_detail,
                params);
    }

    @Override
    protected String getClickItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_DETAIL;
    }

    @Override
    public IFlexItem getDetailItem() {
        return this.post;
    }

    @Override
    public Parcelable getDrawerLinkedObject() {
        // Comments are keyed by the post's source link and title.
        return new NewsComment(post.getSource(), post.getTitle());
    }

    @Override
    protected String getListItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_DETAIL;
    }

    @Override
    protected String getShareLink() {
        return post.getSource();
    }

    @Override
    protected String getShareTitle() {
        return post.getTitle();
    }

    @Override
    protected boolean hasSetting() {
        // The settings entry is shown exactly when native ads are enabled in the factory.
        return getDetailConfig().isNativeAdEnabled();
    }

    @Override
    protected void handleInnerLink(String innerLink) {
        // The factory may consume the link in its in-app browser. Otherwise, a link starting with
        // "http" (which includes https) opens externally. Anything else, such as a relative path,
        // only shows the invalid-link snackbar.
        if (getDetailConfig().openInAppBrowser(getContext(), innerLink))
            return;
        if (innerLink.startsWith("http"))
            openExternalLink(innerLink);
        else
            showShortSnackBar(getString(R.string.msg_link_invalid));
    }

    @Override
    protected void initViews() {
        super.initViews();

        bookmarkButton = (ImageButton) findViewById(R.id.ib_bookmark);
        handFreeButton = (ImageButton) findViewById(R.id.ib_hand_free);
        // Without a post the DB is not queried, so isBookmarked stays false and the icon keeps its
        // layout default.
        if (post != null) {
            isBookmarked = DBAccess.getInstance().getPostDB().isBookmarkedById(post.getId());
            updateBookmarkIcon(isBookmarked);
        }

        bookmarkButton.setOnClickListener(bookmarkView -> {
            // Both helpers return the new state. For example, a post not yet bookmarked becomes
            // true only if the insert succeeds. A bookmarked post whose removal fails stays true.
            isBookmarked = !isBookmarked ? addBookmark() : removeBookmark();
            updateBookmarkIcon(isBookmarked);
        });

        // Only the bottom padding changes, set to the like_share_height dimension; the other sides
        // keep their values.
        if (mRecyclerView != null)
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), (int) getResources().getDimension(R.dimen.like_share_height));
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.lo_container_share);
        shareLayout.setOnClickListener(shareView -> shareLink());

        View detailHeaderView = findViewById(R.id.lo_detail_header);
        if (detailHeaderView != null) {
            // The detail header row is shown only when the factory enables default actions.
            if (getDetailConfig().isDefaultActionEnabled())
                detailHeaderView.setVisibility(View.VISIBLE);
            else
                detailHeaderView.setVisibility(View.GONE);
        }
    }

    private void updateBookmarkIcon(boolean isFavorite) {
        bookmarkButton.setImageResource(isFavorite ? R.drawable.ic_star_active : R.drawable.ic_star_normal);
    }

    private boolean addBookmark() {
        // A null post short-circuits before any DB call and counts as a failure.
        boolean success = post != null
                && DBAccess.getInstance().getPostDB().insertOrUpdateFavorites(post, true);

        if (success) {
            // On success the activity is told that bookmarks changed and the action is tracked. A
            // snackbar is shown whether the call succeeds or fails.
            DataUtil.markBookmarkChanged(getActivity());
            trackBookmarkAction(true);
        }
        showShortSnackBar(success
                ? getString(R.string.bookmark_success)
                : getString(R.string.bookmark_failed));

        return success;
    }

    private boolean removeBookmark() {
        // The same favorites call as addBookmark, with the flag false.
        boolean success = post != null
                && DBAccess.getInstance().getPostDB().insertOrUpdateFavorites(post, false);

        if (success) {
            DataUtil.markBookmarkChanged(getActivity());
            trackBookmarkAction(false);
        }
        showShortSnackBar(success
                ? getString(R.string.unbookmark_success)
                : getString(R.string.unbookmark_failed));
        // the new bookmark state: still bookmarked when removal failed
        return !success;
    }

    @Override
    public void onAutoScrollFinished() {
        super.onAutoScrollFinished();

        if (handFreeButton != null)
            handFreeButton.setImageResource(R.drawable.ic_hand_free);
    }

    @Override
    public void onAutoScrollStarted() {
        super.onAutoScrollStarted();
        if (handFreeButton != null)
            handFreeButton.setImageResource(R.drawable.ic_hand_free_on);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onClicked(View v, BaseViewHolder holder) {
        // The base click handling runs first; then the holder type picks at most one extra action.
        super.onClicked(v, holder);
        if (holder instanceof ImageOnlyHolder) {
            ImageItem item = (ImageItem) holder.getItemData();
            if (item != null)
                showImageViewerFor(item);
        } else if (holder instanceof PostDetailHeaderHolder && v.getId() == R.id.iv_thumb) {
            // Tapping the header thumbnail opens all IMAGE_ONLY images from index 0, which is the
            // big thumbnail when the post has one.
            showImagesOfType(ViewType.IMAGE_ONLY);
        } else if (holder instanceof MultiMediaHolder) {
            MultiMediaItem mediaItem = (MultiMediaItem) holder.getItemData();
            // Only items reporting isYoutubeVideo are opened, through an external VIEW intent.
            if (mediaItem.isYoutubeVideo())
                openExternalLink(mediaItem.getLink());
        } else if (holder instanceof ItemSmallHolder) {
            List<IFlexItem> items = mAdapter.getItemsByViewType(ViewType.ITEM_SMALL_THUMB_TEXT);
            if (Util.isListValid(items)) {
                int index = Util.findItem(items, holder.getItemData());
                // An item missing from the list is tracked at position 0 rather than being
                // dropped.
                if (index < 0)
                    index = 0;

                TrackHelper.EventBuilder eventBuilder = new TrackHelper.EventBuilder();
                eventBuilder.setEventName(TrackerParams.AI_EVENT_NAME_CLICK);
                eventBuilder.setLocation(TrackerParams.AI_EVENT_LOCATION_DETAIL_RELATED);
                buildFlexItemForAntsInsightItem(eventBuilder, holder.getItemData(), index);
                trackAIEvent(eventBuilder);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // DetailPagerContainer stores the post under this key. Without arguments, post stays
            // null.
            post = bundle.getParcelable(Constant.INTENT_DATA_POST);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected List<? extends IFlexItem> onLoadCacheItems() {
        // Returns null, not an empty list, when nothing is cached or the cached data builds no
        // items. getDetailItems also posts the UI refresh, with the online flag false.
        DetailPostData data = (DetailPostData) loadCacheDetailPost(post.getId());
        if (data != null) {
            Log.e("xxx", "onLoadCacheItems: data found for post: " + post);
            // Cached data is written back through cacheDetailPost before items are built.
            cacheDetailPost(data);
            List<IFlexItem> items = new ArrayList<>();
            List<? extends IFlexItem> postItems = getDetailItems(data, false);
            if (Util.isListValid(postItems)) {
                items.addAll(postItems);
                return items;
            }
        }
        Log.e("xxx", "onLoadCacheItems: no data found for post: " + post);
        return null;
    }

    @Override
    protected List<? extends IFlexItem> onLoadOnlineItems(List<? extends IFlexItem> items) {
        List<IFlexItem> itemsTmp = new ArrayList<>();
        // Fresh data wins when it builds any items. Otherwise the previous items are kept if there
        // are at least two. Failing that, fallback items plus a bold error text are returned.
        DetailPostData data = (DetailPostData) loadNewsDetail();
        if (data != null) {
            boolean syncCache = cacheDetailPost(data);
            Log.e("xxx", "onLoadOnlineItems: Sync db -> " + syncCache);
            List<? extends IFlexItem> postItems = loadDetailItems(data, true, true);
            if (Util.isListValid(postItems)) {
                itemsTmp.addAll(postItems);
                return itemsTmp;
            }
        }

        // For example, a previous list of exactly one item counts as too little and is replaced by
        // fallback items and the error text.
        if (Util.isListValid(items) && items.size() > 1)
            itemsTmp.addAll(items);
        else {
            itemsTmp.addAll(getFallbackItems(false));
            // A fragment detached during the load gets no error text; its result is dropped.
            Activity activity = getActivity();
            if (activity == null)
                return itemsTmp;
            // The error text gets a margin_normal gap on all four sides.
            int itemDecorSize = activity.getResources().getDimensionPixelSize(R.dimen.margin_normal);
            TextItem errorText = new TextItem();
            errorText.setContent(activity.getString(R.string.text_load_post_detail_error));
            errorText.setItemDecorator(new FlexItemDecorator(itemDecorSize, itemDecorSize, itemDecorSize, itemDecorSize));
            errorText.setFontStyle(Typeface.BOLD);
            itemsTmp.add(errorText);
        }
        return itemsTmp;
    }

    @Override
    protected void onLoaded(ContentData content) {
        super.onLoaded(content);
        List<IFlexItem> items = mAdapter.getItemsByViewType(ViewType.WEB_VIEW_250);
        if (Util.isListValid(items))
            for (IFlexItem item : items) {
            }
    }

    @Override
    protected void onPreLoad() {
        super.onPreLoad();
    }

    @Override
    public void onTouch(MotionEvent event, BaseViewHolder holder) {
        super.onTouch(event, holder);
        int[] location = new int[2];

        // forward touches on the transparent holder to the header view
        if (holder instanceof TransViewHolder) {
            if (headerView != null) {
                headerView.getLocationOnScreen(location);
                // Converts screen coordinates to header-local ones by subtracting the header's
                // screen position. For example, a raw touch at 300,500 over a header at 0,120
                // becomes 300,380.
                event.setLocation(event.getRawX() - location[0], event.getRawY() - location[1]);
                headerView.dispatchTouchEvent(event);
            }
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // The category name here comes from the argument post; applyDetailPost sets it again once
        // detail data arrives.
        updateHeader(post.getCategoryName());

        // Uses the button looked up in initViews, so initViews must have run before this.
        handFreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHandFreeMode())
                    disableHandFreeMode();
                else
                    enableHandFreeMode();
            }
        });
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        // An empty state also drops any loading rows left in the list.
        removeProgressItems();
    }

    @Override
    protected void showShareDialog(View source, final String shareTitle, String shareLink) {
        final List<SocialHelper.ShareItem> shareItems = getShareItems();
        // With no share entries, the default share is used instead of a popup.
        if (!Util.isListValid(shareItems)) {
            showDefaultShare(shareLink);
            return;
        }
        ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setModal(true);
        popup.setAnchorView(source);
        // The popup spans the full screen width and is anchored to the tapped view.
        popup.setContentWidth(getResources().getDisplayMetrics().widthPixels);
        popup.setAdapter(new ShareItemAdapter(getContext(), R.layout.layout_custom_share_view, shareItems));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the share is handled, so a failing share leaves no
                // popup open.
                popup.dismiss();
                handleShareItemClicked(shareItems.get(position), shareTitle, shareLink);
            }
        });
        if (!popup.isShowing())
            popup.show();
    }

    @Override
    protected boolean supportFullAds() {
        return false;
    }

    @Override
    protected void trackOnPostDetailRelatedData() {
        trackRelatedPostsIfAny();
    }

    @Override
    public boolean useHandFreeSetting() {
        return false;
    }

    private List<SocialHelper.ShareItem> getShareItems() {
        // Probes whether the package is installed. If it is, an entry with id 100 is put first.
        // NameNotFoundException only prints a stack trace and leaves that entry out. The common
        // share apps are appended after it.
        PackageManager manager = getContext().getPackageManager();
        List<SocialHelper.ShareItem> shareItems = new ArrayList<>();
        try {
            manager.getPackageInfo("com.whatsapp", 0);
            shareItems.add(new SocialHelper.ShareItem(100, "WhatsApp", "com.whatsapp", R.drawable.ic_whatsapp_dark_24dp));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        shareItems.addAll(
                SocialHelper.getCommonShareApp(getActivity()));

        return shareItems;
    }

    @Override
    protected void handleShareItemClicked(SocialHelper.ShareItem shareItem, String shareTitle, String link) {
        Intent shareIntent = null;
        // Only id 100, the entry from getShareItems, is built here: a plain-text SEND intent
        // carrying getShareLink() for that package. Any other id goes to the base handler.
        switch (shareItem.getId()) {
            case 100:
                shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getShareLink());
                shareIntent.setType("text/plain");
                shareIntent.setPackage("com.whatsapp");
                break;
        }

        if (shareIntent != null) {
            // The intent is used only when the host is a BaseActivity. If that activity can handle
            // it, the intent starts and the share may be tracked; if not, a no-app snackbar is
            // shown.
            if (getActivity() instanceof BaseActivity) {
                if (((BaseActivity) getActivity()).canHandleIntent(shareIntent)) {
                    startActivity(shareIntent);
                    if (canTrackPostSharing())
                        trackOnPostShare((Post) getDetailItem(), mIndex);
                } else {
                    ((BaseActivity) getActivity()).showShortSnackBar(getString(R.string.msg_no_activity_found));
                }
            }
        } else
            super.handleShareItemClicked(shareItem, shareTitle, link);
    }

    private void removeProgressItems() {
        // Removes every LOADING_SIMPLE_HORIZONTAL_100 item from the list returned by getItems,
        // then refreshes the whole adapter.
        List<IFlexItem> progressItems = mAdapter.getItemsByViewType(ViewType.LOADING_SIMPLE_HORIZONTAL_100);
        if (Util.isListValid(progressItems)) {
            List<IFlexItem> items = mAdapter.getItems();
            if (Util.isListValid(items)) {
                items.removeAll(progressItems);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void openExternalLink(String path) {
        // Opens only when the host is a BaseActivity that can handle the VIEW intent; otherwise it
        // shows a no-app snackbar.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
        if (getActivity() instanceof BaseActivity) {
            if (((BaseActivity) getActivity()).canHandleIntent(intent))
                startActivity(intent);
            else
                showShortSnackBar(getString(R.string.msg_no_activity_found));
        }
    }

    /**
     * Runs on the UI thread after loadDetailItems. It copies the fetched post into the field post
     * and keeps its related posts and category. Then it patches the description, dates and
     * category name of each ITEM_DETAIL_HEADER Post and rebinds those holders. A null argument or
     * a null detail post changes nothing.
     */
    private void applyDetailPost(DetailPostData detailPostData) {
        if (detailPostData != null) {
            Post detailPost = detailPostData.getDetailPost();
            if (detailPost != null) {
                category = detailPost.extractCategory();
                post.copyFrom(detailPost);
                relatedPosts = detailPost.getRelatedPosts();
                updateHeader(post.getCategoryName());
                List<IFlexItem> items = mAdapter.getItemsByViewType(ViewType.ITEM_DETAIL_HEADER);
                if (Util.isListValid(items)) {
                    for (IFlexItem item : items) {
                        if (item instanceof Post) {
                            Post post = (Post) item;
                            post.setDesc(detailPost.getDesc());
                            post.setCreatedDate(detailPost.getCreatedDate());
                            post.setUpdatedDate(detailPost.getUpdatedDate());
                            post.setCategoryName(detailPost.getCategoryName());
                        }
                    }
                    mAdapter.requestRebindHolder(ViewType.ITEM_DETAIL_HEADER);
                }
            }
        }
    }

    private void showImagesOfType(int viewType) {
        List<ImageItem> imageItems = getImageItems(viewType);
        if (Util.isListValid(imageItems))
            showImageViewer(imageItems, 0);
    }

    private void showImageViewerFor(ImageItem item) {
        List<ImageItem> items = getImageItems(item.getViewType());
        // The start index is the tapped item's position in the combined list. When a big thumbnail
        // is prepended, it shifts by one; for example, the second image after the thumbnail opens
        // at index 2.
        if (Util.isListValid(items))
            showImageViewer(items, Util.findItem(items, item));
    }

    private List<ImageItem> getImageItems(int viewType) {
        // Returns null when post is null or there are no images. Otherwise the list holds the big
        // thumbnail (if set) followed by adapter items of the given type. It is filtered to
        // ImageItem and de-duplicated with contains.
        List<ImageItem> imageItems = null;

        if (post != null) {
            List<IFlexItem> tmp = new ArrayList<>();

            String thumbBig = post.getThumbBig();
            if (!TextUtils.isEmpty(thumbBig)) {
                ImageItem thumbItem = new ImageItem();
                thumbItem.setLink(thumbBig);
                tmp.add(thumbItem);
            }

            List<IFlexItem> baseItems = mAdapter.getItemsByViewType(viewType);
            if (Util.isListValid(baseItems))
                tmp.addAll(baseItems);

            if (Util.isListValid(tmp)) {
                imageItems = new ArrayList<>();
                for (IFlexItem item : tmp) {
                    if (item instanceof ImageItem) {
                        ImageItem imageItem = (ImageItem) item;
                        if (!imageItems.contains(imageItem))
                            imageItems.add(imageItem);
                    }
                }
            }
        }
        return imageItems;
    }

    private List<? extends IFlexItem> buildDetailItems(DetailPostData postData) {
        return getDetailConfig().createDetailItems(postData);
    }

    private void trackRelatedPostsIfAny() {
        // Tracks only when applyDetailPost has stored at least one related post.
        if (Util.isListValid(relatedPosts))
            trackRelatedPosts(relatedPosts);
    }

    private void trackRelatedPosts(List<Post> posts) {
        if (Util.isListValid(posts)) {
            // Sends a single SHOW event to which each related post is added at its 0-based
            // position; for three posts, that is positions 0, 1 and 2.
            TrackHelper.EventBuilder eventBuilder = new TrackHelper.EventBuilder();
            eventBuilder.setLocation(TrackerParams.AI_EVENT_LOCATION_DETAIL_RELATED);
            eventBuilder.setEventName(TrackerParams.AI_EVENT_NAME_SHOW);

            int index = 0;
            for (Post relatedPost : posts) {
                buildFlexItemForAntsInsightItem(eventBuilder, relatedPost, index);
                ++index;
            }
            trackAIEvent(eventBuilder);
        }
    }
}
