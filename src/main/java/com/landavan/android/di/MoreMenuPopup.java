/*
 * Builds and shows the "more" dropdown menu under an anchor view. showMoreMenu inflates the menu
 * layout, bindMenuItems wires each item to actions on the hosting BaseActivity or its
 * NewsApplication, and then the popup is styled and displayed. The three view-type items share one
 * list, so a tap highlights only the chosen one, and their starting highlight comes from the
 * stored Setting view type. Each click handler dismisses the popup. Optional items are wired only
 * when the inflated layout contains them.
 */
package com.landavan.android.di;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.falversaaba.burmese.R;
import com.landavan.android.screen.browser.InAppBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.util.NetworkUtil;

public class MoreMenuPopup {
    public MoreMenuPopup() {

    }

    /**
     * Inflates the given layout without a parent, binds the items, then configures and shows the
     * window. The returned window lets the caller dismiss it later.
     */
    private PopupWindow showPopup(BaseActivity activity, int layoutResId, View view, boolean nightModeLayout) {
        PopupWindow popupWindow = new PopupWindow();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View popupView = inflater.inflate(layoutResId, null);
        // Binding happens before the window has content or is shown. This works because the
        // handlers capture the popupWindow reference and only use it on a later click.
        bindMenuItems(activity, popupView, popupWindow, nightModeLayout);
        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable window receives key events such as back, and outside-touchable lets a tap
        // outside the popup close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Anchors the popup below the given view.
        popupWindow.showAsDropDown(view);
        return popupWindow;
    }

