/*
 * Turns typed keywords into list reloads for the search screen and keeps a status line showing
 * progress and result counts. onStartSearching trims the keyword and stores it, then triggers a
 * reload only when it differs from the stored one, ignoring case, or on the very first call. An
 * empty result or an empty keyword clears the adapter through resolveEmptyResult. When the keyword
 * is empty, that method allows up to getMaxRetryTimes suggestion requests and then marks the list
 * fine so no more pages load. Each new call to onStartSearching resets the retry count.
 */
package vn.norvavan.support.app.news.screen.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.item.data.ContentData;
import vn.norvavan.support.app.news.screen.main.fragment.content.list.NewsListFragment;

public class SearchFragment extends NewsListFragment {
    public static final String TAG = "SearchFragment";
    private static final int RETRY_TIME_DEF = 1;

    protected String mKeyword;
    /**
     * Forces the first search to run even though mKeyword, read from the arguments, already equals
     * the typed text.
     */
    private boolean mFirstSearch = true;
    private TextView mTvStatus;
    /**
     * Counts suggestion attempts made since the last onStartSearching call; it is compared against
     * getMaxRetryTimes.
     */
    private int mRetriedTimes;

    private void resetRetry() {
        mRetriedTimes = 0;
    }

    @Override
    protected void fillLayout(ContentData contentData) {
        super.fillLayout(contentData);
        int count = mAdapter.getItemCount();
        // The plural form follows the item count, so 1 result and 5 results get different wording;
        // the template is then filled with the count and the keyword.
        String msgTemplate = getResources().getQuantityString(R.plurals.msg_search_result_showing, count);

        mTvStatus.setText(String.format(msgTemplate, mAdapter.getItemCount(), mKeyword));
    }

    @Override
    protected String getAPILink() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_search;
    }

    @Override
    protected String getListItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_SEARCH_RESULT;
    }

    /**
     * Defaults to 1, so an empty keyword gets at most one suggestion request before further
     * loading is turned off.
     */
    public int getMaxRetryTimes() {
        return RETRY_TIME_DEF;
    }

    public int getRetriedTimes() {
        return mRetriedTimes;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvStatus = (TextView) findViewById(R.id.tv_status);
    }

    @Override
    protected boolean keepCacheDataWhenFailToRefresh() {
        return false;
    }

    /**
     * Hides the status line and empties the list through resolveEmptyResult.
     */
    public void onCloseSearch() {
        mTvStatus.setVisibility(View.GONE);

        //Make empty
        resolveEmptyResult();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks up the query that SearchActivity put in the arguments, so the first load can
        // search before any text change arrives.
        Bundle selfBundle = getArguments();
        if (selfBundle != null) {
            mKeyword = selfBundle.getString(Constant.INTENT_DATA_SEARCH_QUERY);
        }
    }

    @Override
    protected List<? extends IFlexItem> onLoadItems() {
        return null;
    }

    @Override
    protected void onScrollChanged(int newState) {
        super.onScrollChanged(newState);
        forceHideKeyBoard();
    }

    public void onStartSearching(String key) {
        //If user types something, we can try to search again
        resetRetry();
        // Null, empty or blank input clears results and status; the keyword is kept as "" rather
        // than null.
        if (key == null || key.trim().length() < 1) {
            mKeyword = "";

            //make empty
            onCloseSearch();
        } else {
            key = key.trim();
            // The comparison ignores case, so with "News" stored, typing " news " trims to "news",
            // matches, and does not reload.
            if (mFirstSearch || !key.equalsIgnoreCase(mKeyword)) {
                if (mFirstSearch) {
                    mFirstSearch = false;
                }

                mKeyword = key;
                int count = mAdapter.getItemCount();
                // The count shown is the adapter size before the new load, since
                // requestLoadingData has not run yet.
                mTvStatus.setText(String.format(getString(R.string.msg_searching), count, mKeyword));
                mTvStatus.setVisibility(View.VISIBLE);
                requestLoadingData(true);
            }
        }
    }

    protected void requestLoadSuggestion() {
        // Just a placeholder
    }

    protected void resolveEmptyResult() {
        if (mAdapter != null) {
            mAdapter.clear();
        }

        // Only an empty keyword leads to a suggestion request or stops further loading; a search
        // that found nothing just clears the list.
        if (mKeyword == null || mKeyword.length() < 1) {
            // With the default limit of 1: the first empty result raises the count to 1 and asks
            // for suggestions, and the next one marks the list fine.
            if (mRetriedTimes < getMaxRetryTimes()) {
                mRetriedTimes++;
                //Load suggestion
                requestLoadSuggestion();
            } else {
                if (mAdapter != null) {
                    //Force disable loadmore by force a fine list
                    mAdapter.makeListFine();
                }
            }
        }
    }

    @Override
    protected void showEmpty() {
        // The no-result message is set before resolveEmptyResult clears the adapter.
        mTvStatus.setText(String.format(getString(R.string.msg_search_no_result), mKeyword));
        resolveEmptyResult();
    }

    @Override
    protected void triggerLoadingData() {
        //trigger loading data if have a keyword, we don't need load all
        if (mKeyword != null && mKeyword.length() >= 1) {
            // Sending the stored keyword back through onStartSearching reloads only on the first
            // search; after that the keyword equals itself and nothing is requested.
            onStartSearching(mKeyword);
        } else {
            onCloseSearch();
        }
    }
}
