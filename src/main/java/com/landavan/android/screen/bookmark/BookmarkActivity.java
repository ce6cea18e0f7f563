/*
 * Extends the library bookmark screen with a one-time guide on the action menu button. Each time
 * the base class shows or hides the action menu, the guide is checked. If the button is visible
 * and the "action_menu" temp flag is unset, the guide is built after layout and the flag is set so
 * it is not built again.
 */
package com.landavan.android.screen.bookmark;

import android.view.Gravity;
import android.view.View;

import com.falversaaba.burmese.R;
import com.landavan.android.di.TempPreferences;
import com.landavan.android.guide.GuideCallback;
import com.landavan.android.guide.GuideContentBuilder;
import com.landavan.android.guide.GuideOnClickBuilder;
import com.landavan.android.guide.GuideSequence;

@vn.norvavan.app.support.news.auto.annotation.BookmarkActivity
public class BookmarkActivity extends vn.norvavan.support.app.news.screen.bookmark.BookmarkActivity {
    /**
     * Kept in a field so the guide's own click listener can dismiss it; it stays null until the
     * first guide is built.
     */
    public GuideSequence actionMenuGuide;

    private void showActionMenuGuide() {
        if (mIbActionMenu != null && mIbActionMenu.getVisibility() == View.VISIBLE // guide is available
                && !TempPreferences.getTempBoolean(BookmarkActivity.this, "action_menu", false)) { // not showed
            // Posting defers the build until the button has been laid out, so the guide can be
            // anchored to it.
            mIbActionMenu.post(new Runnable() {
                @Override
                public void run() {
                    GuideContentBuilder contentBuilder = new GuideContentBuilder()
                            .setTitle(getString(R.string.guide_action_menu_header))
                            .setDescription(getString(R.string.guide_action_menu_desc))
                            .setGravity(Gravity.START | Gravity.BOTTOM);
                    actionMenuGuide = GuideSequence.from(BookmarkActivity.this)
                            .setTrigger(GuideSequence.GuideTrigger.Click)
                            .setClickMode(GuideSequence.GuideClickMode.ClickOnly)
                            .setCallback(new GuideCallback())
                            .setContent(contentBuilder)
                            .setOnClickBuilder(new GuideOnClickBuilder().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (actionMenuGuide != null) {
                                        actionMenuGuide.dismiss();
                                    }
                                }
                            }))
                            .setTarget(mIbActionMenu);
                    // The flag is set as soon as the guide is built, not when it is dismissed, so
                    // a guide that is never clicked is still not built again.
                    TempPreferences.setTempBoolean(BookmarkActivity.this, "action_menu", true);
                }
            });
        }
    }

    @Override
    public void controlShowHideActionMenu(boolean show) {
        // Super runs first so the button's visibility is already updated when showActionMenuGuide
        // reads it.
        super.controlShowHideActionMenu(show);
        showActionMenuGuide();
    }
}
