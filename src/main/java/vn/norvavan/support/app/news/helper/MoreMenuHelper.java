/*
 * Builds a dropdown popup menu under an anchor view, in a full or a reduced layout, and wires each
 * entry's click handler to actions on the hosting BaseActivity. buildFullMenu and buildMiniMenu
 * both go through buildPopup, which inflates the layout and calls setupMoreEvents to attach the
 * listeners before the window is configured and shown. The three view-type buttons share one list,
 * so a click highlights only the clicked button, while the current Setting view type picks the
 * first highlight. The download-offline label follows the activity's downloading state and can be
 * refreshed later through the returned PopupWindow.
 */
package vn.norvavan.support.app.news.helper;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.util.NetworkUtil;

public class MoreMenuHelper
{
    private OnMoreMenuClicked mOnMoreMenuClicked;

    /**
     * Returns a window that is already on screen below the anchor. Focusable plus
     * outside-touchable, together with the white background drawable, lets a tap outside or the
     * back key close it.
     */
    private PopupWindow buildPopup(final BaseActivity activity, int layoutId, View anchor, boolean showFullMenu)
    {
        final PopupWindow popupWindow = new PopupWindow();
        // Inflated with no parent, so the root's layout params are not applied and the popup's
        // size comes from the WRAP_CONTENT values set below.
        View popupContentView = LayoutInflater.from(activity).inflate(layoutId, null);
        // The PopupWindow is passed in before it has content so every click handler can capture it
        // and dismiss it later.
        setupMoreEvents(activity, popupContentView, popupWindow, showFullMenu);
        popupWindow.setContentView(popupContentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);

        return popupWindow;
    }

    /**
     * Tolerates null so handlers can call it without their own check.
     */
    private void hideShowMorePopup(PopupWindow popUpMore)
    {
        if(popUpMore != null)
            popUpMore.dismiss();
    }

    /**
     * Picks the label from activity.isDownloadingOffline(): "download" when idle, "loading" while
     * a download runs. It does nothing if either argument is null.
     */
    private void requestUpdateOfflinePopup(BaseActivity activity, TextView vOfflineMenu)
    {
        if(activity != null && vOfflineMenu != null)
        {
            if(!activity.isDownloadingOffline())
                vOfflineMenu.setText(activity.getString(R.string.download_offline));
            else
                vOfflineMenu.setText(activity.getString(R.string.loading_offline));
        }
    }

