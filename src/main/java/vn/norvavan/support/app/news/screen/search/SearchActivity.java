/*
 * Hosts a search screen made of a toolbar SearchView and one SearchFragment placed in
 * R.id.layout_container. setupFragments creates the fragment, or on recreation finds it by
 * SearchFragment.TAG, and passes it the starting query through its arguments. From then on every
 * text change in the SearchView is forwarded to the fragment's onStartSearching, but only while
 * the fragment is added. A new ACTION_SEARCH intent only rewrites the SearchView text, and that
 * change then reaches the fragment through the same listener.
 */
package vn.norvavan.support.app.news.screen.search;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.screen.search.fragment.SearchFragment;

public class SearchActivity extends BaseActivity {
    private static final int MAX_SEARCH_CHARACTER = 50;

    protected SearchView mSearchView;
    private SearchFragment mSearchFragment;

    /**
     * Only a non-empty query is applied, and it is set with submit=false. The text change still
     * fires onQueryTextChange, which passes it on to the fragment if it is added.
     */
    private void adjustSearchView(String searchQuery) {
        if (!TextUtils.isEmpty(searchQuery)) {
            mSearchView.setQuery(searchQuery, false);

            //Hide the keyboard so the given search query is shown
            forceHideKeyBoard();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_search;
    }

    /**
     * Public and overridable so a subclass can change the input cap that initViews applies to the
     * search field.
     */
    public int getMaxSearchCharacter() {
        return MAX_SEARCH_CHARACTER;
    }

    /**
     * Factory hook called once by setupFragments when no fragment exists yet; each call returns a
     * new instance, and overriding it lets a subclass supply its own SearchFragment type.
     */
    protected SearchFragment getSearchFragment() {
        return new SearchFragment();
    }

    @Override
    protected void initViews() {
        View btnBack = findViewById(R.id.ib_back);
        // The back button is optional in the layout, so a missing view is skipped instead of
        // failing.
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mSearchView = findViewById(R.id.search_view);

        //Get child views of search view to adjust something inside it!
        TextView searchEditText = mSearchView.findViewById(R.id.search_src_text);
        if (searchEditText != null) {
            //Force length of the keyword
            searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxSearchCharacter())});
            searchEditText.setTextColor(Color.WHITE);
        }

        mSearchView.setQueryHint(getString(R.string.search_hint));
        // Keeps the search field expanded rather than collapsed to an icon, so requestFocus can
        // put the cursor in it at once.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.requestFocus();

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the SearchView carry out its default close handling.
                return false;
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; searching is driven by
                // text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("xxx", "onQueryTextChange: new keyword: " +  newText);
                // Changes that arrive before the fragment is attached are dropped; the fragment
                // then takes its first keyword from its arguments.
                if (mSearchFragment !=null && mSearchFragment.isAdded()) {
                    //Just search when fragment is added!
                    mSearchFragment.onStartSearching(newText);
                }
                return true;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            //Make sure this is not the first load
            if (mSearchFragment != null) {
                mSearchView.setQuery(query, false);
            }
        }
    }

    @Override
    protected void setupFragments(Bundle savedInstanceState) {
        super.setupFragments(savedInstanceState);

        String searchQuery = getIntent().getStringExtra(Constant.INTENT_DATA_SEARCH_QUERY);
        //Find search fragment to resume if app was just recreated
        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored the fragment, so reusing
            // it by tag avoids adding a second copy on top of it.
            mSearchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG);
        }

        if (mSearchFragment == null) {
            mSearchFragment = getSearchFragment();

            //Create new bundle if not exist
            Bundle searchFragmentBundle = new Bundle();
            // The query travels in the arguments because commit() runs asynchronously, so the
            // fragment may not be added yet when adjustSearchView sets the query text.
            searchFragmentBundle.putString(Constant.INTENT_DATA_SEARCH_QUERY, searchQuery);

            Bundle selfBundle = mSearchFragment.getArguments();
            if (selfBundle != null) {
                // Any arguments the factory already put on the fragment are copied in last, so a
                // value it set for the same key wins over the intent query.
                searchFragmentBundle.putAll(selfBundle);
            }

            mSearchFragment.setArguments(searchFragmentBundle);

            //All is ready to show
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // The tag is what findFragmentByTag looks up when the activity is recreated.
            t.replace(R.id.layout_container, mSearchFragment, SearchFragment.TAG);
            t.commit();
        }

        // Runs on both first creation and recreation, so the intent query is shown in the field
        // either way.
        adjustSearchView(searchQuery);
    }
}
