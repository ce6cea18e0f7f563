package vn.norvavan.support.app.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import vn.norvavan.support.app.news.screen.main.fragment.content.page.IViewFadeable;

/**
 * Root of a page that the stack transformer fades: the fade goes to the overlay view set here.
 */
public class FadeableFrameLayout extends FrameLayout implements IViewFadeable {

    private View mViewFade;

    public FadeableFrameLayout(Context context) {
        super(context);
    }

    public FadeableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewFade(View viewFade) {
        mViewFade = viewFade;
    }

    /**
     * @param fade 0 shows the page as is, 1 covers it with the overlay
     */
    @Override
    public void onFade(float fade) {
        if (mViewFade != null) {
            mViewFade.setAlpha(fade);
        }
    }
}
