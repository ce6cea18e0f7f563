/*
 * Minimal menu fragment: it inflates news_fragment_main_menu into mRootView without attaching it
 * to the container and returns that view. Its TAG is the tag under which NewsMainActivity stores
 * and finds the menu fragment.
 */
package vn.norvavan.support.app.news.screen.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.R;

public class MainMenuFragment extends BaseFragment {

    public static final String TAG = MainMenuFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.news_fragment_main_menu, container, false);
        return mRootView;
    }
}
