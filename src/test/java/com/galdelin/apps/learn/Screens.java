package com.galdelin.apps.learn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app's screens under Robolectric and reads what they show. */
class Screens {

	static MainFragmentActivity main() {
		return settle(Robolectric.buildActivity(MainFragmentActivity.class).setup().get());
	}

	static PhraseFragmentActivity phrases(Intent intent) {
		return settle(Robolectric.buildActivity(PhraseFragmentActivity.class, intent).setup().get());
	}

	/** The screen that the last startActivity asked for, started as Android would. */
	static PhraseFragmentActivity startedPhrases() {
		return phrases(started());
	}

	/** The next activity that the app asked to start, or null. */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static PhraseFragmentActivity category(int categoryId) {
		return phrases(new Intent(RuntimeEnvironment.getApplication(), PhraseFragmentActivity.class).putExtra(LearnApp.KEY_ACTION_MODE, LearnApp.ACTION_NORMAL).putExtra(LearnApp.KEY_CATEGORY, categoryId));
	}

	static <T> T settle(T any) {
		shadowOf(Looper.getMainLooper()).idle();
		return any;
	}

	/** The activity's own options menu, built as the action bar builds it. */
	static Menu menu(SherlockFragmentActivity activity) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	static List<String> rows(Activity activity, int listId) {
		ViewGroup list = (ViewGroup) activity.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(listId == R.id.listViewCategory ? R.id.textViewName : R.id.textViewTitle);
			if (title != null)
				rows.add(title.getText().toString());
		}
		return rows;
	}

	static void click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		settle(activity);
	}

	/** The drawable resource that an ImageView shows. */
	static int image(View root, int viewId) {
		return shadowOf(((ImageView) root.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	static boolean highlighted(Activity activity, int categoryRow) {
		View row = ((ViewGroup) activity.findViewById(R.id.listViewCategory)).getChildAt(categoryRow);
		return ((ColorDrawable) row.getBackground()).getColor() == activity.getResources().getColor(R.color.bgGroup);
	}

	static String text(View root, int viewId) {
		return ((TextView) root.findViewById(viewId)).getText().toString();
	}

	/** Tells Robolectric's media player that every clip of res/raw lasts the given time. */
	static void clipsLast(int millis) throws Exception {
		for (Field f : R.raw.class.getFields())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.galdelin.apps.learn/" + f.getInt(null)), new ShadowMediaPlayer.MediaInfo(millis, 0));
	}
}
