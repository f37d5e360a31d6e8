/*
 * Checks phrase search from the action bar's search view on a phone and on an extra-large screen,
 * plus leaving the phrase screen with Up. search builds the activity's options menu, types a query
 * into its search view, submits it, and settles the main looper. label reads the navigation title,
 * which switches between singular and plural with the result count.
 */
package com.galdelin.apps.learn;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.galdelin.apps.learn.helper.ActionBarHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static void search(SherlockFragmentActivity activity, String query) {
		((SearchView) Screens.menu(activity).findItem(ActionBarHelper.MENU_SEARCH).getActionView()).setQuery(query, true);
		Screens.settle(activity);
	}

	private static String label(SherlockFragmentActivity activity) {
		return Screens.text(activity.getWindow().getDecorView(), R.id.textViewNavTitle);
	}

	@Test
	public void onAPhoneTheResultsOpenInTheirOwnScreenWhichSearchesAgain() {
		MainFragmentActivity main = Screens.main();
		search(main, "");
		// An empty query starts nothing.
		assertNull(Screens.started());

		search(main, "i'm");
		PhraseFragmentActivity results = Screens.startedPhrases();
		assertEquals("Search", results.getSupportActionBar().getTitle());
		assertEquals(asList("I'm hungry"), Screens.rows(results, R.id.expandableListView));
		// One hit labels the screen Result, and several hits below label it Results.
		assertEquals("Result", label(results));

		// Searching from the results screen updates that same activity, with the query shown in
		// its title.
		search(results, "good");
		assertEquals("Search `good`", results.getSupportActionBar().getTitle());
		assertEquals(asList("Good morning", "Good night"), Screens.rows(results, R.id.expandableListView));
		assertEquals("Results", label(results));
	}

	@Config(qualifiers = "xlarge")
	@Test
	public void onALargeScreenTheDetailPaneShowsTheResultsOrSaysThereAreNone() {
		MainFragmentActivity main = Screens.main();
		search(main, "please");
		assertEquals(asList("The menu, please", "The bill, please"), Screens.rows(main, R.id.expandableListView));

		search(main, "taxi");
		// When nothing matches, the list is GONE and an empty-state image and message show in its
		// place.
		assertEquals(View.GONE, main.findViewById(R.id.expandableListView).getVisibility());
		assertEquals(R.drawable.ic_search_300, Screens.image(main.getWindow().getDecorView(), R.id.imageViewEmpty));
		assertEquals(main.getString(R.string.empty_search), Screens.text(main.getWindow().getDecorView(), R.id.textViewEmpty));
	}

	@Test
	public void upLeavesThePhraseScreen() {
		PhraseFragmentActivity activity = Screens.category(1);
		// clickMenuItem with android.R.id.home acts as the Up button, after which the screen must
		// be finishing.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
