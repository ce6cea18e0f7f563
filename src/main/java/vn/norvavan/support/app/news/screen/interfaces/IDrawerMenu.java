/*
 * Callbacks for a drawer menu as its drawer slides, opens or closes, plus page changes and data.
 */
package vn.norvavan.support.app.news.screen.interfaces;

import android.view.View;

public interface IDrawerMenu {

	public void onDrawerSliding(View drawerView, float slideOffset);

	public void onDrawerOpened(View drawerView);

	public void onDrawerClosed(View drawerView);

	public void onPageChanged(Object extra);

	public void setDataObject(Object obj);

}
