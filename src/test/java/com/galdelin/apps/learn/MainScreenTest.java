package com.galdelin.apps.learn;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void launcherListsCategoriesByStatusThenWeight() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Screens.settle(Robolectric.buildActivity(MainFragmentActivity.class, launch).setup().get());

		assertEquals(MainFragmentActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(asList("Eating Out", "Greetings", "Shopping"), Screens.rows(activity, R.id.listViewCategory));
	}
}
