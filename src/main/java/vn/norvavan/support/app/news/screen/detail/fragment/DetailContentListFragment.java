/*
 * Shows one article's detail as a list inside a pager, adding a reading-settings panel, sharing, a
 * comment counter and analytics on top of the inherited list loading. In onLoadItems, cached items
 * reach the UI thread first, the comment count may start, and online items are then built from the
 * cache by subclass hooks. showMenu and hideMenu animate the settings panel, sharing
 * mIsSettingLayoutAnim and mReversed, and a font-type choice waits in mMenuCmd until hiding ends.
 * Font and hand-free values live in the Setting singleton and are passed to a hosting
 * DetailActivity or parent DetailPagerFragment. A detail view is tracked once per visible period.
 */
package vn.norvavan.support.app.news.screen.detail.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.insight.TrackHelper;
import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.holder.IMultiMediaHolder;
import vn.norvavan.support.app.news.adapter.holder.PostDetailHeaderNoImageHolder;
import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.comment.FBCommentCounter;
import vn.norvavan.support.app.news.comment.NewsComment;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.db.DBAccess;
import vn.norvavan.support.app.news.db.PostDB;
import vn.norvavan.support.app.news.helper.FontHelper;
import vn.norvavan.support.app.news.helper.SocialHelper;
import vn.norvavan.support.app.news.item.data.BaseDetailPostData;
import vn.norvavan.support.app.news.item.data.ContentData;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.detail.DetailActivity;
import vn.norvavan.support.app.news.screen.interfaces.IDrawerContainer;
import vn.norvavan.support.app.news.screen.main.fragment.content.list.ListContentFragment;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.app.news.view.RangeView;
import vn.norvavan.support.app.news.view.TagTextView;
import vn.norvavan.support.app.news.view.share.IPagerScreen;
import vn.norvavan.support.util.NetworkUtil;
import vn.norvavan.support.util.Util;

public class DetailContentListFragment extends ListContentFragment {

    private static final String TAG = DetailContentListFragment.class.getSimpleName();
    /**
     * Bundle key under which mHasRead survives recreation, so a restored page that was already
     * tracked does not send the detail event again while it stays visible.
     */
    public static final String STATE_READ = "has_read";
    /**
     * Keys into mMappedViews; VIEW_COMMENT picks the comment-count view id in initViews, and the
     * default bubble id is used when the map is null.
     */
    protected static final String VIEW_RECYCLER = DetailContentListFragment.class.getName() + "_recycler_view";
    protected static final String VIEW_COMMENT = DetailContentListFragment.class.getName() + "_comment_view";

    protected View mHeaderView;
    protected TextView mTvTitle;
    protected View mFooterView;

    protected View mLayoutSettingContent;
    protected FrameLayout mLayoutDetailContent;
    protected SeekBar mSeekFontSize;
    protected ImageButton mIbSetting;
    protected ImageButton mIbShare;
    protected TextView mTvCommentCount;
    protected List<Button> mFontBtnList;

    /**
     * Root of the inflated settings panel; null when hasSetting is false or getSettingLayoutId is
     * not positive. Its visibility, VISIBLE or INVISIBLE, is what decides whether the menu counts
     * as open.
     */
    private View mLayoutSettingRoot;
    /**
     * Only one comment-count task is kept; requestLoadComment cancels the previous task before
     * replacing it, and onDestroy cancels the last one.
     */
    private AsyncTask<Void, Void, NewsComment> mCommentLoader;
    /**
     * True while either panel animation runs; the setting button, the panel root and onBackPressed
     * ignore input while it is set, so a show and a hide never overlap.
     */
    private boolean mIsSettingLayoutAnim;

    /**
     * Value of mMenuCmd meaning a font-type change is waiting for the panel to close; 0 means
     * nothing is pending.
     */
    private final int CMD_CHANGE_FONT = 1;
    /**
     * Set by whichever animator passes its half-way point of 180 degrees, so the icon is swapped
     * only once and the alpha formula switches from fading out to fading in; cleared on the last
     * frame.
     */
    private boolean mReversed;
    /**
     * Command to run after the hide animation ends; handleNextMenuCommand runs it and resets it to
     * 0.
     */
    private int mMenuCmd;
    /**
     * Whether the current visible period has already been tracked; setUserVisibleHint clears it
     * when the page is hidden.
     */
    private boolean mHasRead;
    /**
     * Last value passed to setUserVisibleHint; checkTracking needs it to be true.
     */
    private boolean mVisible;
    /**
     * Set once detail data arrives; tracking triggered by visibility or selection waits for it,
     * because checkTracking depends on getDetailItem.
     */
    private boolean mDetailLoaded;
    private boolean mDataFromCached;

    /**
     * Both forward to the parent when it is a DetailPagerFragment and do nothing otherwise.
     */
    public void disableHandFreeMode() {
        if (getParentFragment() instanceof DetailPagerFragment) {
            ((DetailPagerFragment)getParentFragment()).disableSwitchHandFreeMode();
        }
    }

