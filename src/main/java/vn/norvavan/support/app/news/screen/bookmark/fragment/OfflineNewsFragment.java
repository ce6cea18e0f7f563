/*
 * Lists posts stored locally under one save type and an optional category, reusing the bookmark
 * screen's swipe, undo and delete-all flow. onCreate reads the category from the fragment
 * arguments and, for a BookmarkActivity host, pushes the category title as the screen title.
 * Without a category, PostDB.DEF_CAT_ID is used for both loading and bulk deletion. Single and
 * bulk deletes go through PostDB with the save type from getOfflinePostSaveType, which subclasses
 * override. Delete-all is confirmed by a custom dialog that can offer to keep bookmarked posts.
 */
package vn.norvavan.support.app.news.screen.bookmark.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.db.DBAccess;
import vn.norvavan.support.app.news.db.PostDB;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.app.news.item.data.ContentData;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.bookmark.BookmarkActivity;
import vn.norvavan.support.util.Util;

public class OfflineNewsFragment extends BookmarkFragment {

    private Category mCategory;
    /**
     * The keep-bookmark choice passed to delete-all. It starts true and is updated from the dialog
     * checkbox.
     */
    private boolean mKeepBookmarks = true;

    protected int getOfflinePostSaveType() {
        return PostDB.TYPE_DOWNLOAD;
    }

    @Override
    protected String getAPILink() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCategory = bundle.getParcelable(Constant.INTENT_DATA_CATEGORY);
            if (mCategory != null && getActivity() instanceof BookmarkActivity) {
                ((BookmarkActivity) getActivity()).syncBookmarkTitle(getDataDisplayName());
            }
        }
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    public String getDataDisplayName() {
        return mCategory != null ? mCategory.getTitle() : super.getDataDisplayName();
    }

    @Override
    protected String getClickItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_OFFLINE;
    }

    @Override
    protected String getListItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_OFFLINE;
    }

    @Override
    protected void onLoaded(ContentData data) {
        super.onLoaded(data);

        Log.e("xxx", "count: " + DBAccess.getInstance().getPostDB().getOfflinePostUpdateTime(PostDB.DEF_CAT_ID));
    }

    @Override
    protected List<? extends IFlexItem> onLoadItems() {
        // Falls back to the default category id when no category argument was given.
        String category = mCategory != null ? mCategory.getId() : PostDB.DEF_CAT_ID;
        List<Post> posts = DBAccess.getInstance().getPostDB().getLocalPosts(getPostJsonKey(), category, getPostClass(), getOfflinePostSaveType());

        if (Util.isListValid(posts)) {
            Log.e("xxx", "onLoadItems offline: " + posts.size());
            for (Post post : posts) {
                post.setUseDefaultAction(true);
            }
        }
        return posts;
    }

    /**
     * Empty on purpose, so a bookmark change reported on resume does not reload this list.
     */
    @Override
    protected void reloadFromResumed() {
    }

    @Override
    protected void onAllSavedPostDeleted(boolean keepBookmark) {
        super.onAllSavedPostDeleted(keepBookmark);
        // When bookmarks were kept, rows may remain in the database, so the list is reloaded
        // instead of being left empty.
        if (keepBookmark) {
            requestLoadingData(true);
        }
    }

    @Override
    protected int deleteAllSavedPost(boolean keepBookmark) {
        DBAccess dbAccess = DBAccess.getInstance();
        int result = 0;

        if (dbAccess != null) {
            String category = mCategory == null ? PostDB.DEF_CAT_ID : mCategory.getId();
            result = dbAccess.getPostDB().removeAllOfflinePost(keepBookmark, category, getOfflinePostSaveType());
        }
        return result;
    }

    @Override
    protected void onDeleteAllClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        // The view is inflated without a parent because the dialog becomes its parent through
        // setView.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_offline_delete_all, null);
        CheckBox chkKeepBookmark = dialogView.findViewById(R.id.chk_box_keep_bookmark);

        // The keep-bookmark option is offered only for save type 10, starting from what the fresh
        // box shows. For other types the box is hidden and mKeepBookmarks keeps its last value.
        if (allowKeepBookmark()) {
            mKeepBookmarks = chkKeepBookmark.isChecked();
            chkKeepBookmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mKeepBookmarks = isChecked;
                }
            });
        } else {
            chkKeepBookmark.setVisibility(View.GONE);
        }

        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.delete_all), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is read when the button is pressed, so the last checkbox state is
                // used.
                startDeletingAllSavedPost(mKeepBookmarks);
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);

        builder.show();
    }

    private boolean allowKeepBookmark() {
        // True only when the save type is PostDB.TYPE_RECENT.
        return getOfflinePostSaveType() == PostDB.TYPE_RECENT;
    }

    @Override
    protected void removeOffline(Post post) {
        if (post != null) {
            DBAccess dbAccess = DBAccess.getInstance();
            if (dbAccess != null) {
                dbAccess.getPostDB().removePost(post.getId(), getOfflinePostSaveType());
            }
        }
    }
}
