/*
 * Lets a screen expose its view pager and current page index.
 */
package vn.norvavan.support.app.news.view.share;

import android.support.v4.view.ViewPager;

public interface IPagerScreen {

    ViewPager getPager();
    int getCurrentPage();
}