    public void enableHandFreeMode() {
        if (getParentFragment() instanceof DetailPagerFragment) {
            ((DetailPagerFragment)getParentFragment()).enableSwitchHandFreeMode();
        }
    }

    /**
     * Called by subclasses once detail data is available; marks the data loaded and tries tracking
     * at once in case the page is already visible.
     */
    protected void notifyDetailDataLoaded(boolean dataFromCached) {
        this.mDetailLoaded = true;
        this.mDataFromCached = dataFromCached;
        if (!this.mHasRead) {
            this.checkTracking();
        }
    }
    /**
     * Tracks a detail view at most once per visible period: visibility, the not-yet-read flag, the
     * subclass switch and a Post item must all hold. mHasRead is set before the events go out, so
     * a repeat call from onSelected or setUserVisibleHint does nothing.
     */
    protected void checkTracking() {
        if (mVisible && !mHasRead && canTrackPostDetail() && getDetailItem() instanceof Post) {
            mHasRead = true;
            trackOnPostDetail((Post)getDetailItem(), mIndex);
            trackOnPostDetailRelatedData();
        }
    }

    /**
     * Hook run right after the detail event so subclasses can track extra data; empty here.
     */
    protected void trackOnPostDetailRelatedData(){

    }
    /**
     * Subclasses return the shown item; while it is null, checkTracking never tracks, and
     * trackBookmarkAction passes null on to buildFlexItemForAntsInsightItem.
     */
    public IFlexItem getDetailItem() {
        return null;
    }

    @Override
    protected boolean canTrackPostDetail() {
        return true;
    }

    protected boolean canTrackPostSharing() {
        return true;
    }

    protected View getLayoutSettingRoot() {
        return mLayoutSettingRoot;
    }

    protected boolean autoLoadComment() {
        return false;
    }

