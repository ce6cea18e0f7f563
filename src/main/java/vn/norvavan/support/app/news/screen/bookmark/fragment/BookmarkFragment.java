/*
 * Shows the bookmarked posts read from the local post database and adds an edit mode in which
 * swiping an item toward the start removes it from the list and holds it for undo. Swiped posts
 * wait in a position-keyed sorted map. They are committed by a background delete on the next
 * swipe, on cancel, on an item click, from the action menu or when the fragment is destroyed, and
 * undo puts them back into the adapter. Delete-all asks for confirmation, clears the adapter,
 * deletes on a thread-pool task and then hides the action layout. A BookmarkActivity host is told
 * when to show its action menu, and other screens are notified on destroy if anything was removed.
 */
package vn.norvavan.support.app.news.screen.bookmark.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.holder.NoDataHolder;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.db.DBAccess;
import vn.norvavan.support.app.news.item.data.ContentData;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.bookmark.BookmarkActivity;
import vn.norvavan.support.app.news.screen.main.fragment.content.list.NewsListFragment;
import vn.norvavan.support.app.news.util.DataUtil;
import vn.norvavan.support.util.Util;

public class BookmarkFragment extends NewsListFragment {

    public static final String TAG = "BookmarkFragment";
    protected TextView mTvStatus;
    protected ImageButton mIbUndo;
    protected ImageButton mIbDelAll;
    protected ImageButton mIbCancel;
    protected View mLayoutAction;

    /**
     * Posts swiped out of the list but not yet deleted from the database, keyed by their adapter
     * position at swipe time and kept in ascending key order. The map is created lazily on the
     * first swipe, and onPostRemoved leaves at most one entry in it.
     */
    private SortedMap<Integer, Post> mTempDeletedPost;

    /**
     * True while the action layout is visible. getMovementFlags allows swiping only while it is
     * set.
     */
    protected boolean mActionable;

    /**
     * Set by any swipe or delete-all. When set, onDestroy broadcasts a data change so other
     * screens reload.
     */
    private boolean mNeedReSyncWhenDestroyed;

    /**
     * The list is read whole from the local database in onLoadItems, so there is no paging, no
     * new-post marking and no API link.
     */
    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected int getNewPostDecision(Post pPost) {
        return NEW_POST_NONE;
    }

