/*
 * Gives a pager page with no content: a transparent full-size EmptyView whose type
 * FadingPagerTransformer checks to fade the page's background while it scrolls.
 */
package vn.norvavan.support.app.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EmptyFadeFragment extends BaseFragment {
    public static final String TAG = EmptyFadeFragment.class.getSimpleName();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout and given a transparent background, so a stationary page
        // shows nothing until the transformer sets a color.
        EmptyView emptyFadeView = new EmptyView(getActivity());
        emptyFadeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyFadeView.setBackgroundColor(Color.TRANSPARENT);
        return emptyFadeView;
    }


    /**
     * A plain View subclass whose only job is to be recognised by instanceof. Its constructors
     * mirror View's, and the four-argument one needs API 21.
     */
    public static class EmptyView extends View {


        public EmptyView(Context context) {
            super(context);
        }

        public EmptyView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }
    }
}
