/*
 * Shows one phrase list, chosen by the intent's mode: favourites, a search term, or a category.
 * onCreate must call _init_data first, because _setupActionBar and _setupFragment both read the
 * mActionMode, mQuery and mCategory values it fills. After that, choosing favourites or submitting
 * a search replaces the fragment in R.id.listFragment in place and retitles the bar instead of
 * starting another activity. The home item finishes the activity.
 */
package com.galdelin.apps.learn;

import android.content.Context;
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
import com.galdelin.apps.learn.helper.ActionBarHelper;
import com.galdelin.apps.learn.model.Category;
import com.galdelin.apps.learn.model.DatabaseAdapter;
import com.flurry.android.FlurryAgent;

/**
 * Single-pane phrase list. It expects KEY_ACTION_MODE, plus KEY_TERM for search or KEY_CATEGORY
 * for normal mode. The phrase fragment lives in R.id.listFragment.
 */
public class PhraseFragmentActivity extends SherlockFragmentActivity {
	
	private ActionBarHelper mActionBarHelper = null;
	private ActionBar mActionBar = null;
	/**
	 * Loaded only in normal mode; its name becomes the title and its id is passed to the fragment.
	 */
	private Category mCategory = null;
	
	/**
	 * Filled from KEY_TERM only in search mode.
	 */
	private String mQuery = ""; 
	/**
	 * Overwritten in _init_data by the KEY_ACTION_MODE extra.
	 */
	private String mActionMode = LearnApp.ACTION_NORMAL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_activity_phrase);
		_init_data();
		_setupActionBar();
		_setupFragment();
	}
	
	private void _init_data() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// This screen is always portrait, whatever the screen size.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The KEY_ACTION_MODE extra is required; without it mActionMode is null and
		// equalsIgnoreCase throws.
		mActionMode = getIntent().getStringExtra(LearnApp.KEY_ACTION_MODE);
		// Favourites needs no further extras. Modes compare case-insensitively, so with mode
		// search only KEY_TERM is read.
		if (!mActionMode.equalsIgnoreCase(LearnApp.ACTION_FAVORITE)) {
			if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SEARCH)) {
				mQuery = getIntent().getStringExtra(LearnApp.KEY_TERM);
			} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_NORMAL)) {
				// Falls back to DEFAULT_CATEGORY when no category is given.
				int categoryId = getIntent().getIntExtra(
						LearnApp.KEY_CATEGORY, LearnApp.DEFAULT_CATEGORY);
				// The category record is fetched by id so that both its name and its id are at
				// hand.
				DatabaseAdapter db = new DatabaseAdapter(this);
				mCategory = db.getCategory(categoryId);
			}
		}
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
	protected void onDestroy() {
		if (mCategory != null)
			mCategory = null;
			
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Same menu as the main screen, with a new SearchView on every rebuild.
		mActionBarHelper.addSearchViewToMainOptionMenu(
				menu, _getSearchViewInActionBar());
		mActionBarHelper.addFavoritToMainOptionMenu(menu);
		mActionBarHelper.setupDefaultMenu(menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case ActionBarHelper.MENU_FAVORITES:
			// Favourites are shown in place: new title, new fragment, then the menu is rebuilt.
			mActionBar.setTitle(getString(R.string.main_menu_favorites));
			
			PhraseFragment phraseFragment = PhraseFragment.newInstance(
					LearnApp.ACTION_FAVORITE);
			getSupportFragmentManager().beginTransaction().replace(
					R.id.listFragment, phraseFragment).commit();
			
			supportInvalidateOptionsMenu();
			
			break;
		case android.R.id.home:
			// Finishing returns to whichever activity started this one.
			finish();
			break;
		default:
			break;
		}
		// Every item also goes to the helper for its shared actions.
		mActionBarHelper.takeMenuAction(item);
		
		return super.onOptionsItemSelected(item);
	}
	
	private SearchView _getSearchViewInActionBar() {
		// Declared final so the listeners below can reach this instance.
		final SearchView searchView = new SearchView(
				getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.search_hint));
		
		AutoCompleteTextView searchTextView = (
				AutoCompleteTextView)searchView
				.findViewById(R.id.abs__search_src_text);
		searchTextView.setTextColor(Color.WHITE);
		searchTextView.setHintTextColor(Color.WHITE);
		searchView.setOnSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here the phrase list sits in listFragment, not detailFragment.
				PhraseFragment phraseFragment = (PhraseFragment)
						getSupportFragmentManager().findFragmentById(
								R.id.listFragment);
				if (phraseFragment != null) {
					phraseFragment.resetStatePlayAll();
				}
			}
		});
		
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Rebuilding the menu on close also replaces this SearchView with a fresh one.
				supportInvalidateOptionsMenu();
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				return false;
			}	
		});
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// An empty query keeps the current list. For the query hello the title becomes the
				// search string followed by " `hello`".
				if (query != null && query.length() > 0) {
					mActionBar.setTitle(getString(R.string.main_menu_search) + " `" + query + "`");
					
					PhraseFragment phraseFragment = PhraseFragment.newInstance(
							LearnApp.ACTION_SEARCH, query);
					getSupportFragmentManager().beginTransaction().replace(
							R.id.listFragment, phraseFragment).commit();
				}
				// The view is cleared, collapsed and unfocused so the next search starts empty.
				if (searchView != null) {	
					searchView.setQuery("", false);
					searchView.onActionViewCollapsed();
					searchView.clearFocus();
				}
				
				supportInvalidateOptionsMenu();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return true;
			}
			
		});
		
		return searchView;
	}
	
	private void _setupFragment() {
		PhraseFragment phraseFragment = null;
		// The fragment is built by mode: favourites takes no argument, search takes the term, and
		// normal takes the category id.
		if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_FAVORITE)) {
			phraseFragment =  PhraseFragment.newInstance(
					LearnApp.ACTION_FAVORITE);
		} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SEARCH)) {
			phraseFragment =  PhraseFragment.newInstance(
					LearnApp.ACTION_SEARCH, mQuery);
		} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_NORMAL)) {
			phraseFragment =  PhraseFragment.newInstance(
					LearnApp.ACTION_NORMAL, mCategory.getId().intValue());
		}
		getSupportFragmentManager().beginTransaction().replace(
				R.id.listFragment, phraseFragment).commit();
	}
	
	private void _setupActionBar() {
		mActionBarHelper = new ActionBarHelper(this);
		mActionBar = mActionBarHelper.getActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		// The title follows the mode; in normal mode it is the category's name.
		if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_FAVORITE)) {
			mActionBar.setTitle("Favourites");
		} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SEARCH)) {
			mActionBar.setTitle("Search");
		} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_NORMAL)) {
			mActionBar.setTitle(mCategory.getName());	
		}
		
		 // The platform title id is looked up, with the ActionBarSherlock id as the fallback when
		 // the lookup gives 0.
		 int titleId = Resources.getSystem().getIdentifier(
					"action_bar_title", "id", "android");
		 if(titleId == 0) 
			 titleId = R.id.abs__action_bar_title;
		 TextView textViewAppName = (TextView)findViewById(titleId);
		 LearnApp.setHeaderStyle(this, textViewAppName, 20);
	}
}
