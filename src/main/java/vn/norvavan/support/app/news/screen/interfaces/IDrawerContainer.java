/*
 * Contract for a host that owns a DrawerLayout, reports page changes and shows the drawer menu.
 */
package vn.norvavan.support.app.news.screen.interfaces;

import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;

public interface IDrawerContainer {

	public void onPageChanged(int position, Parcelable extra);

	public void showDrawerMenu(Parcelable extra);

	public DrawerLayout getDrawerLayout();

}
