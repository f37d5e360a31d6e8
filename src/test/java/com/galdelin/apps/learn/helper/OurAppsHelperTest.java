/*
 * Tests OurAppsHelper against the application's strings: the service URL it builds, and how it
 * reads a JSON reply into OurApp entries.
 */
package com.galdelin.apps.learn.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdelin.apps.learn.model.OurApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OurAppsHelperTest {
	private final OurAppsHelper helper = new OurAppsHelper(RuntimeEnvironment.getApplication());

	@Test
	public void buildsTheServiceUrlFromTheStrings() {
		String url = helper.getOurAppURL();
		// The time parameter is any run of digits and can change from call to call, so only the
		// URL's shape is checked.
		assertTrue(url, url.matches("http://localhost/learnapps/api\\?service=our_apps&app_edition=lite&market=google&time=\\d+"));
	}

	@Test
	public void readsTheAppsOfAReplyUpToABadEntry() {
		List<OurApp> apps = helper.parseJson("{\"drawable_url\": \"http://localhost/icons/\", \"apps\": ["
				+ "{\"id\": \"4\", \"package\": \"com.example.one\", \"iconname\": \"one.png\", \"promote\": \"1\", \"name\": \"One\"},"
				+ "{\"id\": \"5\", \"package\": \"com.example.two\", \"iconname\": \"two.png\", \"promote\": \"0\"},"
				+ "{\"id\": \"6\", \"package\": \"com.example.three\", \"iconname\": \"three.png\", \"promote\": \"0\", \"name\": \"Three\"}]}");

		// The second entry has no name, so reading stops there and the valid third entry is
		// dropped as well; only One remains.
		assertEquals(1, apps.size());
		// The package gains a lite suffix, and the icon URL is drawable_url joined with iconname.
		assertEquals("com.example.onelite", apps.get(0).getPackagename());
		assertEquals("http://localhost/icons/one.png", apps.get(0).getIcon());
		// Input that is not JSON yields an empty list rather than an exception.
		assertEquals(0, helper.parseJson("not json").size());
	}
}
