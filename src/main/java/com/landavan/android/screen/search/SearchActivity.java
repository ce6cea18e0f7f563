package com.landavan.android.screen.search;

import vn.norvavan.support.app.news.screen.search.fragment.SearchFragment;

/**
 * The app's search screen: the library's screen with the app's result list.
 */
@vn.norvavan.app.support.news.auto.annotation.SearchActivity
public class SearchActivity extends vn.norvavan.support.app.news.screen.search.SearchActivity {

    @Override
    protected SearchFragment getSearchFragment() {
        return new SearchNewsFragment();
    }
}