    /**
     * Optional entries are looked up and null-checked, so a layout may leave them out. The three
     * view-type buttons and, when showFullMenu is true, the night-mode checkbox are used without a
     * check, so the layout must contain them. With showFullMenu false only the view-type,
     * bookmark, offline, download and recently-read entries get listeners.
     */
    private void setupMoreEvents(final BaseActivity activity, View rootView, final PopupWindow popupWindow, boolean showFullMenu)
    {
        // View type buttons: 0 = list, 1 = single page, 2 = multi page
        View ibViewList = rootView.findViewById(R.id.ib_view_list);
        // Shared by all three view-type listeners and read only at click time, by which point all
        // three buttons have been added in order list, single page, multi page.
        final List<View> viewTypes = new ArrayList<>();
        viewTypes.add(ibViewList);
        // Initial highlight comes from the stored setting, not from any click, so reopening the
        // menu shows the current view type.
        if(Setting.getInstance().getViewType() == Setting.VIEW_TYPE_LIST)
            ibViewList.setBackgroundColor(ContextCompat.getColor(activity, R.color.menu_highlight));
        else
            ibViewList.setBackgroundColor(Color.TRANSPARENT);
        // Order inside each view-type handler: highlight first, then sync the view type and log
        // the event, then dismiss. The sync and the tracking sit in the same guard, so neither
        // runs when the application is not a NewsApplication.
        ibViewList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateHighlight(activity, viewTypes, v);

                Application app = activity.getApplication();
                if(app instanceof NewsApplication)
                {
                    ((NewsApplication) app).requestSyncViewType(Setting.VIEW_TYPE_LIST);
                    activity.trackAIEvent(TrackerParams.AI_EVENT_NAME_CHANGE_VIEW, TrackerParams.AI_EVENT_LOCATION_HOME_MENU);
                }

                hideShowMorePopup(popupWindow);
            }
        });

        View ibViewPageSingle = rootView.findViewById(R.id.ib_view_page_single);
        // Same pattern as the list button, for the single-page view type.
        if(Setting.getInstance().getViewType() == Setting.VIEW_TYPE_PAGE_SINGLE)
            ibViewPageSingle.setBackgroundColor(ContextCompat.getColor(activity, R.color.menu_highlight));
        else
            ibViewPageSingle.setBackgroundColor(Color.TRANSPARENT);
        viewTypes.add(ibViewPageSingle);
        // Identical to the list handler except for the view type passed to requestSyncViewType.
        ibViewPageSingle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateHighlight(activity, viewTypes, v);

                Application app = activity.getApplication();
                if(app instanceof NewsApplication)
                {
                    ((NewsApplication) app).requestSyncViewType(Setting.VIEW_TYPE_PAGE_SINGLE);
                    activity.trackAIEvent(TrackerParams.AI_EVENT_NAME_CHANGE_VIEW, TrackerParams.AI_EVENT_LOCATION_HOME_MENU);
                }

                hideShowMorePopup(popupWindow);
            }
        });

        View ibViewPageMulti = rootView.findViewById(R.id.ib_view_page_multi);
        if(Setting.getInstance().getViewType() == Setting.VIEW_TYPE_PAGE_MULTIPLE)
            ibViewPageMulti.setBackgroundColor(ContextCompat.getColor(activity, R.color.menu_highlight));
        else
            ibViewPageMulti.setBackgroundColor(Color.TRANSPARENT);
        viewTypes.add(ibViewPageMulti);
        // Identical to the other two handlers, with the multi-page view type.
        ibViewPageMulti.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateHighlight(activity, viewTypes, v);

                Application app = activity.getApplication();
                if(app instanceof NewsApplication)
                {
                    ((NewsApplication) app).requestSyncViewType(Setting.VIEW_TYPE_PAGE_MULTIPLE);
                    activity.trackAIEvent(TrackerParams.AI_EVENT_NAME_CHANGE_VIEW, TrackerParams.AI_EVENT_LOCATION_HOME_MENU);
                }

                hideShowMorePopup(popupWindow);
            }
        });

        View tvBookMark = rootView.findViewById(R.id.tv_view_bookmark);
        if(tvBookMark != null)
        {
            tvBookMark.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Navigation entries dismiss the popup before opening the target screen,
                    // unlike the view-type buttons, which dismiss last.
                    hideShowMorePopup(popupWindow);
                    activity.openBookmark();
                    activity.trackAIEvent(TrackerParams.AI_EVENT_NAME_NAV, TrackerParams.AI_EVENT_LOCATION_HOME_MENU);
                }
            });
        }

        View tvViewOfflineNews = rootView.findViewById(R.id.tv_view_offline);
        if(tvViewOfflineNews != null)
        {
            tvViewOfflineNews.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    hideShowMorePopup(popupWindow);
                    activity.openOfflineNews();
                    activity.trackAIEvent(TrackerParams.AI_EVENT_NAME_NAV, TrackerParams.AI_EVENT_LOCATION_HOME_MENU);
                }
            });
        }

        TextView tvDownloadOffline = rootView.findViewById(R.id.tv_download_offline);
        if(tvDownloadOffline != null)
        {
            // The label is set once when the menu is built, and requestUpdateOfflinePopup can
            // change it later while the popup is open.
            requestUpdateOfflinePopup(activity, tvDownloadOffline);
            tvDownloadOffline.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The popup closes whatever the outcome below is.
                    hideShowMorePopup(popupWindow);

                    // Without a connection only a pinned snackbar is shown: no download request
                    // and no tracking.
                    if(!NetworkUtil.hasInternetConnection(activity))
                        activity.showPinnedSnackBar(activity.getString(R.string.msg_your_offline));
                    else
                    {
                        // Short-circuit: requestDownloadOffline() is called only when no download
                        // is running, and the snackbar and tracking happen only if it returns
                        // true.
                        if(!activity.isDownloadingOffline() && activity.requestDownloadOffline())
                        {
                            activity.showLongSnackBar(activity.getString(R.string.msg_start_downloading_offline));
                            activity.trackAIEvent(TrackerParams.AI_EVENT_NAME_DOWNLOAD, TrackerParams.AI_EVENT_LOCATION_HOME_MENU);
                        }
                    }
                }
            });
        }

        View vViewRecentlyRead = rootView.findViewById(R.id.tv_view_recently_read);
        if(vViewRecentlyRead != null)
        {
            vViewRecentlyRead.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    hideShowMorePopup(popupWindow);
                    activity.openRecentNews();
                    activity.trackAIEvent(TrackerParams.AI_EVENT_NAME_NAV, TrackerParams.AI_EVENT_LOCATION_HOME_MENU);
                }
            });
        }

        // Night mode, rate, share and feedback exist only in the full menu.
        if(showFullMenu)
        {
            View cloNightMode = rootView.findViewById(R.id.lo_night_mode);
            CheckBox checkBox = rootView.findViewById(R.id.chk_box_night_mode);
            // The checkbox only shows the state, and taps are handled by the surrounding
            // night-mode row, so the box cannot toggle itself out of step with the theme setting.
            checkBox.setClickable(false);
            updateLightModeLayout(checkBox);
            if(cloNightMode != null)
            {
                cloNightMode.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        hideShowMorePopup(popupWindow);
                        // The event is logged before the theme changes. nextTheme() is evaluated
                        // as the argument, and the application is cast without the instanceof
                        // guard the view-type handlers use, so it must be a NewsApplication here.
                        activity.trackAIEvent(TrackerParams.AI_EVENT_NAME_CHANGE_THEME, TrackerParams.AI_EVENT_LOCATION_HOME_MENU);
                        ((NewsApplication) activity.getApplication()).notifyThemeChanged(Setting.getInstance().nextTheme());
                    }
                });
            }

            // Opens the store page and logs a rate event after closing the menu.
            TextView tvRate = rootView.findViewById(R.id.tv_rate);
            if(tvRate != null)
            {
                tvRate.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        hideShowMorePopup(popupWindow);
                        activity.openPlayStore();
                        activity.trackAIEvent(TrackerParams.AI_EVENT_NAME_RATE, TrackerParams.AI_EVENT_LOCATION_HOME_MENU);
                    }
                });
            }

            // Shares the store link, then logs a share event.
            TextView tvShare = rootView.findViewById(R.id.tv_share);
            if(tvShare != null)
            {
                tvShare.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        hideShowMorePopup(popupWindow);
                        activity.sharePlayStoreLink();

                        activity.trackAIEvent(TrackerParams.AI_EVENT_NAME_SHARE, TrackerParams.AI_EVENT_LOCATION_HOME_MENU);
                    }
                });
            }

            // Starts the feedback flow, then logs a comment event.
            TextView tvFeedback = rootView.findViewById(R.id.tv_feedback);
            if(tvFeedback != null)
            {
                tvFeedback.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        hideShowMorePopup(popupWindow);
                        activity.sendFeedback();

                        activity.trackAIEvent(TrackerParams.AI_EVENT_NAME_COMMENT_APP, TrackerParams.AI_EVENT_LOCATION_HOME_MENU);
                    }
                });
            }
        }
    }

    /**
     * View does not override equals, so this is an identity match. Example: clicking the
     * single-page button highlights index 1 and clears indexes 0 and 2.
     */
    private void updateHighlight(BaseActivity activity, List<View> viewTypes, View imageButton)
    {
        for(View item : viewTypes)
        {
            if(item.equals(imageButton))
                item.setBackgroundColor(ContextCompat.getColor(activity, R.color.menu_highlight));
            else
                item.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Checked only when the stored theme mode is THEME_DARK. A null checkbox is ignored.
     */
    private void updateLightModeLayout(CheckBox chkBoxNightMode)
    {
        if(chkBoxNightMode != null)
            chkBoxNightMode.setChecked(Setting.getInstance().getThemeMode() == Setting.THEME_DARK);
    }

    public PopupWindow buildFullMenu(BaseActivity activity, View anchor)
    {
        return buildPopup(activity, R.layout.layout_menu_more_content, anchor, true);
    }

    /**
     * Passes showFullMenu false, so full-only entries in this layout, if any, get no listeners.
     */
    public PopupWindow buildMiniMenu(BaseActivity activity, View anchor)
    {
        return buildPopup(activity, R.layout.layout_menu_more_content_mini, anchor, false);
    }

    public OnMoreMenuClicked getOnMoreMenuClicked()
    {
        return mOnMoreMenuClicked;
    }

    /**
     * Refreshes the download label of an already built popup after the activity's download state
     * changes. It is a no-op if the popup, the activity, the content view or the label is missing.
     */
    public void requestUpdateOfflinePopup(PopupWindow popupWindow, BaseActivity activity)
    {
        if(popupWindow != null && activity != null)
        {
            View contentView = popupWindow.getContentView();
            if(contentView != null)
            {
                TextView tvDownloadOffline = contentView.findViewById(R.id.tv_download_offline);
                if(tvDownloadOffline != null)
                    requestUpdateOfflinePopup(activity, tvDownloadOffline);
            }
        }
    }

    public void setOnMoreMenuClicked(OnMoreMenuClicked onMoreMenuClicked)
    {
        mOnMoreMenuClicked = onMoreMenuClicked;
    }

    public interface OnMoreMenuClicked
    {
        void notifyViewTypeChanged(int viewType);
        void onMenuItemClicked(View menuItem);
    }
}
