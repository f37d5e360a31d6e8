/*
 * Tests the favourites feature through the screens: the star on a phrase row, the favourites menu
 * item on phone and large layouts, drag-to-sort, and clearing after a confirmation dialog. Each
 * test seeds or reads favourites through a DatabaseAdapter on the test application. It opens
 * screens with the Screens helper and calls Screens.settle after each action before asserting. On
 * the favourites screen the rows follow the weight that favourites writes, so the order of ids
 * passed in is the expected display order.
 */
package com.galdelin.apps.learn;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galdelin.apps.learn.helper.ActionBarHelper;
import com.galdelin.apps.learn.model.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * A field, so JUnit creates a fresh adapter for each test method, on the application context.
	 */
	private final DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());

	/** Makes these phrases favourites in this order. */
	private void favourites(int... phraseIds) {
		for (int i = 0; i < phraseIds.length; i++) {
			db.updateFavorite(phraseIds[i], 1);
			db.updateWeightFavorite(phraseIds[i], i);
		}
	}

	private static PhraseFragmentActivity favouritesScreen() {
		return Screens.phrases(new Intent(RuntimeEnvironment.getApplication(), PhraseFragmentActivity.class).putExtra(LearnApp.KEY_ACTION_MODE, LearnApp.ACTION_FAVORITE));
	}

	@Test
	public void theStarMakesAPhraseAFavouriteAndBack() {
		PhraseFragmentActivity activity = Screens.category(2);
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.expandableListView);
		// In these rows ic_fav_press marks a phrase that is not a favourite and ic_fav one that
		// is, as the tap-then-check steps below show; row 1 of category 2 is "A table for two".
		assertEquals(R.drawable.ic_fav_press, Screens.image(list.getChildAt(1), R.id.imageViewFavorites));

		list.getChildAt(1).findViewById(R.id.imageViewFavorites).performClick();
		Screens.settle(activity);
		assertEquals(R.drawable.ic_fav, Screens.image(list.getChildAt(1), R.id.imageViewFavorites));
		assertEquals("A table for two", db.getFavoritePhrases().get(0).getTitle());

		// A second tap reverses the first: the icon returns and no favourite is left in the
		// database.
		list.getChildAt(1).findViewById(R.id.imageViewFavorites).performClick();
		Screens.settle(activity);
		assertEquals(R.drawable.ic_fav_press, Screens.image(list.getChildAt(1), R.id.imageViewFavorites));
		assertEquals(0, db.getFavoritePhrases().size());
	}

	@Test
	public void theFavouritesItemListsThemInTheirStoredOrderOnAPhone() {
		favourites(7, 1);
		MainFragmentActivity main = Screens.main();
		// Calling the handler directly skips real menu clicks; Screens.startedPhrases is then
		// expected to return the PhraseFragmentActivity this launched.
		main.onOptionsItemSelected(Screens.menu(main).findItem(ActionBarHelper.MENU_FAVORITES));

		PhraseFragmentActivity activity = Screens.startedPhrases();
		assertEquals("Favourites", activity.getSupportActionBar().getTitle());
		assertEquals(asList("I'm hungry", "Hello"), Screens.rows(activity, R.id.expandableListView));

		// On a category screen the same menu item switches the activity to favourites in place, so
		// the title and rows are checked on the same instance.
		activity = Screens.category(2);
		activity.onOptionsItemSelected(Screens.menu(activity).findItem(ActionBarHelper.MENU_FAVORITES));
		Screens.settle(activity);
		assertEquals("Favourites", activity.getSupportActionBar().getTitle());
		assertEquals(asList("I'm hungry", "Hello"), Screens.rows(activity, R.id.expandableListView));
	}

	/**
	 * No favourites are seeded, so with the large qualifier main's detailFragment shows the empty
	 * image and text.
	 */
	@Config(qualifiers = "large")
	@Test
	public void onALargeScreenTheDetailPaneShowsThemWithNoCategoryHighlighted() {
		MainFragmentActivity main = Screens.main();
		main.onOptionsItemSelected(Screens.menu(main).findItem(ActionBarHelper.MENU_FAVORITES));
		Screens.settle(main);

		assertEquals(R.drawable.ic_fav_300, Screens.image(main.findViewById(R.id.detailFragment), R.id.imageViewEmpty));
		assertEquals(main.getString(R.string.emtpy_favorite), Screens.text(main.findViewById(R.id.detailFragment), R.id.textViewEmpty));
		// All three category rows must be unhighlighted, because the favourites view is not one of
		// the categories.
		for (int i = 0; i < 3; i++)
			assertFalse(Screens.highlighted(main, i));
	}

	private static void touch(View list, int action, View row) {
		// The touch point is the row's centre in the list's coordinates, so the list maps the
		// event back to that row.
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, row.getWidth() / 2f, y, 0));
	}

	@Test
	public void draggingARowInSortingModeSavesTheNewOrder() {
		favourites(1, 3, 7);
		PhraseFragmentActivity activity = favouritesScreen();
		// Turning on sort mode shows a toast, hides the clear and play buttons and swaps each
		// row's star for a drag handle; a second click turns it off and restores the buttons.
		Screens.click(activity, R.id.buttonDragAction);

		ViewGroup list = (ViewGroup) activity.findViewById(R.id.expandableListView);
		assertEquals("Drag to sort", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.buttonClearFavorite).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.buttonPlayPhrase).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageViewDrag).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imageViewFavorites).getVisibility());

		touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0));
		touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(1));
		touch(list, MotionEvent.ACTION_UP, list.getChildAt(2));
		Screens.settle(activity);
		assertEquals(asList("Nice to meet you", "I'm hungry", "Hello"), Screens.rows(activity, R.id.expandableListView));

		Screens.click(activity, R.id.buttonDragAction);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonClearFavorite).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonPlayPhrase).getVisibility());
		// A freshly started favourites screen shows the same order, so the drop was written to the
		// database and not only to the adapter.
		assertEquals(asList("Nice to meet you", "I'm hungry", "Hello"), Screens.rows(favouritesScreen(), R.id.expandableListView));
	}

	@Test
	public void clearingAsksFirstThenRemovesEveryFavourite() {
		favourites(1, 3);
		PhraseFragmentActivity activity = favouritesScreen();
		Screens.click(activity, R.id.buttonClearFavorite);
		// The neutral button backs out of the dialog, so both favourites remain.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screens.settle(activity);
		assertEquals(2, db.getFavoritePhrases().size());

		Screens.click(activity, R.id.buttonClearFavorite);
		// The positive button confirms: every favourite is removed, the list is hidden and the
		// empty image shows in its place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(activity);
		assertEquals(0, db.getFavoritePhrases().size());
		assertEquals(View.GONE, activity.findViewById(R.id.expandableListView).getVisibility());
		assertEquals(R.drawable.ic_fav_300, Screens.image(activity.getWindow().getDecorView(), R.id.imageViewEmpty));
	}
}