    /**
     * The box is checked only for the dark theme, and unchecked for every other theme value. A
     * null box is ignored.
     */
    private void syncNightModeCheckbox(CheckBox checkBox) {
        if (checkBox != null) {
            checkBox.setChecked(Setting.getInstance().getThemeMode() == Setting.THEME_DARK);
        }
    }

    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The three view-type rows are used without null checks, so the layout must contain them.
     * Every other row is wired only if findViewById finds it. The second group of rows is bound
     * only when nightModeLayout is true.
     */
    private void bindMenuItems(final BaseActivity activity, View layout, final PopupWindow popupWindow, boolean nightModeLayout) {
        // This list is shared by the three view-type click handlers. It is filled with all three
        // rows before any click can happen, so each handler can clear the other two highlights.
        final List<View> viewItems = new ArrayList<View>();
        View viewListLayout = layout.findViewById(R.id.ib_view_list);
        viewItems.add(viewListLayout);
        // Only the row that matches the stored view type starts highlighted, and the others are
        // set transparent.
        if (Setting.getInstance().getViewType() == Setting.VIEW_TYPE_LIST)
            viewListLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.menu_highlight));
        else
            viewListLayout.setBackgroundColor(Color.TRANSPARENT);
        viewListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The highlight changes at once. Storing the new view type is left to
                // NewsApplication, and if the application is not a NewsApplication, only the
                // highlight changes before the popup closes.
                highlightSelectedView(activity, viewItems, view);
                Application application = activity.getApplication();
                if (application instanceof NewsApplication)
                    ((NewsApplication)application).requestSyncViewType(Setting.VIEW_TYPE_LIST);
                dismissPopup(popupWindow);
            }
        });

        View viewSinglePageLayout = layout.findViewById(R.id.ib_view_page_single);
        // Uses the same highlight rule as the list row, but for the single-page view type.
        if (Setting.getInstance().getViewType() == Setting.VIEW_TYPE_PAGE_SINGLE)
            viewSinglePageLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.menu_highlight));
        else
            viewSinglePageLayout.setBackgroundColor(Color.TRANSPARENT);
        viewItems.add(viewSinglePageLayout);
        viewSinglePageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightSelectedView(activity, viewItems, view);
                Application application = activity.getApplication();
                if (application instanceof NewsApplication)
                    ((NewsApplication)application).requestSyncViewType(Setting.VIEW_TYPE_PAGE_SINGLE);
                dismissPopup(popupWindow);
            }
        });

        View viewMultiPageLayout = layout.findViewById(R.id.ib_view_page_multi);
        // Uses the same highlight rule for the multi-page view type.
        if (Setting.getInstance().getViewType() == Setting.VIEW_TYPE_PAGE_MULTIPLE)
            viewMultiPageLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.menu_highlight));
        else
            viewMultiPageLayout.setBackgroundColor(Color.TRANSPARENT);
        viewItems.add(viewMultiPageLayout);
        viewMultiPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightSelectedView(activity, viewItems, view);
                Application application = activity.getApplication();
                if (application instanceof NewsApplication)
                    ((NewsApplication)application).requestSyncViewType(Setting.VIEW_TYPE_PAGE_MULTIPLE);
                dismissPopup(popupWindow);
            }
        });

        View viewBookmark = layout.findViewById(R.id.tv_view_bookmark);
        if (viewBookmark != null) {
            viewBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup(popupWindow);
                    activity.openBookmark();
                }
            });
        }

        View viewOffline = layout.findViewById(R.id.tv_view_offline);
        if (viewOffline != null) {
            viewOffline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup(popupWindow);
                    activity.openOfflineNews();
                }
            });
        }

        // The label is set once, when the menu is bound, so it reflects the download state at the
        // moment the popup opens.
        TextView downloadItem = layout.findViewById(R.id.tv_download_offline);
        if (downloadItem != null) {
            this.updateDownloadLabel(activity, downloadItem);
            downloadItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup(popupWindow);
                    // Without a connection, a pinned offline message is shown. If a download is
                    // already running, the tap only closes the menu. Otherwise a download is
                    // requested, and the start message appears only when requestDownloadOffline
                    // returns true.
                    if (!NetworkUtil.hasInternetConnection(activity)) {
                        activity.showPinnedSnackBar(activity.getString(R.string.msg_your_offline));
                    } else if (!activity.isDownloadingOffline()) {
                        boolean downloading = activity.requestDownloadOffline();
                        if (downloading) {
                            activity.showLongSnackBar(activity.getString(R.string.msg_start_downloading_offline));
                        }
                    }
                }
            });
        }

        View viewRecent = layout.findViewById(R.id.tv_view_recently_read);
        if (viewRecent != null) {
            viewRecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup(popupWindow);
                    activity.openRecentNews();
                }
            });
        }

        // showMoreMenu always passes true, so these rows are wired in the current menu.
        if (nightModeLayout) {
            View viewNightModeLayout = layout.findViewById(R.id.lo_night_mode);
            CheckBox checkBoxNightMode = layout.findViewById(R.id.chk_box_night_mode);
            // Making the checkbox unclickable lets taps reach the surrounding row's handler. Its
            // state is synced only here, when the menu is bound.
            checkBoxNightMode.setClickable(false);
            syncNightModeCheckbox(checkBoxNightMode);
            if (viewNightModeLayout != null) {
                viewNightModeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup(popupWindow);
                        // The next theme from Setting is passed to the application to apply. The
                        // checkbox is not updated because the popup has already been dismissed.
                        final NewsApplication newsApplication = (NewsApplication) activity.getApplication();
                        newsApplication.notifyThemeChanged(Setting.getInstance().nextTheme());
                    }
                });
            }
            TextView textViewRate = layout.findViewById(R.id.tv_rate);
            if (textViewRate != null) {
                textViewRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup(popupWindow);
                        activity.openPlayStore();
                    }
                });
            }

            TextView textViewShare = layout.findViewById(R.id.tv_share);
            if (textViewShare != null) {
                textViewShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup(popupWindow);
                        activity.sharePlayStoreLink();
                    }
                });
            }
            TextView textViewFeedback = layout.findViewById(R.id.tv_feedback);
            if (textViewFeedback != null) {
                textViewFeedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup(popupWindow);
                        activity.sendFeedback();
                    }
                });
            }
            TextView textViewPolicy = layout.findViewById(R.id.tv_policy);
            if (textViewPolicy != null) {
                textViewPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup(popupWindow);
                        // Opens the privacy-policy page in the in-app browser, passing its address
                        // under the "data.url" extra.
                        Intent inAppBrowserIntent = new Intent(activity, InAppBrowserActivity.class);
                        inAppBrowserIntent.putExtra("data.url", "http://news-site.example/privacy-policy");
                        activity.startActivity(inAppBrowserIntent);
                    }
                });
            }
        }
    }

    /**
     * Shows the loading label while a download is running, and the download label otherwise.
     * Nothing happens if either argument is null.
     */
    private void updateDownloadLabel(BaseActivity activity, TextView textView) {
        if (activity != null && textView != null) {
            if (activity.isDownloadingOffline()) {
                textView.setText(activity.getString(R.string.loading_offline));
            } else
                textView.setText(activity.getString(R.string.download_offline));
        }
    }

    /**
     * Compares each row with the tapped view using equals. Only a matching row gets the highlight
     * colour, and a view that is not in the list leaves every row transparent.
     */
    private void highlightSelectedView(BaseActivity activity, List<View> viewItems, View selectedView) {
        for (View view : viewItems) {
            if (view.equals(selectedView))
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.menu_highlight));
            else
                view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * This is the public entry point. It always uses the full menu layout with the night-mode
     * group enabled.
     */
    public PopupWindow showMoreMenu(BaseActivity activity, View view) {
        return showPopup(activity, R.layout.layout_menu_more_content, view, true);
    }
}
