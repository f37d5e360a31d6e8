/*
 * Exercises one category's phrase screen under Robolectric: opening it from the main list,
 * expanding phrases with their texts and clip, the male voice setting, play-all, and long-press
 * copying. Before each test, every raw clip is given a 500 ms length. With the main looper driven
 * by play, a clip is still playing right after it starts and has ended after 600 ms. Tests open
 * the screen through Screens.category and read PhraseFragment's audioPlayer and the
 * ExpandableListView's flat positions, where an expanded group's child rows follow the group row.
 */
package com.galdelin.apps.learn;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhraseScreenTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void clips() throws Exception {
		// Robolectric's media player needs a registered length for each data source. The 600 ms
		// waits below are sized against this 500 ms length.
		Screens.clipsLast(500);
	}

	private static PhraseFragment fragment(PhraseFragmentActivity activity) {
		return (PhraseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.listFragment);
	}

	private static ExpandableListView list(PhraseFragmentActivity activity) {
		return (ExpandableListView) activity.findViewById(R.id.expandableListView);
	}

	/** Taps the row at this flat position, as a finger would. */
	private static void tapRow(PhraseFragmentActivity activity, int position) {
		ExpandableListView list = list(activity);
		// Flat positions count group rows and the child rows of expanded groups together. The item
		// id is taken from the list so it matches the row at that position.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		Screens.settle(activity);
	}

	private static void play(long millis) {
		// Advances the main looper's clock by this many milliseconds and runs delayed posts that
		// fall due, so clip ends and pauses happen without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void tappingAnOpenCategoryOpensItsPhrasesTitledWithItsName() {
		MainFragmentActivity main = Screens.main();
		ListView categories = (ListView) main.findViewById(R.id.listViewCategory);
		// Row 1 is Greetings, an open category, so the tap asks for PhraseFragmentActivity.
		// Screens.startedPhrases then starts that intent.
		categories.performItemClick(categories.getChildAt(1), 1, 1);

		PhraseFragmentActivity phrases = Screens.startedPhrases();
		assertEquals("Greetings", phrases.getSupportActionBar().getTitle());
		assertEquals(asList("Hello", "Good morning", "Nice to meet you", "Good night"), Screens.rows(phrases, R.id.expandableListView));
	}

	@Test
	public void expandingAPhraseShowsItsTextsAtTheStoredSizeAndPlaysItsClip() {
		// The size is stored before the screen is built, and the native text view is expected to
		// show it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LearnApp.KEY_TEXT_SIZE, 20).commit();
		PhraseFragmentActivity activity = Screens.category(1);
		// Flat position 2 is the group Nice to meet you. Once it is expanded, its child row is at
		// flat position 3.
		tapRow(activity, 2);

		View child = list(activity).getChildAt(3);
		assertEquals("Encantada", Screens.text(child, R.id.textViewNative));
		assertEquals("en-kahn-TAH-dah", Screens.text(child, R.id.textViewPhonetic));
		assertEquals("Tips: A woman says encantada.", Screens.text(child, R.id.textViewTips));
		// getTextSize returns pixels, so this check relies on the stored 20 coming out as 20
		// pixels under the test's screen density.
		assertEquals(20f, ((android.widget.TextView) child.findViewById(R.id.textViewNative)).getTextSize(), 0.01);
		PhraseFragment fragment = fragment(activity);
		assertTrue(fragment.audioPlayer.isPlaying());
		assertEquals(R.raw.l89037e742ffce1c3c6dc7b65560041326b72bc7d, shadowOf(fragment.audioPlayer).getSourceResId());

		// 600 ms is past the 500 ms clip, so the player has stopped. Clicking the child row plays
		// the clip again.
		play(600);
		assertFalse(fragment.audioPlayer.isPlaying());
		child.performClick();
		Screens.settle(activity);
		assertTrue(fragment.audioPlayer.isPlaying());

		// Tapping group 0 expands it and collapses group 2, leaving one phrase open.
		tapRow(activity, 0);
		assertTrue(list(activity).isGroupExpanded(0));
		assertFalse(list(activity).isGroupExpanded(2));
	}

	@Test
	public void maleVoiceShowsMaleTextsAndLeavesOutPhrasesWithoutThem() {
		// With the male voice, phrases without male native text are left out, so Good night drops
		// from the list.
		LearnApp.setVoiceOver(PreferenceManager.getDefaultSharedPreferences(context), "Male");
		PhraseFragmentActivity activity = Screens.category(1);
		assertEquals(asList("Hello", "Good morning", "Nice to meet you"), Screens.rows(activity, R.id.expandableListView));

		tapRow(activity, 2);
		assertEquals("Encantado", Screens.text(list(activity).getChildAt(3), R.id.textViewNative));
		// For the same phrase, the male voice plays a different raw clip from the female one
		// checked in the test above.
		assertEquals(R.raw.l9eb0c9153fb11244f49d51c16b84531dc6c21d2c, shadowOf(fragment(activity).audioPlayer).getSourceResId());
	}

	@Test
	public void playAllPlaysEveryPhraseInTurnThenStartsOverUntilPressedOrARowIsTapped() {
		PhraseFragmentActivity activity = Screens.category(2);
		Screens.click(activity, R.id.buttonPlayPhrase);
		// While play-all runs, the navigation button reads Stop. It reads Play all again once
		// playback stops.
		assertEquals("Stop", Screens.text(activity.getWindow().getDecorView(), R.id.textViewNavTitle));

		// Category 2 has four groups, and the final 0 shows playback starting over after the last
		// phrase. Each step waits 600 ms for the 500 ms clip to end, checks the gap, then waits
		// 1000 ms more before the next group's clip.
		for (int group : new int[] { 0, 1, 2, 3, 0 }) {
			assertTrue("group " + group, list(activity).isGroupExpanded(group));
			assertTrue(fragment(activity).audioPlayer.isPlaying());
			play(600);
			assertFalse("a second's pause after group " + group, fragment(activity).audioPlayer.isPlaying());
			play(1000);
		}

		Screens.click(activity, R.id.buttonPlayPhrase);
		// Once stopped there is no player at all, so the field is null rather than holding a
		// paused player.
		assertNull(fragment(activity).audioPlayer);
		assertEquals("Play all", Screens.text(activity.getWindow().getDecorView(), R.id.textViewNavTitle));

		Screens.click(activity, R.id.buttonPlayPhrase);
		// Tapping a row while play-all runs stops it, as the label then shows.
		tapRow(activity, 0);
		assertEquals("Play all", Screens.text(activity.getWindow().getDecorView(), R.id.textViewNavTitle));
		Screens.click(activity, R.id.buttonPlayPhrase);
		assertTrue(fragment(activity).audioPlayer.isPlaying());
		assertEquals("Stop", Screens.text(activity.getWindow().getDecorView(), R.id.textViewNavTitle));

		play(600);
		// Stopping after the clip has ended but during the pause must drop the pending move to the
		// next phrase. The 2000 ms wait covers that pause, and the player stays null.
		Screens.click(activity, R.id.buttonPlayPhrase);
		play(2000);
		assertNull(fragment(activity).audioPlayer);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void longPressingAPhraseCopiesTheTextPicked() {
		PhraseFragmentActivity activity = Screens.category(1);
		tapRow(activity, 0);
		View row = list(activity).getChildAt(2);
		// The touch point is the centre of flat row 2, the child row that expanding group 0 puts
		// there. The coordinates are relative to the list because the events are sent to it.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list(activity).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for the tap timeout plus the long-press timeout, with 50 ms to spare, lets the
		// list's long-press callback run before the finger lifts.
		play(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50);
		list(activity).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));

		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The picker offers the title, the native text and the phonetic text, in that order, so
		// item 1 is the native text.
		assertEquals(asList("Good morning", "Buenos días", "BWEH-nohs DEE-ahs"), asList(dialog.getItems()));
		dialog.clickOnItem(1);
		// The text-only ClipboardManager reads back what the copy stored.
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Buenos días", clipboard.getText().toString());
	}
}
