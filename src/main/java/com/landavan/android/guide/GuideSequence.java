/*
 * Shows a guide as a full-screen translucent FrameLayout added over the activity's content root.
 * The overlay holds a vertical panel with the title and description, placed relative to a target
 * view. Settings are chained on the instance before showOn (setTarget is the same call) adds the
 * overlay. mOverlay records whether the guide is showing, so a second showOn does nothing until
 * dismiss removes it. A click on the overlay runs the custom listener if one is set, and otherwise
 * dismisses; the callback hears both the show and the dismiss.
 */
package com.landavan.android.guide;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A first-use guide: a dim overlay over the screen with a title and a description beside the
 * target view, closed by a click.
 */
public class GuideSequence {

    public enum GuideTrigger {
        /**
         * The guide waits for a click.
         */
        Click
    }

    public enum GuideClickMode {
        /**
         * The overlay takes the click; nothing under it is touched.
         */
        ClickOnly
    }

    private final Activity mActivity;
    private GuideTrigger mTrigger = GuideTrigger.Click;
    private GuideClickMode mClickMode = GuideClickMode.ClickOnly;
    private GuideCallback mCallback;
    private GuideContentBuilder mContent = new GuideContentBuilder();
    private GuideOnClickBuilder mOnClickBuilder;
    /**
     * Non-null exactly while the guide is on screen; showOn and dismiss use it as the showing
     * flag.
     */
    private FrameLayout mOverlay;

    private GuideSequence(Activity activity) {
        mActivity = activity;
    }

    public static GuideSequence from(Activity activity) {
        return new GuideSequence(activity);
    }

    public static GuideSequence with(FragmentActivity activity) {
        return new GuideSequence(activity);
    }

    public GuideSequence setTrigger(GuideTrigger trigger) {
        mTrigger = trigger;
        return this;
    }

    public GuideSequence setClickMode(GuideClickMode clickMode) {
        mClickMode = clickMode;
        return this;
    }

    public GuideSequence setCallback(GuideCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Replacing the content after showOn does not change a guide already shown, because its fields
     * are read only while building.
     */
    public GuideSequence setContent(GuideContentBuilder content) {
        mContent = content;
        return this;
    }

    public GuideSequence setOnClickBuilder(GuideOnClickBuilder onClickBuilder) {
        mOnClickBuilder = onClickBuilder;
        return this;
    }

    /**
     * Shows the guide pointing at the target.
     */
    public GuideSequence setTarget(View target) {
        return showOn(target);
    }

    /**
     * Shows the guide pointing at the target.
     */
    public GuideSequence showOn(View target) {
        // Returns without showing when there is no activity or target, or when this guide is
        // already showing.
        if (mActivity == null || target == null || mOverlay != null) return this;
        ViewGroup root = mActivity.findViewById(android.R.id.content);
        // android.R.id.content is the activity's content root; without it there is nothing to
        // attach the overlay to.
        if (root == null) return this;

        mOverlay = new FrameLayout(mActivity);
        // Alpha 160 of 255 dims the screen with about 63 percent black.
        mOverlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // With ClickOnly the overlay consumes touches, so the views underneath get none.
        mOverlay.setClickable(mClickMode == GuideClickMode.ClickOnly);
        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrigger != GuideTrigger.Click) return;
                // A custom listener replaces dismissal, so it must call dismiss itself for the
                // guide to close.
                if (mOnClickBuilder != null && mOnClickBuilder.mOnClickListener != null) {
                    mOnClickBuilder.mOnClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });

        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels; for example, at density 2.0 this gives 32 px.
        int padding = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(mActivity);
        title.setText(mContent.mTitle);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        TextView description = new TextView(mActivity);
        description.setText(mContent.mDescription);
        description.setTextColor(Color.WHITE);
        content.addView(title);
        content.addView(description);

        // Beside the target: below or above it, and lined up with its start or end edge.
        int[] targetLocation = new int[2];
        int[] rootLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        root.getLocationInWindow(rootLocation);
        // The target's position is taken relative to the content root, because the margins below
        // are measured inside the root. For example, a target at window y 300 with the root at 80
        // gives y 220.
        int x = targetLocation[0] - rootLocation[0];
        int y = targetLocation[1] - rootLocation[1];
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int vertical = mContent.mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            params.gravity = Gravity.BOTTOM;
            // TOP puts the panel above the target by anchoring it to the root's bottom, so its
            // bottom edge meets the target's top. For example, a root 1000 tall with y 220 gives a
            // bottomMargin of 780.
            params.bottomMargin = Math.max(0, root.getHeight() - y);
        } else {
            params.gravity = Gravity.TOP;
            // Any other vertical gravity puts the panel just under the target's bottom edge.
            params.topMargin = y + target.getHeight();
        }
        // Resolves START and END to LEFT and RIGHT using the root's layout direction, so START
        // means left in LTR and right in RTL.
        int horizontal = Gravity.getAbsoluteGravity(mContent.mGravity, root.getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            params.gravity |= Gravity.RIGHT;
            // LEFT lines the panel's right edge up with the target's right edge. For example, a
            // root 1080 wide, x 100 and a target 200 wide give a rightMargin of 780.
            params.rightMargin = Math.max(0, root.getWidth() - x - target.getWidth());
        } else {
            params.gravity |= Gravity.LEFT;
            // Otherwise the panel's left edge lines up with the target's left edge.
            params.leftMargin = x;
        }
        mOverlay.addView(content, params);
        root.addView(mOverlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mContent.mAnimation != null) {
            content.startAnimation(mContent.mAnimation);
        }
        if (mCallback != null) mCallback.onGuideShown(this);
        return this;
    }

    public void dismiss() {
        if (mOverlay == null) return;
        // Removes the overlay from whatever parent holds it. Clearing mOverlay lets showOn run
        // again.
        ViewGroup parent = (ViewGroup) mOverlay.getParent();
        if (parent != null) parent.removeView(mOverlay);
        mOverlay = null;
        if (mCallback != null) mCallback.onGuideDismissed(this);
    }
}
