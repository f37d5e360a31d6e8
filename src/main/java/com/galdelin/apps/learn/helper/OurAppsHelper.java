/*
 * Builds the request URL for the "our apps" service, parses its JSON reply into OurApp objects,
 * and keeps the time of the last fetch in the default SharedPreferences. The constructor sets both
 * the context and prefs, and every method uses one of them.
 */
package com.galdelin.apps.learn.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdelin.apps.learn.LearnApp;
import com.galdelin.apps.learn.R;
import com.galdelin.apps.learn.model.OurApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OurAppsHelper {
	/**
	 * Preference key under which setTimeToGet writes and getTimeToGet reads the fetch time in
	 * milliseconds.
	 */
	private String keyTimeToGetFile = "ourapp_lastupdate";
	Context context;

	public OurAppsHelper(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	// SharedPreferences
	SharedPreferences prefs = null;

	public void setTimeToGet() {
		Date dt = new Date();
		prefs.edit().putLong(keyTimeToGetFile, dt.getTime()).commit();
	}

	public Long getTimeToGet() {
		// Returns 0 when setTimeToGet has never run.
		return prefs.getLong(keyTimeToGetFile, 0);
	}

	public String getOurAppURL() {
		long time = (new Date()).getTime();
		// Sets the process-wide default locale to English, so the toLowerCase calls below follow
		// English rules.
		Locale.setDefault(new Locale("en"));
		String learnAPI = context.getString(R.string.learnapps_api).toLowerCase();
		String edition = context.getString(R.string.app_edition).toLowerCase();
		// Example: a market string of "Web Store" becomes "webstore".
		String market = context.getString(R.string.app_market)
				.toLowerCase()
				.replace(" ", "");
		// The time is the current epoch time in milliseconds, so each call yields a different URL.
		return String.format("%s?service=our_apps&app_edition=%s&market=%s&time=%s", learnAPI, edition, market, time);
	}

	public List<OurApp> parseJson(String jsonData) {
		List<OurApp> ourAppList = new ArrayList<OurApp>();
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			String drawableUrl = jsonObj.getString("drawable_url");
			JSONArray apps = jsonObj.getJSONArray("apps");

			String version = context.getString(R.string.app_edition);
			for (int i = 0; i < apps.length(); i++) {
				String id = apps.getJSONObject(i).getString("id");
				String packageName = apps.getJSONObject(i).getString("package") + version;
				String iconName = apps.getJSONObject(i).getString("iconname");
				String promote = apps.getJSONObject(i).getString("promote");
				String name = apps.getJSONObject(i).getString("name");

				OurApp oa = new OurApp();

				oa.setId(Integer.parseInt(id));
				oa.setPackagename(packageName);
				oa.setTitle(name);
				oa.setIcon(drawableUrl + iconName);
				oa.setPromote(promote);

				ourAppList.add(oa);
			}

		} catch (JSONException e) {
			LearnApp.dump(e.getMessage());
		}

		return ourAppList;
	}
}