    @Override
    protected String getAPILink() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_bookmark;
    }

    public String getDataDisplayName() {
        return getString(R.string.bookmarks);
    }

    @Override
    protected String getClickItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_BOOKMARK;
    }

    @Override
    protected String getListItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_BOOKMARK;
    }

    ////////////////////////////////////////////////////////////// view
    @Override
    protected void initViews() {
        // The status text and undo button are used without null checks. Delete-all and cancel are
        // wired only if the layout contains them.
        super.initViews();

        mLayoutAction = findViewById(R.id.layout_action);

        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mTvStatus.setText(getString(R.string.undo_guide));

        mIbUndo = mRootView.findViewById(R.id.ib_undo);
        mIbUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoRemovedPost();
            }
        });

        mIbDelAll = mRootView.findViewById(R.id.ib_del_all);
        if (mIbDelAll != null) {
            mIbDelAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteAllClicked();
                }
            });
        }

        mIbCancel = mRootView.findViewById(R.id.ib_cancel);
        if (mIbCancel != null) {
            mIbCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commits any pending swipe before leaving edit mode, so it can no longer be
                    // undone.
                    checkCacheItemsAndDelete();
                    onActionableChanged();
                }
            });
        }
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        setActionLayoutVisible(false);
        // Edit mode ends with its hidden layout, so swiping stops too.
        mActionable = false;
    }

    /**
     * Sets the action layout to an explicit state, while checkActionLayout toggles it. It also
     * updates both the activity's menu visibility and its menu state.
     */
    private void setActionLayoutVisible(boolean visible) {
        if (mLayoutAction != null) {
            mLayoutAction.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        controlShowHideActionMenu(visible);
        controlUIActionMenu();
    }

    /**
     * Toggles the layout and derives mActionable from the resulting visibility, so the two cannot
     * disagree. For example, a visible layout becomes GONE and mActionable becomes false.
     */
    private void checkActionLayout() {
        mLayoutAction.setVisibility(mLayoutAction.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mActionable = mLayoutAction.getVisibility() == View.VISIBLE;
        controlUIActionMenu();
    }

    protected void onActionableChanged() {
        checkActionLayout();
        // Leaving edit mode restores the guide text and hides undo.
        if (!mActionable) {
            hideStatus();
        }
    }

    private void controlShowHideActionMenu(final boolean show) {
        // Does nothing unless the host is a BookmarkActivity.
        if (getActivity() instanceof BookmarkActivity) {
            ((BookmarkActivity) getActivity()).controlShowHideActionMenu(show);
        }
    }

    private void controlUIActionMenu() {
        if (getActivity() instanceof BookmarkActivity) {
            ((BookmarkActivity) getActivity()).controlUIActionMenu(mLayoutAction.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * When a removal animation ends, lets the adapter tidy its list and hides the activity's
     * action menu if only the empty placeholder is left.
     */
    private DefaultItemAnimator mRemoveAnimation = new DefaultItemAnimator() {
        @Override
        public void onRemoveFinished(RecyclerView.ViewHolder item) {
            super.onRemoveFinished(item);
            mAdapter.makeListFine();
            if (mAdapter.hasEmptyItemOnly()) {
                controlShowHideActionMenu(false);
            }
        }
    };

    /**
     * Swipe-only callback: long-press drag is off and no drag flags are ever set.
     */
    private ItemTouchHelper.Callback mItemTouchCallback = new ItemTouchHelper.Callback() {

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Swiping toward the start is allowed only in edit mode and never on the no-data
            // placeholder. Flags of 0 disable swiping for that holder.
            int swipeFlags = 0;
            if (mActionable) {
                if (!(viewHolder instanceof NoDataHolder)) {
                    swipeFlags = swipeFlags | ItemTouchHelper.START;
                }
            }
            return makeMovementFlags(0, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            // The position is read before removal. A non-Post item is still removed from the
            // adapter but is neither cached for undo nor deleted from the database.
            int position = viewHolder.getAdapterPosition();
            IFlexItem item = mAdapter.getItem(position);
            if (item instanceof Post) {
                onPostRemoved(position, (Post) item);
            }
            mAdapter.removeItem(position);
        }
    };

    /**
     * Before caching the new swipe, it starts a background delete for every post still pending, so
     * only the latest swipe can be undone. For example, swiping position 2 and then position 5
     * deletes the first post from the database and leaves the map as {5}.
     */
    private void onPostRemoved(int pPosition, Post pPost) {
        if (mTempDeletedPost == null) {
            mTempDeletedPost = new TreeMap<>();
        } else if (mTempDeletedPost.size() > 0) {
            for (Integer i : mTempDeletedPost.keySet()) {
                Post post = mTempDeletedPost.get(i);
                if (post != null) {
                    startDeletingSavedPost(post);
                }
            }
            mTempDeletedPost.clear();
        }
        mTempDeletedPost.put(pPosition, pPost);
        showStatus(pPost.getTitle());
        mNeedReSyncWhenDestroyed = true;
    }

    private void checkCacheItemsAndDelete() {
        checkCacheItemsAndDelete(false);
    }

    /**
     * With pAll true, each cached post is deleted synchronously on the calling thread, as the
     * delete-all worker needs. Otherwise each gets its own AsyncTask. The map is cleared either
     * way. The method is synchronized because the delete-all worker thread and main-thread UI
     * handlers both call it.
     */
    private synchronized void checkCacheItemsAndDelete(boolean pAll) {
        boolean isChecked = false;
        if (mTempDeletedPost != null && mTempDeletedPost.size() > 0) {
            for (Integer i : mTempDeletedPost.keySet()) {
                Post post = mTempDeletedPost.get(i);
                if (post != null) {
                    if (pAll) {
                        deleteSavedPost(post);
                    } else {
                        startDeletingSavedPost(post);
                    }
                }
            }
            mTempDeletedPost.clear();
            isChecked = true;
        }

        Log.e("xxx", "checkCacheItemsAndDelete. Has checked: " + isChecked);
    }

    private void showStatus(String pStatus) {
        // Fills the msg_del_temp format with the removed post's title and shows the undo button.
        mTvStatus.setText(String.format(getString(R.string.msg_del_temp), pStatus));
        mIbUndo.setVisibility(View.VISIBLE);
    }

    private void hideStatus() {
        mTvStatus.setText(getString(R.string.undo_guide));
        mIbUndo.setVisibility(View.GONE);
    }

    private void undoRemovedPost() {
        if (mTempDeletedPost != null && mTempDeletedPost.size() > 0) {
            // If the adapter holds only the empty placeholder, it is cleared first so the restored
            // posts do not appear beside it. Status is reset even when there is nothing to undo.
            if (mAdapter.getItemCount() == 1 && mAdapter.hasEmptyItemOnly()) {
                mAdapter.clear();
            }
            mAdapter.undo(mTempDeletedPost);
            mTempDeletedPost.clear();
            if (!mAdapter.hasEmptyItemOnly()) {
                controlShowHideActionMenu(true);
            }
        }
        hideStatus();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Layout manager creation is used as the point where mRecyclerView exists, to attach the
        // swipe helper and the removal animator.
        ItemTouchHelper touchHelper = new ItemTouchHelper(mItemTouchCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setItemAnimator(mRemoveAnimation);

        return super.createLayoutManager();
    }

    /////////////////////////////////////////////////// load data
    @Override
    protected boolean canSwipeToRefresh() {
        return false;
    }

    @Override
    protected void onLoaded(ContentData data) {
        super.onLoaded(data);
        // The action menu is shown only when Util.isListValid accepts the loaded items.
        if (getActivity() instanceof BookmarkActivity) {
            ((BookmarkActivity) getActivity()).controlShowHideActionMenu(Util.isListValid(data.getItems()));
        }
    }

    @Override
    protected boolean keepCacheDataWhenFailToRefresh() {
        return false;
    }

    @Override
    protected List<? extends IFlexItem> onLoadItems() {
        List<Post> listBookmarkPosts = null;
        if (getPostClass() != null && getPostJsonKey() != null) {
            listBookmarkPosts = DBAccess.getInstance().getPostDB().getBookmarkPosts(getPostJsonKey(), getPostClass());
            if (Util.isListValid(listBookmarkPosts)) {
                Log.e("xxx", "onLoadItems bookmark: " + listBookmarkPosts.size());
                for (Post post : listBookmarkPosts) {
                    post.setUseDefaultAction(true);
                }
            }
        }
        return listBookmarkPosts;
    }

    protected String getPostJsonKey() {
        AbstractConfig config = getConfig();
        return config != null ? config.getBookmarkFragmentJsonKey() : null;
    }

    protected Class getPostClass() {
        AbstractConfig config = getConfig();
        return config != null ? config.getPostClass() : null;
    }

    // sync data
    @Override
    public void requestSyncData(Object sender, Class activityFrom) {
        // Reloads only for changes reported by another sender, and ignores notifications this
        // fragment sends itself, such as the one from onDestroy.
        if (sender != null && !sender.equals(this)) {
            requestLoadingData(true);
        }
    }

    public void onClickedActionMenu() {
        // Toggles edit mode, then commits any pending removal.
        onActionableChanged();
        checkCacheItemsAndDelete();
    }

    /////////////////////////////////////////////////// remove an item
    @Override
    public void onClicked(View itemView, BaseViewHolder holder) {
        // Opening an item commits pending removals and drops the undo offer.
        super.onClicked(itemView, holder);

        checkCacheItemsAndDelete();
        hideStatus();
    }

    // remove local
    protected void startDeletingSavedPost(final Post pPost) {
        // The onSavedPostDeleted hook runs only if the fragment is still added when the delete
        // finishes.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return deleteSavedPost(pPost);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if (isAdded() && integer != null) {
                    onSavedPostDeleted();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected int deleteSavedPost(Post post) {
        int result = 0;

        if (post != null) {
            // Deletion goes through removeOffline, which subclasses override.
            removeOffline(post);
        }

        return result;
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void onSavedPostDeleted() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on resume only when DataUtil reports that bookmarks changed elsewhere.
        if (DataUtil.checkBookmarkChanged(getActivity())) {
            reloadFromResumed();
        }
    }

    protected void reloadFromResumed() {
        requestLoadingData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A swipe left without undo is still committed when the fragment is destroyed.
        checkCacheItemsAndDelete();
        if (mNeedReSyncWhenDestroyed) {
            notifyDataChanged(this, BookmarkActivity.class);
        }
    }

    // delete local records
    protected void onDeleteAllClicked() {
        ((BaseActivity) getActivity()).showConfirmDialog(
                String.format(getString(R.string.msg_del_all), getDataDisplayName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDeletingAllSavedPost(false);
                    }
                });
    }

    /**
     * Runs in this order: onPreExecute on the main thread empties the list, shows loading and
     * toggles the action layout. The worker commits cached swipes synchronously and then runs the
     * bulk delete. onPostExecute shows the snackbar only when more than zero rows were removed.
     */
    protected void startDeletingAllSavedPost(final boolean keepBookmark) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                checkCacheItemsAndDelete(true);
                return deleteAllSavedPost(keepBookmark);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mAdapter.clear();
                showLoadingView();
                onActionableChanged();
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if (isAdded() && integer != null) {

                    Log.d(TAG, "onPostExecute() called with: " + "integer = [" + integer + "]");
                    if (integer > 0) {
                        ((BaseActivity) getActivity()).showLongSnackBar(getString(R.string.msg_del_all_success));
                    }

                    hideLoadingView();

                    onAllSavedPostDeleted(keepBookmark);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected int deleteAllSavedPost(boolean keepBookmark) {
        // Returns the number of removed bookmark rows, or 0 without a database. keepBookmark is
        // unused here and is used by OfflineNewsFragment.
        DBAccess dbAccess = DBAccess.getInstance();
        return dbAccess != null ? dbAccess.getPostDB().removeAllBookmarkPost() : 0;
    }

    /**
     * Hides the action layout and menu and marks the data as changed for the sync on destroy.
     */
    protected void onAllSavedPostDeleted(boolean keepBookmark) {
        if (mAdapter != null) {
            mAdapter.makeListFine();
        }
        setActionLayoutVisible(false);
        mNeedReSyncWhenDestroyed = true;
    }

    protected void removeOffline(Post post) {
        if (post != null) {
            DBAccess dbAccess = DBAccess.getInstance();
            // Removes the post only while it is still bookmarked under its id.
            if (dbAccess != null && dbAccess.getPostDB().isBookmarkedById(post.getId())) {
                dbAccess.getPostDB().removePost(post.getId());
            }
        }
    }
}
