/*
 * Runs the main screen: a category list in R.id.listFragment and, on large screens, a phrase pane
 * in R.id.detailFragment beside it. onCreate sets up the action bar first and adds fragments only
 * on a fresh start, because on a restore the fragment manager brings them back itself. The options
 * menu comes from ActionBarHelper plus a SearchView built here, and mSearchView is shared between
 * menu creation and the handlers that reset it. The favourites item and search submission either
 * swap both panes in place or start PhraseFragmentActivity with the mode and term as extras.
 */
package com.galdelin.apps.learn;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.galdelin.apps.learn.adapter.OurAppsAdapter;
import com.galdelin.apps.learn.helper.ActionBarHelper;
import com.galdelin.apps.learn.helper.OurAppsHelper;
import com.galdelin.apps.learn.model.OurApp;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class MainFragmentActivity extends SherlockFragmentActivity {
	
	private ActionBarHelper mActionBarHelper = null;
	private OurAppsHelper mOurAppsHelper = null;
	private OurAppsAdapter mOurAppsAdapter = null;
	
	private ActionBar mActionBar = null;
	
	/**
	 * Replaced by a new instance each time the options menu is built, so it always points at the
	 * view in the current menu.
	 */
	private SearchView mSearchView = null;
	private List<OurApp> mOurApp = null;
	/**
	 * Mode handed to the first fragments that setupFragment creates; it starts as ACTION_NORMAL.
	 */
	public String mActionMode = LearnApp.ACTION_NORMAL;
	
	@Override
	protected void onDestroy() {
		if(mOurApp != null) mOurApp = null;
		if(mOurAppsHelper != null) mOurAppsHelper = null;
		if(mOurAppsAdapter != null) mOurAppsAdapter = null;
		
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_main);
		// Hardware volume keys then adjust the media stream rather than the ringer while this
		// screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Must run before the menu is created, since onCreateOptionsMenu uses mActionBarHelper.
		setupActionBar();
		
		// On a restore, replacing again would discard the fragments the manager has just restored
		// along with their state.
		if (savedInstanceState == null)
			setupFragment();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (LearnApp.isLargeScreenSize(this)) {}
		// supportInvalidateOptionsMenu triggers this method again, so every rebuild creates a
		// fresh SearchView.
		mActionBarHelper.addSearchViewToMainOptionMenu(
				menu, _getSearchViewInActionBar());
		mActionBarHelper.addFavoritToMainOptionMenu(menu);
		mActionBarHelper.setupDefaultMenu(menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		// On large screens both panes switch to favourites in place. Otherwise a
		// PhraseFragmentActivity is started with KEY_ACTION_MODE set to favourites.
		case ActionBarHelper.MENU_FAVORITES:
			if (LearnApp.isLargeScreenSize(this)) {
				CategoryFragment categoryFragment = CategoryFragment.newInstance(
						LearnApp.ACTION_FAVORITE);
				getSupportFragmentManager().beginTransaction().replace(
						R.id.listFragment, categoryFragment).commit();
				PhraseFragment phraseFragment = PhraseFragment.newInstance(
						LearnApp.ACTION_FAVORITE);
				getSupportFragmentManager().beginTransaction().replace(
						R.id.detailFragment, phraseFragment).commit();
				
				// Rebuilding the menu and then clearing, collapsing and unfocusing the search view
				// leaves it empty for the next search.
				supportInvalidateOptionsMenu();
				if (mSearchView != null) {	
					mSearchView.setQuery("", false);
					mSearchView.onActionViewCollapsed();
					mSearchView.clearFocus();
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(this, PhraseFragmentActivity.class);
				intent.putExtra(LearnApp.KEY_ACTION_MODE, LearnApp.ACTION_FAVORITE);
				startActivity(intent);
			}
			
			 break;
		default:
			break;
		}
		// Every item, favourites included, also goes to the helper for its shared actions.
		mActionBarHelper.takeMenuAction(item);
		return super.onOptionsItemSelected(item);
	}
	
	private SearchView _getSearchViewInActionBar() {
		// The themed context makes the view match the action bar styling.
		mSearchView = new SearchView(getSupportActionBar().getThemedContext());
		mSearchView.setQueryHint(getString(R.string.search_hint));
		
		// abs__search_src_text is ActionBarSherlock's query field; its text and hint are turned
		// white.
		AutoCompleteTextView searchTextView = (
			AutoCompleteTextView)mSearchView
			.findViewById(R.id.abs__search_src_text);
		searchTextView.setTextColor(Color.WHITE);
		searchTextView.setHintTextColor(Color.WHITE);
		
		mSearchView.setOnSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhraseFragment phraseFragment = (PhraseFragment)
						getSupportFragmentManager().findFragmentById(
								R.id.detailFragment);
				// On small screens there is no detail pane, so the lookup returns null and nothing
				// is reset.
				if (phraseFragment != null) {
					phraseFragment.resetStatePlayAll();
				}
			}
		});
		
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Returning false lets SearchView carry out its own close handling after the
				// keyboard is hidden.
				imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
				return false;
			}	
		});
		
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// A missing detail pane means the single-pane layout, so the query goes to
				// PhraseFragmentActivity in KEY_TERM.
				if (getSupportFragmentManager().findFragmentById(
						R.id.detailFragment) == null) {
					Intent intent = new Intent();
					intent.setClass(getBaseContext(), PhraseFragmentActivity.class);
					intent.putExtra(LearnApp.KEY_ACTION_MODE, LearnApp.ACTION_SEARCH);
					intent.putExtra(LearnApp.KEY_TERM, query);
					startActivity(intent);
				} else {
					// In two-pane mode an empty query leaves both panes unchanged, though the view
					// below is still reset.
					if (query != null && query.length() > 0) {
						CategoryFragment categoryFragment = CategoryFragment.newInstance(
								LearnApp.ACTION_SEARCH);
						getSupportFragmentManager().beginTransaction().replace(
								R.id.listFragment, categoryFragment).commit();
						PhraseFragment phraseFragment = PhraseFragment.newInstance(
								LearnApp.ACTION_SEARCH, query);
						getSupportFragmentManager().beginTransaction().replace(
								R.id.detailFragment, phraseFragment).commit();
					}
				}
				
				supportInvalidateOptionsMenu();
				if (mSearchView != null) {	
					mSearchView.setQuery("", false);
					mSearchView.onActionViewCollapsed();
					mSearchView.clearFocus();
				}
				
				// Returning true marks the submission as handled here.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Typing does nothing; results appear only on submit.
				return true;
			}
			
		});
		return mSearchView;
	}
	
	public void setupActionBar() {
		mActionBarHelper = new ActionBarHelper(this);
		mActionBar = mActionBarHelper.getActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setTitle(getString(R.string.app_title));
        
        // getIdentifier returns 0 when the platform has no such id, and the ActionBarSherlock
        // title id is used instead.
        int titleId = Resources.getSystem().getIdentifier(
        		"action_bar_title", "id", "android");
        if(titleId == 0) 
        	titleId = R.id.abs__action_bar_title;
        TextView textViewAppName = (TextView)findViewById(titleId);
        // The title view may not be found, so styling is skipped in that case.
        if (textViewAppName != null)
        	LearnApp.setHeaderStyle(this, textViewAppName, 24);
	}
	
	public void setupFragment() {
		if (LearnApp.isLargeScreenSize(this)) {
			// Large screens follow the sensor and show both panes; other screens are locked to
			// portrait with only the list.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			createCategoryFragment();
			createPhraseFragment();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			createCategoryFragment();
		}
	}
	
	public void createCategoryFragment() {
		CategoryFragment categoryFragment = CategoryFragment.newInstance(
				mActionMode);
		getSupportFragmentManager().beginTransaction().replace(
				R.id.listFragment, categoryFragment).commit();
	}
	
	public void createPhraseFragment() {
		// The category list highlights DEFAULT_CATEGORY, so the phrases shown are its own.
		PhraseFragment phraseFragment =  PhraseFragment.newInstance(
				mActionMode, LearnApp.DEFAULT_CATEGORY);
		getSupportFragmentManager().beginTransaction().replace(
				R.id.detailFragment, phraseFragment).commit();
	}
}
