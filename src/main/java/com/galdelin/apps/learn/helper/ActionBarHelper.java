/*
 * Wraps one SherlockFragmentActivity and adds items to its ActionBarSherlock menu: search and
 * favourites as action icons, search carrying a collapsible SearchView, and four overflow items
 * titled in code. takeMenuAction dispatches on the item id to a dialog or a LearnApp helper. Any
 * id it does not match, including the two action ids, falls through with no effect.
 */
package com.galdelin.apps.learn.helper;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.galdelin.apps.learn.LearnApp;
import com.galdelin.apps.learn.PageDialogFragment;
import com.galdelin.apps.learn.R;

/**
 * Builds the action bar menu of both screens. Search (1) and favourites (2) are handled by the
 * activities; the overflow items are run by takeMenuAction.
 */
public class ActionBarHelper {
	/**
	 * These are the item ids passed to Menu.add and matched in takeMenuAction's switch, so each
	 * must stay distinct.
	 */
	public static final int MENU_SEARCH = 1;
	public static final int MENU_FAVORITES = 2;
	public static final int MENU_ABOUT = 3;
	public static final int MENU_SHARE = 4;
	public static final int MENU_FEEDBACK = 5;
	public static final int MENU_MORE_APPS = 6;

	private SherlockFragmentActivity mActivity;

	public ActionBarHelper(SherlockFragmentActivity activity) {
		mActivity = activity;
	}

	public ActionBar getActionBar() {
		return mActivity.getSupportActionBar();
	}

	public void addSearchViewToMainOptionMenu(Menu menu, SearchView searchView) {
		// With SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW the bar shows the search icon until it is
		// tapped, and only then expands the SearchView.
		menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.main_menu_search)
				.setIcon(R.drawable.ic_search)
				.setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}

	public void addFavoritToMainOptionMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_FAVORITES, Menu.NONE, R.string.main_menu_favorites)
				.setIcon(R.drawable.ic_fav)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	public void setupDefaultMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, "About");
		menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, "Share");
		menu.add(Menu.NONE, MENU_FEEDBACK, Menu.NONE, "Feedback");
		menu.add(Menu.NONE, MENU_MORE_APPS, Menu.NONE, "More apps");
	}

	public void takeMenuAction(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ABOUT:
			// about.html is the page PageDialogFragment is given, and aboutDialog is the fragment
			// tag it is shown under in the activity's support fragment manager.
			PageDialogFragment.newInstance("About", "about.html").show(mActivity.getSupportFragmentManager(), "aboutDialog");
			break;
		case MENU_SHARE:
			LearnApp.createShareIntent(mActivity);
			break;
		case MENU_FEEDBACK:
			// The subject joins the app name and version name, so app_name X at version 1.0 gives
			// "Feedback on X 1.0"; the body is empty.
			LearnApp.sendEmail(mActivity, mActivity.getString(R.string.email_support),
					"Feedback on " + mActivity.getString(R.string.app_name) + " " + LearnApp.getAppVersionName(mActivity), "");
			break;
		case MENU_MORE_APPS:
			LearnApp.lanchDevPageOnMarket(mActivity, mActivity.getString(R.string.publisher));
			break;
		default:
			break;
		}
	}
}
