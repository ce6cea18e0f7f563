package com.landavan.android.screen.search;

import android.os.Bundle;

import vn.norvavan.support.app.news.screen.simpleimp.SimpleSearchFragment;

/**
 * Search results from the news server: the keyword and paging go to NewsApiImpl.loadSearchNews.
 */
public class SearchNewsFragment extends SimpleSearchFragment {

    @Override
    protected Bundle buildParamBundle() {
        Bundle params = super.buildParamBundle();
        if (params == null) {
            params = new Bundle();
        }
        params.putString("q", mKeyword);
        params.putInt("page", getNextPage());
        params.putInt("per_page", getPostPerPage());
        return params;
    }
}