    /**
     * The name and location pairs below are the defaults read by the tracking methods; a subclass
     * overrides them to change what is sent without touching the event builders.
     */
    protected String getDetailEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_DETAIL;
    }

    protected String getDetailEventName() {
        return TrackerParams.AI_EVENT_NAME_SHOW;
    }

    protected String getPostShareEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_DETAIL;
    }

    protected String getPostShareEventName() {
        return TrackerParams.AI_EVENT_NAME_SHARE;
    }

    protected String getBookmarkEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_DETAIL;
    }

    protected String getBookmarkEventName() {
        return TrackerParams.AI_EVENT_NAME_BOOKMARK;
    }

    /**
     * Builds the event from the overridable name and location, fills the item fields through
     * buildFlexItemForAntsInsightItem with the pager index mIndex, then sends it.
     */
    protected void trackOnPostDetail(Post post, int index) {
        TrackHelper.EventBuilder builder = new TrackHelper.EventBuilder()
                .setEventName(getDetailEventName())
                .setLocation(getDetailEventLocation());
        buildFlexItemForAntsInsightItem(builder, post, index);
        trackAIEvent(builder);
    }

    protected void trackOnPostShare(Post post, int index) {
        TrackHelper.EventBuilder builder = new TrackHelper.EventBuilder()
                .setEventName(getPostShareEventName())
                .setLocation(getPostShareEventLocation());
        buildFlexItemForAntsInsightItem(builder, post, index);
        trackAIEvent(builder);
    }

    /**
     * The bookmark state travels as a numeric value, 1.0 when bookmarked and 0.0 when not, next to
     * the same item fields as the other events.
     */
    protected void trackBookmarkAction(boolean bookmarked) {
        TrackHelper.EventBuilder builder = new TrackHelper.EventBuilder();
        builder.setEventName(getBookmarkEventName());
        builder.setLocation(getBookmarkEventLocation());

        IFlexItem item = getDetailItem();
        trackAIEvent(buildFlexItemForAntsInsightItem(builder, item, mIndex, bookmarked ? 1.0 : 0.0));
    }

    @Override
    protected String getAPILink() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_detail_native_list_item;
    }

    /**
     * Restores the tracked flag only on recreation; a fresh fragment starts with mHasRead false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mHasRead = savedInstanceState.getBoolean(STATE_READ);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_READ, mHasRead);
    }

    /**
     * Cancels any running comment task on destroy; onPostExecute also checks isAdded before
     * touching views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCommentLoader();
    }

    /**
     * Once the base adapter exists, this fragment handles the custom actions of view type 1035,
     * and holders of types 1035 and 1040 get the same constraint objects: key 1 holds the parent
     * as an IPagerScreen or null, key 10 the full-screen video container in this layout.
     */
    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        if (mAdapter != null) {
            mAdapter.registerCustomActionForViewType(ViewType.VIDEO_ITEM_WEB_VIEW, this);

            SparseArray<Object> objects = new SparseArray<>();
            objects.put(IMultiMediaHolder.CONSTRAIN_PAGER, getParentFragment() instanceof IPagerScreen ? (IPagerScreen) getParentFragment() : null);
            objects.put(IMultiMediaHolder.CONSTRAIN_FULLSCREEN_CONTAINER, findViewById(R.id.layout_video_fullscreen_detail));

            mAdapter.registerConstrainObjectsForViewType(ViewType.VIDEO_ITEM_NATIVE, objects);
            mAdapter.registerConstrainObjectsForViewType(ViewType.VIDEO_ITEM_WEB_VIEW, objects);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Back closes the host activity; the comment button opens the activity's drawer with
        // getDrawerLinkedObject when the activity is an IDrawerContainer.
        View btnBack = findViewById(R.id.ib_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null)
                        getActivity().finish();
                }
            });
        }

        View btnMore = findViewById(R.id.ib_comment);
        if (btnMore != null) {
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof IDrawerContainer) {
                        ((IDrawerContainer)getActivity()).showDrawerMenu(getDrawerLinkedObject());
                    }
                }
            });
        }
    }

    /**
     * Back is consumed while the panel animates, and while the panel shows it starts hideMenu
     * instead of leaving; only a closed, idle panel lets the base class decide.
     */
    @Override
    public boolean onBackPressed() {
        if (!mIsSettingLayoutAnim) {
            if (mLayoutSettingRoot != null && mLayoutSettingRoot.getVisibility() == View.VISIBLE) {
                hideMenu();
                return true;
            } else {
                return super.onBackPressed();
            }
        } else {
            return true;
        }
    }

    /**
     * Header, footer, share and setting views may be absent from a subclass layout, so each one is
     * null-checked before use.
     */
    @Override
    protected void initViews() {
        super.initViews();
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mHeaderView = findViewById(R.id.lo_detail_header);
        mFooterView = findViewById(R.id.lo_detail_footer);

        mIbShare = (ImageButton) findViewById(R.id.ib_share);
        if (mIbShare != null) {
            mIbShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareLink();
                }
            });
        }

        mLayoutDetailContent = mRootView.findViewById(R.id.layout_detail_content);
        mIbSetting = mRootView.findViewById(R.id.ib_setting);

        if (hasSetting()) {
            if (mIbSetting != null) {
                mIbSetting.setVisibility(View.VISIBLE);
            }
            if (getSettingLayoutId() > 0) {
                // Inflating with attachToRoot false and then calling addView gives the panel
                // layout params from the FrameLayout while keeping the reference; initSettingViews
                // reads mLayoutSettingRoot, so it must run after this assignment.
                mLayoutSettingRoot = LayoutInflater.from(getContext()).inflate(getSettingLayoutId(), mLayoutDetailContent, false);
                mLayoutDetailContent.addView(mLayoutSettingRoot);
                initSettingViews();
            }
        } else {
            if (mIbSetting != null) {
                mIbSetting.setVisibility(View.GONE);
            }
        }

        // Uses the id mapped under VIEW_COMMENT when mMappedViews exists, otherwise the default
        // bubble id; the result may be null, which onCommentsLoaded allows for.
        mTvCommentCount = (TextView) findViewById(mMappedViews != null ? mMappedViews.get(VIEW_COMMENT) : R.id.tv_comment_bubble_count);
    }

    protected boolean hasSetting() {
        return true;
    }

    protected int getSettingLayoutId() {
        return R.layout.layout_news_detail_setting;
    }

    /**
     * Wires every control in the settings panel; when the panel was not inflated nothing is wired
     * and mFontBtnList stays null.
     */
    protected void initSettingViews() {
        if (mLayoutSettingRoot != null) {
            mLayoutSettingContent = mLayoutSettingRoot.findViewById(R.id.layout_setting_content);
            // Button order matters: indexes 0 to 4 match the selectedPos values that
            // updateFontSettingUI picks for font types 1, 6, 10, 14 and 18.
            mFontBtnList = new ArrayList<>();
            mFontBtnList.add((Button) mLayoutSettingRoot.findViewById(R.id.ib_font_size_1));
            mFontBtnList.add((Button) mLayoutSettingRoot.findViewById(R.id.ib_font_size_2));
            mFontBtnList.add((Button) mLayoutSettingRoot.findViewById(R.id.ib_font_size_3));
            mFontBtnList.add((Button) mLayoutSettingRoot.findViewById(R.id.ib_font_size_4));
            mFontBtnList.add((Button) mLayoutSettingRoot.findViewById(R.id.ib_font_size_5));
            if (mIbSetting != null)
                mIbSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The setting button toggles the panel, but only when no animation is
                        // running.
                        if (!mIsSettingLayoutAnim) {
                            if (mLayoutSettingRoot.getVisibility() != View.VISIBLE) {
                                showMenu();
                            } else {
                                hideMenu();
                            }
                        }
                    }
                });

            // A tap that reaches the panel root itself closes the open panel.
            mLayoutSettingRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsSettingLayoutAnim && mLayoutSettingRoot.getVisibility() == View.VISIBLE) {
                        hideMenu();
                    }
                }
            });

            // Asks ancestors not to intercept down and move events on the panel, so a scrolling
            // parent cannot take the gesture; returning false still lets the click listener
            // receive the tap.
            mLayoutSettingRoot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            View view = mRootView.findViewById(R.id.ib_reduce_font);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Snaps progress to steps of 25 and moves one step down: progress 60 gives
                        // step 2, then 1, so 25 is requested; at step 0 nothing happens.
                        if (mSeekFontSize != null) {
                            int progress = mSeekFontSize.getProgress();
                            progress /= 25;
                            if (progress > 0) {
                                progress--;
                                changeFontSize(progress * 25);
                            }
                        }
                    }
                });
            }

            view = mRootView.findViewById(R.id.ib_increase_font);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One step up: progress 75 gives step 3, then 4, so 100 is requested; from
                        // step 5 or above nothing happens, so the most this button requests is
                        // 125.
                        if (mSeekFontSize != null) {
                            int progress = mSeekFontSize.getProgress();
                            progress /= 25;
                            if (progress < 5) {
                                progress++;
                                changeFontSize(progress * 25);
                            }
                        }
                    }
                });
            }

            RangeView rangeView = mRootView.findViewById(R.id.range_view);
            if (rangeView != null) {
                rangeView.setNumberOfStep(5);
            }

            this.mSeekFontSize = mRootView.findViewById(R.id.seek_text_size);
            if (mSeekFontSize != null) {
                mSeekFontSize.incrementProgressBy(20);
                // The size is applied only when the drag ends, not on every progress change, so
                // Setting and the activity are told once per gesture.
                mSeekFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        changeFontSize(seekBar.getProgress());
                    }
                });
            }

            // The five buttons select font types 1, 6, 10, 14 and 18; changeFont ignores a tap on
            // the type already active.
            view = mRootView.findViewById(R.id.ib_font_size_1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFont(FontHelper.ROBOTO_REGULAR);
                    }
                });
            }

            view = mRootView.findViewById(R.id.ib_font_size_2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFont(FontHelper.NOTICIA_REGULAR);
                    }
                });
            }

            view = mRootView.findViewById(R.id.ib_font_size_3);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFont(FontHelper.NOTO_REGULAR);
                    }
                });
            }

            view = mRootView.findViewById(R.id.ib_font_size_4);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFont(FontHelper.OPEN_SANS_REGULAR);
                    }
                });
            }

            view = mRootView.findViewById(R.id.ib_font_size_5);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFont(FontHelper.TINOS_REGULAR);
                    }
                });
            }
            // Highlights the current font type and syncs the slider before the panel is first
            // shown.
            updateFontSettingUI();

            // The hand-free row is wired and shown only when useHandFreeSetting returns true,
            // which it does not by default.
            View settingHandFree = mRootView.findViewById(R.id.layout_hand_free_setting);
            if (settingHandFree != null) {
                if (useHandFreeSetting()) {
                    initHandFreeSetting(settingHandFree);
                    settingHandFree.setVisibility(View.VISIBLE);
                } else {
                    settingHandFree.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void shareLink() {
        shareLink(mIbShare);
    }

    /**
     * A null link shows a snackbar when the activity is a BaseActivity; any non-null link, even an
     * empty one, goes to the share dialog anchored at the given view.
     */
    protected void shareLink(View anchorView) {
        String shareLink = getShareLink();
        String shareTitle = getShareTitle();

        if (shareLink != null) {
            showShareDialog(anchorView, shareTitle, shareLink);
        } else {
            if (getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).showShortSnackBar(getString(R.string.msg_no_share_link));
        }
    }

    /**
     * Both return null here; subclasses supply the title and link. With a null link, sharing only
     * shows the message, and requestLoadComment may skip its request.
     */
    protected String getShareTitle() {
        return null;
    }

    protected String getShareLink() {
        return null;
    }

    public boolean useHandFreeSetting() {
        return false;
    }

    /**
     * Maps the chosen share item id to an intent: 5 sends plain text with the extra flag, 3 opens
     * a tweet-intent URL in the Twitter app, 20 views the link directly, 10 falls back to
     * showDefaultShare, and any other id sends plain text to the item's package.
     */
    protected void handleShareItemClicked(SocialHelper.ShareItem sharePackage, String shareTitle, String link) {

        Intent intent = null;
        switch (sharePackage.getId()) {

            case SocialHelper.ShareItem.ZALO_FEED:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra("postFeed", true); // set flag check true for send link
                intent.putExtra(Intent.EXTRA_TEXT, link);
                intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                intent.setPackage(sharePackage.getPackageName());
                break;
            case SocialHelper.ShareItem.TWITTER:
                String tweetUrl = String.format("https://twitter.com/intent/tweet?url=%s", link);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
                intent.setPackage("com.twitter.android");
                break;
            case SocialHelper.ShareItem.OPEN_BROWSER:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                break;
            // Leaves intent null, so nothing below is started and no share event is tracked for
            // this choice.
            case SocialHelper.ShareItem.OTHERS:
                showDefaultShare(link);
                break;
            default:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, link);
                intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                intent.setPackage(sharePackage.getPackageName());
        }

        // check and start activity.
        if (intent != null && getActivity() instanceof BaseActivity) {
            // The intent is started and the share tracked only when some activity can handle it;
            // otherwise a snackbar reports that none was found.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity.canHandleIntent(intent)) {
                startActivity(intent);
                if (canTrackPostSharing()) {
                    trackOnPostShare((Post) getDetailItem(), mIndex);
                }
            } else {
                baseActivity.showShortSnackBar(getString(R.string.msg_no_activity_found));
            }
        }
    }

    /**
     * Does nothing for a null or empty link. The subject is "[app name] title", or "[app name]"
     * alone when the title is empty; the body is the link, a blank line, the sent-from line and
     * the activity's Play Store link.
     */
    protected void showDefaultShare(String link) {
        if (!TextUtils.isEmpty(link)) {
            if (getActivity() instanceof BaseActivity) {
                String shareSubject = TextUtils.isEmpty(getShareTitle()) ? String.format("[%1$s]", getString(R.string.app_name)) : String.format("[%1$s] %2$s", getString(R.string.app_name), getShareTitle());
                String shareMessage = String.format("%1$s\n\n%2$s\n%3$s", link, getString(R.string.sent_from_, getString(R.string.app_name)), ((BaseActivity) getActivity()).getPlayStoreLink());
                ((BaseActivity) getActivity()).shareLink(shareSubject, shareMessage);
            }
        }
    }

    @Deprecated
    protected void showShareDialog(String shareTitle, String shareLink) {
        showShareDialog(mIbShare, shareTitle, shareLink);
    }

    /**
     * When SocialHelper finds no share apps, it falls back to showDefaultShare; otherwise a modal,
     * screen-wide popup lists the items, labelled by ArrayAdapter through each item's toString.
     */
    protected void showShareDialog(View anchor, final String shareTitle, final String shareLink) {
        final List<SocialHelper.ShareItem> shareItems = SocialHelper.getCommonShareApp(getActivity());
        if (!Util.isListValid(shareItems)) {
            showDefaultShare(shareLink);
        } else {

            final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
            listPopupWindow.setModal(true);
            listPopupWindow.setAnchorView(anchor);
            listPopupWindow.setContentWidth(getResources().getDisplayMetrics().widthPixels);

            ListAdapter shareAdapter =
                    new ArrayAdapter<SocialHelper.ShareItem>(getActivity(), android.R.layout.simple_dropdown_item_1line, shareItems);
            listPopupWindow.setAdapter(shareAdapter);

            listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Dismisses first, so the popup is gone even when handling opens another
                    // screen.
                    listPopupWindow.dismiss();
                    handleShareItemClicked(shareItems.get(position), shareTitle, shareLink);
                }
            });

            listPopupWindow.show();
        }
    }

    /**
     * Scrolls the list to the holder 100 ms later; getAdapterPosition is read when the runnable
     * runs, not when it is posted.
     */
    protected void onVideoSwitchToFullScreen(final BaseViewHolder viewHolder) {
        IPagerScreen pagerScreen = getParentFragment() instanceof IPagerScreen ? (IPagerScreen) getParentFragment() : null;
        if (pagerScreen != null) {
            pagerScreen.getPager();
        }
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.getLayoutManager().scrollToPosition(viewHolder.getAdapterPosition());
            }
        }, 100);
    }

    protected void onVideoSwitchToNormal(BaseViewHolder viewHolder) {
        IPagerScreen pagerScreen = getParentFragment() instanceof IPagerScreen ? (IPagerScreen) getParentFragment() : null;
        if (pagerScreen != null) {
            pagerScreen.getPager();
        }
    }

    /**
     * After base handling, a tag tap inside a no-image header holder also sends a tag-click event.
     */
    @Override
    public void onClicked(View view, BaseViewHolder holder) {
        super.onClicked(view, holder);
        if (holder instanceof PostDetailHeaderNoImageHolder && view instanceof TagTextView) {
            trackOnTagClick();
        }
    }

    /**
     * Sends the settings-open event from the overridable name and location; called from
     * onMenuOpened on every show.
     */
    protected void trackSettingOpen() {
        trackAIEvent(getSettingOpenEventName(), getSettingOpenEventLocation());
    }

    protected String getSettingOpenEventName() {
        return TrackerParams.AI_EVENT_NAME_CONFIG;
    }

    protected String getSettingOpenEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_DETAIL_CONFIG;
    }

    private void cancelCommentLoader() {
        if (mCommentLoader != null && !mCommentLoader.isCancelled()) {
            mCommentLoader.cancel(true);
        }
    }

    /**
     * With autoLoadComment true, a missing share link skips the request; otherwise any earlier
     * task is cancelled and a new one runs on the shared thread pool. The result reaches
     * onCommentsLoaded only while the fragment is still added.
     */
    public void requestLoadComment() {
        if (autoLoadComment() && TextUtils.isEmpty(getShareLink())) {
            Log.d(TAG, "requestLoadComment() called but get ignored. no share link found");
            return;
        }
        cancelCommentLoader();
        mCommentLoader = new AsyncTask<Void, Void, NewsComment>() {
            @Override
            protected NewsComment doInBackground(Void... params) {

                return loadComment();
            }

            @Override
            protected void onPostExecute(NewsComment comment) {
                if (isAdded()) {
                    onCommentsLoaded(comment);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs off the main thread; counts the comments for the share link and title through
     * FBCommentCounter.
     */
    @WorkerThread
    protected NewsComment loadComment() {
        return new FBCommentCounter().countFor(getShareLink(), getShareTitle());
    }

    /**
     * A null result or a missing count view leaves the text unchanged.
     */
    protected void onCommentsLoaded(NewsComment comment) {
        if (comment != null && mTvCommentCount != null) {
            mTvCommentCount.setText(String.valueOf(comment.getCount()));
        }
    }

    /**
     * A pager selection retries tracking, but only after detail data has loaded.
     */
    @Override
    public void onSelected() {
        super.onSelected();
        if (mDetailLoaded) {
            checkTracking();
        }
    }

    /**
     * Visibility is stored before the tracking attempt so checkTracking sees the new value; hiding
     * clears mHasRead, so the page is tracked again the next time it is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mVisible = isVisibleToUser;
        if (mDetailLoaded) {
            checkTracking();
        }
        if (!mVisible) mHasRead = false;
    }

    /**
     * A new font type goes to Setting at once and the buttons are repainted, but the activity is
     * told only after the panel finishes closing, through mMenuCmd.
     */
    private void changeFont(int typeFont) {
        if (Setting.getInstance().getCurrentFontType() != typeFont) {
            Setting.getInstance().notifyFontTypeChanged(typeFont);
            updateFontSettingUI();
            mMenuCmd = CMD_CHANGE_FONT;
            hideMenu();
        }
    }

    /**
     * Runs and clears the pending command; called on the last frame of hideMenu.
     */
    private void handleNextMenuCommand() {
        switch (mMenuCmd) {
            case CMD_CHANGE_FONT:
                requestFontTypeChanged();
                break;
            default:
                break;
        }
        mMenuCmd = 0;
    }

    /**
     * Makes the panel visible with its content one full height above its place, then animates a
     * value from 0 to 2 over 350 ms.
     */
    private void showMenu() {
        onMenuOpened();
        mLayoutSettingRoot.setVisibility(View.VISIBLE);
        mLayoutSettingContent.setTranslationY(-mLayoutSettingContent.getHeight());
        mIsSettingLayoutAnim = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2f);
        animator.setDuration(350);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // rotation is value times 180, so the button turns a full 360 degrees; alpha falls
                // from 1 to 0 over the first half, then rises from 0 to 1 once mReversed flips.
                // The content slides from minus its height to 0, and is half-way at value 1.
                float animatedValue = (float) animation.getAnimatedValue();
                float rotation = animatedValue * 180f;
                float targetAlpha = mReversed ? animatedValue - 1 : 1 - animatedValue;
                mIbSetting.setRotation(rotation);
                mIbSetting.setAlpha(targetAlpha);
                float translate = (2 - animatedValue) / 2 * mLayoutSettingContent.getHeight();
                mLayoutSettingContent.setTranslationY(-translate);

                // Background alpha grows from 0 to 127 (2 / 4 * 255 = 127.5, truncated); the shift
                // puts it in the alpha byte of an otherwise black color.
                int opacity = (int) (animatedValue / 4f * 255);
                mLayoutSettingRoot.setBackgroundColor((opacity << 24));

                // At the half-way point, while the button is fully transparent, the icon swaps to
                // ic_up.
                if (rotation >= 180 && !mReversed) {
                    mReversed = true;
                    mIbSetting.setImageResource(R.drawable.ic_up);
                }
                // The end of the animation, where rotation reaches 360, clears both flags so input
                // is accepted again.
                if (rotation >= 360) {
                    mReversed = false;
                    mIsSettingLayoutAnim = false;
                }
            }
        });
        animator.start();
    }

    /**
     * For font type 14 or above, the font row scrolls fully right so the later buttons are in
     * view. If the row is not laid out yet, the scroll is posted; if it is not attached either, it
     * is skipped. Hand-free mode is then stopped and the open is tracked.
     */
    protected void onMenuOpened() {
        if (Setting.getInstance().getCurrentFontType() >= FontHelper.OPEN_SANS_REGULAR) {
            final HorizontalScrollView viewById = (HorizontalScrollView) findViewById(R.id.hor_scroll_font);
            if (viewById != null) {
                if (ViewCompat.isLaidOut(viewById)) {
                    viewById.fullScroll(View.FOCUS_RIGHT);
                } else if (ViewCompat.isAttachedToWindow(viewById)) {
                    viewById.post(new Runnable() {
                        @Override
                        public void run() {
                            viewById.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                }
            }
        }
        if (getParentFragment() instanceof DetailPagerFragment) {
            ((DetailPagerFragment)getParentFragment()).stopHandFreeMode();
        }
        trackSettingOpen();
    }

    /**
     * Counterpart of onMenuOpened, run on the last frame of hideMenu.
     */
    protected void onMenuClosed() {
        if (getParentFragment() instanceof DetailPagerFragment) {
            ((DetailPagerFragment)getParentFragment()).restartHandFreeModeFromStopState();
        }
    }

    /**
     * Saves settings first, then plays the reverse animation: the content slides from 0 to minus
     * its height, background alpha drops from 127 to 0 (127 - 127.5 truncates to 0), and the icon
     * returns to ic_setting half-way.
     */
    private void hideMenu() {
        Setting.getInstance().saveSetting(getActivity());
        mLayoutSettingContent.setTranslationY(0);
        mIsSettingLayoutAnim = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2f);
        animator.setDuration(350);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                float rotation = animatedValue * 180f;
                float targetAlpha = mReversed ? animatedValue - 1 : 1 - animatedValue;
                mIbSetting.setRotation(rotation);
                mIbSetting.setAlpha(targetAlpha);

                float translate = animatedValue / 2 * mLayoutSettingContent.getHeight();
                mLayoutSettingContent.setTranslationY(-translate);
                int opacity = (int) (127f - animatedValue / 4f * 255);
                mLayoutSettingRoot.setBackgroundColor((opacity << 24));

                if (rotation >= 180 && !mReversed) {
                    mReversed = true;
                    mIbSetting.setImageResource(R.drawable.ic_setting);
                }
                // The last frame hides the panel as INVISIBLE, then runs the pending command and
                // onMenuClosed, in that order.
                if (rotation >= 360) {
                    mReversed = false;
                    mIsSettingLayoutAnim = false;
                    mLayoutSettingRoot.setVisibility(View.INVISIBLE);
                    handleNextMenuCommand();
                    onMenuClosed();
                }
            }
        });
        animator.start();
    }

    /**
     * Size changes apply at once: Setting is updated with the activity cast to BaseActivity, then
     * a DetailActivity host is notified.
     */
    private void changeFontSize(int progress) {
        Setting.getInstance().notifyFontSizeChanged(progress, (BaseActivity) getActivity());
        requestFontSizeChanged();
    }

    protected void updateHeader(CharSequence headerText) {
        if (mTvTitle != null) {
            mTvTitle.setText(headerText);
        }
    }

    /**
     * Subclass hooks for two-stage loading, cached then online; returning null leaves that stage
     * empty.
     */
    protected List<? extends IFlexItem> onLoadCacheItems() {
        return null;
    }

    /**
     * Writes detail data through PostDB; null data returns false without calling syncDetailData.
     */
    @WorkerThread
    protected boolean cacheDetailPost(final BaseDetailPostData data) {
        PostDB db = DBAccess.getInstance().getPostDB();
        return data != null && db.syncDetailData(data);
    }

    /**
     * Fetches detail data through the config's news API with buildAPIBundle; returns null when
     * there is no context, config or API. The result is cast unchecked to the caller's type.
     */
    protected <T extends BaseDetailPostData> T loadNewsDetail() {
        BaseDetailPostData detailPostData = null;
        if (getContext() != null) {
            AbstractConfig config = getConfig();
            if (config != null) {
                INewsAPI newsAPI = config.createNewsAPI();
                if (newsAPI != null) {
                    detailPostData = newsAPI.loadNewsDetail(getContext(), buildAPIBundle());
                }
            }
        }

        return (T) detailPostData;
    }

    protected List<? extends IFlexItem> onLoadOnlineItems(List<? extends IFlexItem> cacheItems) {
        return null;
    }

    /**
     * Reads the cached detail for the link as the config's detail data class; returns null when
     * the database or the config is missing.
     */
    @WorkerThread
    protected BaseDetailPostData loadCacheDetailPost(String postLink) {
        PostDB db = DBAccess.getInstance().getPostDB();
        if (db != null) {
            AbstractConfig config = getConfig();
            if (config != null) {
                return db.getDetailPostData(postLink, config.getDetailPostDataClass());
            }
        }

        return null;
    }

    /**
     * Non-empty cached items are posted to the UI thread while still attached; with a connection
     * the comment count may start; the online items are then built with the cached list passed in.
     */
    @Override
    protected List<? extends IFlexItem> onLoadItems() {
        final List<? extends IFlexItem> cacheItems = onLoadCacheItems();
        if (Util.isListValid(cacheItems) && getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCacheItemsLoaded(cacheItems);
                }
            });
        }

        if (getContext() != null && NetworkUtil.hasInternetConnection(getContext())) {
            if (autoLoadComment()) {
                requestLoadComment();
            }
        }

        return onLoadOnlineItems(cacheItems);
    }

    @Override
    protected int getNewPostDecision(Post post) {
        return NEW_POST_SHOW_AT_JUMP_HEADER;
    }

    /**
     * Replaces the adapter items with the loaded content and hides the loading view.
     */
    @Override
    protected void fillLayout(ContentData contentData) {
        final List<? extends IFlexItem> items = contentData.getItems();
        mAdapter.setItems(items);
        hideLoadingView();
    }

    /**
     * Each tap on a row moves Setting to the next hand-free speed or animation speed and refreshes
     * the label from Setting.
     */
    private void initHandFreeSetting(View parent) {
        if (parent != null) {
            View speedLayout = parent.findViewById(R.id.layout_hf_speed);
            View animSpeedLayout = parent.findViewById(R.id.layout_hf_anim_speed);
            if (speedLayout != null) {
                final TextView speedTv = speedLayout.findViewById(R.id.tv_hand_free_speed);
                speedTv.setText(Setting.getInstance().getDisplayHfSpeedName(getActivity()));
                speedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Setting.getInstance().nextHfSpeed();
                        speedTv.setText(Setting.getInstance().getDisplayHfSpeedName(getActivity()));
                    }
                });
            }
            if (animSpeedLayout != null) {
                final TextView animSpeedTv = animSpeedLayout.findViewById(R.id.tv_hand_free_anim_speed);
                animSpeedTv.setText(Setting.getInstance().getDisplayHfAnimSpeedName(getActivity()));
                animSpeedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Setting.getInstance().nextHfAnimSpeed();
                        animSpeedTv.setText(Setting.getInstance().getDisplayHfAnimSpeedName(getActivity()));
                    }
                });
            }
        }
    }


    /**
     * Shows cached content at once and hides the loading view; a later fillLayout replaces these
     * items.
     */
    private void onCacheItemsLoaded(List<? extends IFlexItem> cacheItems) {
        hideLoadingView();
        mAdapter.setItems(cacheItems);
    }


    protected String getTagClickEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_DETAIL_TAG;
    }

    protected void trackOnTagClick() {
        trackAIEvent(getTagClickEventName(), getTagClickEventLocation());
    }

    protected String getTagClickEventName() {
        return TrackerParams.AI_EVENT_NAME_NAV;
    }

    /**
     * Both pass the current Setting value to a DetailActivity host; other hosts are not notified.
     */
    private void requestFontSizeChanged() {
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).notifyFontSizeChanged(Setting.getInstance().getCurrentFontSize());
        }
    }

    private void requestFontTypeChanged() {
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).notifyFontTypeChanged(Setting.getInstance().getCurrentFontType());
        }
    }

    /**
     * Refreshes the panel and rebinds holders of view type 1010 so they use the new font; skipped
     * before the views exist.
     */
    protected void onFontTypeChanged() {
        if (mRootView != null) {
            updateFontSettingUI();
            //notify adapter
            if (mAdapter != null) {
                mAdapter.requestRebindHolder(ViewType.TEXT_ONLY);
            }
        }
    }

    protected void onFontSizeChanged() {
        if (mRootView != null) {
            updateFontSettingUI();
            //notify adapter
            if (mAdapter != null) {
                mAdapter.requestRebindHolder(ViewType.TEXT_ONLY);
            }
        }
    }

    /**
     * Clears every button background, then outlines the selected one; an unknown font type leaves
     * selectedPos at 0, the first button.
     */
    private void updateFontSettingUI() {
        for (Button btn : mFontBtnList) {
            if (btn != null)
                btn.setBackgroundColor(Color.TRANSPARENT);
        }
        int typeFont = Setting.getInstance().getCurrentFontType();
        int selectedPos = 0;
        switch (typeFont) {
            case FontHelper.ROBOTO_REGULAR:
                selectedPos = 0;
                break;
            case FontHelper.NOTICIA_REGULAR:
                selectedPos = 1;
                break;
            case FontHelper.NOTO_REGULAR:
                selectedPos = 2;
                break;
            case FontHelper.OPEN_SANS_REGULAR:
                selectedPos = 3;
                break;
            case FontHelper.TINOS_REGULAR:
                selectedPos = 4;
                break;
        }
        mFontBtnList.get(selectedPos).setBackgroundResource(R.drawable.shape_stroke_primary_32dp);

        //update size
        int fontSize = (int) ((Setting.getInstance().getCurrentFontSize() - 12) * 8.333333F);
        // Slider progress is derived from the font size as (size - 12) * 8.333333, so size 12
        // gives 0 and size 18 gives 49, since 49.999998 is truncated.
        if (mSeekFontSize != null) {
            mSeekFontSize.setProgress(fontSize);
        }
    }

    /**
     * Empty hooks for subclasses to react to auto-scroll starting and finishing.
     */
    public void onAutoScrollStarted() {

    }

    public void onAutoScrollFinished() {

    }

    /**
     * False unless the parent is a DetailPagerFragment, which then decides.
     */
    public boolean isHandFreeMode() {
        if (getParentFragment() instanceof DetailPagerFragment) {
            return ((DetailPagerFragment)getParentFragment()).isHandFreeMode();
        }
        return false;
    }
}
