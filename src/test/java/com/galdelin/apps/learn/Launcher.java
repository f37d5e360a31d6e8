/*
 * Boots the app's launcher screen inside Robolectric and reports what it shows. start resolves the
 * launch intent to an activity class and drives that activity to the resumed state, then hands the
 * decor view to printRows. printRows walks the view tree depth first. At each list view it meets,
 * it calls texts to flatten one row's visible text, and it does not descend further into those
 * rows. The screenshot is drawn from the same decor view after the walk, so it matches the rows
 * just printed.
 */
package com.galdelin.apps.learn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): Robolectric hosts the app as Android would. It starts the launcher
 * activity that the manifest names, brings it to the resumed state, prints the action bar's title
 * and the rows that the screen lists, and saves a screenshot under target/. -Dscreen=large shows
 * a large screen instead of a phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		String screen = System.getProperty("screen", "phone");
		// Only the exact value large changes qualifiers. It must run before the activity is built
		// so resources resolve for that configuration.
		if (screen.equals("large"))
			RuntimeEnvironment.setQualifiers("+large-land");

		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher component is loaded by its class name, and asSubclass throws if that class
		// is not an Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// Runs work posted to the main looper during setup, so the views read below reflect it.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Title: " + ((SherlockFragmentActivity) activity).getSupportActionBar().getTitle());
		View root = activity.getWindow().getDecorView();
		printRows(root);

		// setup has laid out the decor view, so its size gives the bitmap size; a zero width or
		// height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = "target/screenshot-" + screen + ".png";
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file);
	}

	private void printRows(View v) {
		if (v instanceof AbsListView) {
			ViewGroup list = (ViewGroup) v;
			for (int i = 0; i < list.getChildCount(); i++)
				System.out.println("  " + texts(list.getChildAt(i)).trim());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printRows(((ViewGroup) v).getChildAt(i));
		}
	}

	private String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}
}
