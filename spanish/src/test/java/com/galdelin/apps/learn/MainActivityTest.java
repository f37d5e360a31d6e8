/*
 * Each test builds MainActivity through start, then checks one of three things: the category rows
 * on screen, the value stored under intervalInterstitial in the package's shared preferences, or
 * the analytics and ad calls. Those calls are checked only through messages logged under the
 * FirebaseAnalytics, MaxInterstitialAd and ksc.log tags, read back via ShadowLog, so the order and
 * count of those messages are part of what is tested.
 */
package com.galdelin.apps.learn;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.galdelin.apps.learn.spanish.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idling after setup runs the main-looper tasks still queued, so fragments, ad callbacks and
     * their log messages are in place before a test looks at views or logs.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Keeps only the message texts, in the order they were logged, so whole lists can be compared
     * with assertEquals.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void listsTheCategoriesOfTheBundledDatabase() {
        // The ListView is content_frame's first child, and its child views are only the rows laid
        // out, so this reads what is drawn on screen rather than the adapter's full contents.
        ListView list = (ListView) ((ViewGroup) start().findViewById(R.id.content_frame)).getChildAt(0);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        assertEquals(asList("Eating Out", "Greetings", "Shopping"), rows);
    }

    @Test
    public void logsAppOpenAndStoresTheIntervalThatTheDatabaseServes() {
        MainActivity activity = start();
        // get(0) takes the first message under that tag, so app_open must be the first analytics
        // event logged during start.
        String event = logs("FirebaseAnalytics").get(0);
        assertTrue(event, event.startsWith("event: app_open ") && event.contains(" item_name=app_open")
                && event.contains(" content=com.example.apps.learn.spanish"));
        // getInt falls back to 0 when the key is missing, so a value that was never stored fails
        // this check instead of passing.
        assertEquals(5, activity.getSharedPreferences("com.example.apps.learn.spanish", Context.MODE_PRIVATE).getInt("intervalInterstitial", 0));
    }

    @Test
    public void keepsTheStoredIntervalWhenTheDatabaseHoldsNone() throws Exception {
        // The temporary file holds an empty JSON object, so the database that the
        // firebase.database property points to has no interval to store.
        File noInterval = File.createTempFile("firebase-database", ".json");
        noInterval.deleteOnExit();
        Files.write(noInterval.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        String served = System.getProperty("firebase.database");
        System.setProperty("firebase.database", noInterval.getPath());
        try {
            // commit writes synchronously, so 3 is already stored when the activity starts; the
            // check then expects it to survive start unchanged.
            RuntimeEnvironment.getApplication().getSharedPreferences("com.example.apps.learn.spanish", Context.MODE_PRIVATE)
                    .edit().putInt("intervalInterstitial", 3).commit();
            MainActivity activity = start();
            assertEquals(3, activity.getSharedPreferences("com.example.apps.learn.spanish", Context.MODE_PRIVATE).getInt("intervalInterstitial", 0));
        } finally {
            System.setProperty("firebase.database", served);
        }
    }

    @Test
    public void showsTheInterstitialOnceLoadedAndAddsTheBanner() {
        MainActivity activity = start();
        // Exactly one load followed by one show; any extra load, such as a retry, would break the
        // list equality.
        assertEquals(asList("load: SPANISH_INTERSTITIAL_AD_UNIT_ID", "show: SPANISH_INTERSTITIAL_AD_UNIT_ID"), logs("MaxInterstitialAd"));
        assertTrue(logs("ksc.log").containsAll(asList("onAdLoaded", "onAdHidden")));
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.layoutAdmob);
        assertEquals(1, banner.getChildCount());
        assertEquals("Ad", ((MaxAdView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void retriesAFailedInterstitialLoadAfterADoublingDelay() {
        MainActivity activity = start();
        // Clearing drops the messages from start, so the counts below cover only this load and its
        // retries.
        ShadowLog.clear();
        // The empty ad unit id is expected to make this load fail and start the retry schedule the
        // loop checks.
        activity.loadInterstitial("");
        shadowOf(Looper.getMainLooper()).idle();
        for (int seconds : new int[] { 2, 4, 8 }) {
            int loads = logs("MaxInterstitialAd").size();
            // For 2 seconds this idles 1999 ms, so no new load may appear yet; the next 1 ms
            // reaches 2000 ms and must add exactly one. The same holds at 4 and 8 seconds, each
            // measured from the previous retry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 - 1));
            assertEquals(loads, logs("MaxInterstitialAd").size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(loads + 1, logs("MaxInterstitialAd").size());
        }
    }
}
