/*
 * Checks the main screen under Robolectric: the launcher's category list, the large-screen
 * two-pane layout with its highlighted category, a locked category's sale dialog, the tips dialog,
 * a page dialog and the overflow menu's actions. Each test builds a fresh MainFragmentActivity
 * through Screens and settles the main looper before reading views, since rows and dialog
 * fragments appear only after posted work runs. tapCategory clicks a category row by position.
 * dialog finds a dialog fragment by tag and returns its view only while the dialog shows.
 */
package com.galdelin.apps.learn;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.galdelin.apps.learn.helper.ActionBarHelper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void launcherListsCategoriesByStatusThenWeight() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Building from the launch intent, not a bare activity, goes through the manifest's
		// launcher entry.
		Activity activity = Screens.settle(Robolectric.buildActivity(MainFragmentActivity.class, launch).setup().get());

		assertEquals(MainFragmentActivity.class.getName(), launch.getComponent().getClassName());
		// The order is checked exactly, so any change to how categories are sorted shows up here.
		assertEquals(asList("Eating Out", "Greetings", "Shopping"), Screens.rows(activity, R.id.listViewCategory));
	}

	private static void tapCategory(Activity activity, int position) {
		ListView categories = (ListView) activity.findViewById(R.id.listViewCategory);
		// performItemClick needs the row view itself, so the position must be a row on screen,
		// since getChildAt returns null past the visible rows. The position also serves as the
		// item id.
		categories.performItemClick(categories.getChildAt(position), position, position);
		Screens.settle(activity);
	}

	private static View dialog(Activity activity, String tag) {
		DialogFragment dialog = (DialogFragment) ((MainFragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
		// Returns null while the dialog is not showing. If no fragment was added under this tag,
		// findFragmentByTag returns null and this line throws.
		return dialog.getDialog().isShowing() ? dialog.getView() : null;
	}

	@Config(qualifiers = "large")
	@Test
	public void aLargeScreenShowsCategoriesBesideThePhrasesOfTheOneHighlighted() {
		ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		MainFragmentActivity main = Screens.settle(controller.get());
		// On a large screen the phrase pane sits beside the list from the start. It opens on row
		// 1, Greetings, which is also the highlighted row.
		assertEquals(asList("Hello", "Good morning", "Nice to meet you", "Good night"), Screens.rows(main, R.id.expandableListView));
		assertTrue(Screens.highlighted(main, 1));

		tapCategory(main, 0);
		assertEquals(asList("The menu, please", "A table for two", "I'm hungry", "The bill, please"), Screens.rows(main, R.id.expandableListView));
		assertTrue(Screens.highlighted(main, 0));
		assertFalse(Screens.highlighted(main, 1));

		// recreate rebuilds the activity as a configuration change would. The highlight on row 0
		// must therefore come back from saved state, not from the default of row 1.
		main = Screens.settle(controller.recreate().get());
		assertTrue(Screens.highlighted(main, 0));
		assertFalse(Screens.highlighted(main, 1));

		// A brand new activity, unlike the recreated one, starts again on Greetings.
		assertEquals(asList("Hello", "Good morning", "Nice to meet you", "Good night"), Screens.rows(Screens.main(), R.id.expandableListView));
	}

	@Test
	public void aLockedCategoryOffersTheProEditionAndStaysLocked() {
		MainFragmentActivity main = Screens.main();
		// Row 2 is Shopping, the category with status 0, so tapping it opens the sale dialog
		// instead of the phrase screen.
		tapCategory(main, 2);

		dialog(main, "saleDialog").findViewById(R.id.buttonBuy).performClick();
		Intent market = Screens.started();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.galdelin.apps.learnpro", market.getDataString());
		// started hands out intents one at a time, so null here shows that neither the tap nor the
		// buy button started any other activity.
		assertNull(Screens.started());
	}

	@Test
	public void aCategoryWithTipsOpensThemFromItsRow() {
		MainFragmentActivity main = Screens.main();
		ViewGroup categories = (ViewGroup) main.findViewById(R.id.listViewCategory);
		// Row 0 has no tips, so its button is GONE rather than just invisible. Row 1 has tips, and
		// its button is tapped below.
		assertEquals(View.GONE, categories.getChildAt(0).findViewById(R.id.buttonTips).getVisibility());

		categories.getChildAt(1).findViewById(R.id.buttonTips).performClick();
		Screens.settle(main);
		View tips = dialog(main, "tipsDialog");
		// Robolectric's WebView shadow keeps the last HTML passed to loadData, which is how the
		// tips content is read without rendering.
		assertTrue(shadowOf((WebView) tips.findViewById(R.id.webViewTips)).getLastLoadData().data.contains("greet with <b>hola</b>"));

		tips.findViewById(R.id.buttonClose).performClick();
		assertNull(dialog(main, "tipsDialog"));
	}

	@Test
	public void aPageDialogShowsItsOwnPageWhenAnotherIsMadeBeforeItShows() {
		PageDialogFragment about = PageDialogFragment.newInstance("About", "about.html");
		// A second instance is made before the first one shows. The title check below then fails
		// if newInstance keeps its arguments anywhere shared between instances.
		PageDialogFragment.newInstance("Other", "other.html");
		MainFragmentActivity main = Screens.main();
		about.show(main.getSupportFragmentManager(), "aboutDialog");
		Screens.settle(main);
		assertEquals("About", Screens.text(dialog(main, "aboutDialog"), R.id.textViewTitle));
	}

	@Test
	public void theOverflowMenuOpensAboutShareFeedbackAndMoreApps() {
		MainFragmentActivity main = Screens.main();
		// Items are looked up in a menu freshly built by Screens.menu and passed straight to
		// onOptionsItemSelected, so the overflow never has to be opened.
		main.onOptionsItemSelected(Screens.menu(main).findItem(ActionBarHelper.MENU_ABOUT));
		Screens.settle(main);
		String about = shadowOf((WebView) dialog(main, "aboutDialog").findViewById(R.id.webViewPage)).getLastLoadData().data;
		// Each check passes the whole page as the failure message, so a mismatch shows what was
		// actually loaded.
		assertTrue(about, about.contains("version 1.0"));
		assertTrue(about, about.contains("<a href='market://details?id=com.galdelin.apps.learnpro'>Get the Pro version</a>"));
		assertTrue(about, about.contains("<a href='http://www.example.com'>www.example.com</a>"));
		assertTrue(about, about.contains("mailto:support@example.com?subject=Support%20request%20for%20LearnApp%20version%201.0%20on%20Google"));
		assertTrue(about, about.contains("<a href='http://www.example.com/twitter'>@example</a>"));
		// The year is compared with the current calendar year, so the page must fill it in when it
		// is built.
		assertTrue(about, about.contains("Copyright " + Calendar.getInstance().get(Calendar.YEAR)));

		main.onOptionsItemSelected(Screens.menu(main).findItem(ActionBarHelper.MENU_SHARE));
		// Share and feedback each start a chooser, and the real share or mail intent is wrapped
		// inside it under EXTRA_INTENT.
		Intent share = Screens.started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I learn phrases with LearnApp from Google: http://www.example.com/learnapp (via @example)", share.getStringExtra(Intent.EXTRA_TEXT));

		main.onOptionsItemSelected(Screens.menu(main).findItem(ActionBarHelper.MENU_FEEDBACK));
		Intent mail = Screens.started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Feedback on LearnApp 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		main.onOptionsItemSelected(Screens.menu(main).findItem(ActionBarHelper.MENU_MORE_APPS));
		// More apps starts the market search directly, with no chooser, so the data string is read
		// from the started intent itself.
		assertEquals("market://search?q=pub:\"Example Apps\"", Screens.started().getDataString());
	}
}
