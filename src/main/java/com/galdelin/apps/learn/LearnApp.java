/*
 * Holds app-wide constants and static helpers shared by the screens. The constants cover
 * preference keys and defaults, action-mode names and database settings, and the helpers cover
 * settings, screen size, email, store links, sharing, HTML pages and analytics. The preference
 * helpers work on the SharedPreferences passed in and write with commit, so a change is stored
 * before the call returns. The store helpers branch on the app_market string, treating "amazon" in
 * any case as Amazon and anything else as Google Play. prepareHtml fills the bracketed
 * placeholders of a bundled HTML asset.
 */
package com.galdelin.apps.learn;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.apps.learn.helper.ScreenHelper;
import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class LearnApp extends Application {

  public static final String KEY_AUTO_PLAY = "keyAutoPlay";

  public enum VoiceOver {
    MALE, FEMALE
  };

  public enum Version {
    LITE, PRO
  };

  public static final String KEY_TYPE_OF_VOICE = "keyTypeOfVoice";
  public static final String KEY_MALE = "male";
  public static final String KEY_FEMALE = "female";

  public static final String KEY_TERM = "keyTerm";

  public static final String KEY_TEXT_SIZE = "keyTextSize";
  /**
   * Bounds of the stored text size that setCurrentFontSize maps a 0 to 100 progress value onto.
   */
  public static final int TEXT_SIZE_START_LANGE = 16;
  public static final int TEXT_SIZE_END_LANGE = 24;
  public static final int DEFAULT_TEXT_SIZE = 14;

  public static final String KEY_CURRENT_PLAY_INDEX = "keyCurrentPlayAtIndex";

  public static final String KEY_ACTION_MODE = "keyActionMode";
  public static final String KEY_CATEGORY = "keyCategory";

  /**
   * Action-mode names passed between screens under KEY_ACTION_MODE; CategoryFragment compares them
   * ignoring case.
   */
  public static String ACTION_NORMAL = "actionNormal";
  public static String ACTION_SEARCH = "actionSearch";
  public static String ACTION_FAVORITE = "actionFavorite";
  public static String ACTION_SORTING = "actionSorting";
  public static final Boolean DEFAULT_AUTO_PLAY = true;

  public static final int DEFAULT_CATEGORY = 1;
  
  public static final int DATABASE_VERSION = 17;
  public static final String DATABASE_NAME = "learnapp.sqlite";
  
  public static final Boolean DEBUG = false;
  private static final String TAG = "LearnApp";

  public static void dump(Object o) {
    // With DEBUG false nothing is logged.
    if (DEBUG) Log.i(TAG, "" + o);
  }

  public static final Boolean DEBUG_MODE = false;

  public String hello = "Hello";

  /**
   * Set header style
   * 
   * @param act
   * @param textViewAppName
   * @param fontSize
   */
  public static void setHeaderStyle(Activity act, TextView textViewAppName, int fontSize) {

    Typeface fontFace = Typeface.createFromAsset(act.getAssets(), "fonts/museo.ttf");
    textViewAppName.setTextSize(fontSize);
    textViewAppName.setTextColor(Color.WHITE);
    textViewAppName.setTypeface(fontFace);
  }

  public static Boolean getCurrentAutoPlay(SharedPreferences pref) {
    // Returns DEFAULT_AUTO_PLAY, which is true, until a value has been stored.
    return pref.getBoolean(KEY_AUTO_PLAY, DEFAULT_AUTO_PLAY);
  }

  public static void setCurrentAutoPlay(SharedPreferences pref, Boolean status) {
    pref.edit().putBoolean(KEY_AUTO_PLAY, status).commit();
  }

  public static String getCurrentVoiceOver(Context context, SharedPreferences pref) {
    // Falls back to the voiceover_default string resource when nothing is stored.
    return pref.getString(KEY_TYPE_OF_VOICE, context.getString(R.string.voiceover_default));
  }

  public static void setVoiceOver(SharedPreferences pref, String voiceOver) {
    // Only "male" or "female", in any case, are stored, with the caller's casing kept; any other
    // value leaves the preference unchanged.
    if (voiceOver.equalsIgnoreCase(KEY_MALE) || voiceOver.equalsIgnoreCase(KEY_FEMALE)) pref.edit().putString(KEY_TYPE_OF_VOICE, voiceOver).commit();
  }

  /**
   * Get current real font size
   * 
   * @param pref
   * @return
   */

  public static int getCurrentRealFontSize(SharedPreferences pref) {
    // Returns the stored size as it is, unlike getCurrentFontSize, which turns it back into a
    // progress value.
    return pref.getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);

  }

  public static int getCurrentFontSize(SharedPreferences pref) {
    // realSize = (progress * (TEXT_SIZE_END_LANGE - TEXT_SIZE_START_LANGE) / 100) + TEXT_SIZE_START_LANGE
    final int realSize = pref.getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);

    // Inverse of setCurrentFontSize: a stored 20 gives (20 - 16) * 100 / 8 = 50.
    return ((realSize - TEXT_SIZE_START_LANGE) * 100 / (TEXT_SIZE_END_LANGE - TEXT_SIZE_START_LANGE));
  }

  public static void setCurrentFontSize(SharedPreferences pref, int progress) {
    // Maps progress onto 16 to 24 with integer division. Progress 50 stores 50 * 8 / 100 + 16 =
    // 20. Progress 30 stores 18, because 240 / 100 truncates to 2, and 18 reads back as progress
    // 25.
    final int realSize = (progress * (TEXT_SIZE_END_LANGE - TEXT_SIZE_START_LANGE) / 100) + TEXT_SIZE_START_LANGE;

    dump("realSize: " + realSize);
    pref.edit().putInt(KEY_TEXT_SIZE, realSize).commit();
  }

  public static Boolean isLargeScreenSize(Activity activity) {
    // Updates ScreenHelper from this activity before its size label is read; only "Large" or
    // "XLarge", in any case, count as large.
    ScreenHelper.setMetrics(activity);

    if (ScreenHelper.getScreenSize().equalsIgnoreCase("XLarge") || ScreenHelper.getScreenSize().equalsIgnoreCase("Large")) {
      return true;
    } else {
      return false;
    }
  }

  public static void sendEmail(Activity activity, String support_email, String subject, String content) {
    Intent i = new Intent(Intent.ACTION_SEND);
    // The message/rfc822 type limits the chooser to apps that handle email.
    i.setType("message/rfc822");
    String[] recipients = new String[] { support_email };
    i.putExtra(Intent.EXTRA_EMAIL, recipients);
    i.putExtra(Intent.EXTRA_SUBJECT, subject);
    i.putExtra(Intent.EXTRA_TEXT, content);

    try {
      activity.startActivity(Intent.createChooser(i, "Send mail..."));
    } catch (ActivityNotFoundException ex) {
      // Caught so that a device with no matching app gets a toast instead of a crash.
      Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    }
  }

  public static String getAppVersionName(Activity activity) {
    try {
      PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      return pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // Fallback version string when the package lookup fails.
      return "0.1";
    }
  }

  public static String prepareHtml(Activity act, String fileName) {
    String html = "";

    try {

      AssetManager assetManager = act.getAssets();
      InputStream in = assetManager.open(fileName);
      BufferedReader bReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
      String line = "";

      while ((line = bReader.readLine()) != null) {
        // readLine drops line endings, so the lines are joined with nothing between them.
        html += line;
      }

      // Close the stream
      bReader.close();
      in.close();

    } catch (IOException e) {
      // On a read failure the error is logged, and the page goes on with whatever was read,
      // possibly nothing.
      Log.i("prepareHtml", e.getMessage());
    }

    String VERSION_NAME = "";

    try {

      PackageInfo pi = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
      VERSION_NAME = pi.versionName;

    } catch (PackageManager.NameNotFoundException e1) {
      VERSION_NAME = "0.1";
    }

    String app_market = act.getString(R.string.app_market);
    final String app_name = act.getString(R.string.app_name);
    final String dialog_buy_proversion = act.getString(R.string.dialog_buy_proversion);
    final String website = act.getString(R.string.website);
    final String display_link_website = website.replace("http://", "");
    final String support_email = act.getString(R.string.email_support);
    final String twitter_website = act.getString(R.string.twitter_website);
    final String twitter_account_admin = act.getString(R.string.twitter_account_admin);

    // The pro edition's package is taken as this package name with "pro" appended, and its store
    // link comes from getMarketLink.
    final String proversion_packagename = act.getPackageName() + "pro";
    final String link_proversion = getMarketLink(act, proversion_packagename);

    String _body = "";
    String subject = "";

    // copyright
    final String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));

    html = html.replace("[number_version]", VERSION_NAME);

    String link_proversion_tag = "<a href='" + link_proversion + "'>" + dialog_buy_proversion + "</a>";
    html = html.replace("[link_to_pro_version]", link_proversion_tag);

    String website_tag = "<a href='" + website + "'>" + display_link_website + "</a>";
    html = html.replace("[link_to_website]", website_tag);

    // Capitalises the store name, so "amazon" becomes "Amazon".
    app_market = app_market.substring(0, 1).toUpperCase() + app_market.substring(1).toLowerCase();
    // Spaces are written as %20 because the text goes into a mailto URI; the body starts with
    // blank lines and names the device model.
    subject = "Support%20request%20for%20" + app_name + "%20version%20" + VERSION_NAME + "%20on%20" + app_market;
    _body = "\n\n\n\n\n\nSent%20from%20" + Build.MODEL;

    String support_uri = "mailto:" + support_email + "?subject=" + subject + "&body=" + _body;
    String support_tag = "<a href='" + support_uri + "'>" + support_email + "</a>";
    html = html.replace("[mail_support]", support_tag);

    // copyright
    html = html.replace("[year]", year);

    // followus
    String link_twitter_website_tag = "<a href='" + twitter_website + "'>" + "@" + twitter_account_admin + "</a>";
    html = html.replace("[link_to_twitter_website]", link_twitter_website_tag);

    return html;

  }

  public static String getMarketLink(Activity activity, String targetPackage) {
    final String app_market = activity.getString(R.string.app_market);

    String link = "";

    // A null package gives an empty link.
    if (targetPackage != null) {
      // Amazon links use the amzn scheme with p=, and every other store value gets a Google Play
      // market URI.
      if (app_market.equalsIgnoreCase("amazon")) {
        // amazon
        link = "amzn://apps/android?p=" + targetPackage;

      } else {
        // google play
        link = "market://details?id=" + targetPackage;

      }
    }

    return link;
  }

  public static void lanchDevPageOnMarket(Activity activity, String pub) {
    final String app_market = activity.getString(R.string.app_market);

    // Does nothing when pub is null; on Amazon the search text is fixed and pub is not used.
    if (pub != null) {
      // Search for developer:pub
      Uri uri;

      if (app_market.equalsIgnoreCase("amazon")) {
        // amazon
        uri = Uri.parse("amzn://apps/android?s=Example%20Apps");

      } else {
        // google play
        uri = Uri.parse("market://search?q=pub:\"" + pub + "\"");

      }

      Intent goToMarket = new Intent(Intent.ACTION_VIEW);
      // The store screen is kept out of the history and cleared when the task is reset, so going
      // back to the app from the launcher lands in the app.
      goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
      goToMarket.setData(uri);

      try {
        activity.startActivity(goToMarket);
      } catch (ActivityNotFoundException ex) {
        Toast.makeText(activity, "There is no app store installed.", Toast.LENGTH_SHORT).show();
      }
    }
  }

  public static void createShareIntent(Activity activity) {
    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    sharingIntent.setType("text/plain");

    /* subject */
    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(activity.getString(R.string.share_subject), activity.getString(R.string.app_name)));

    /* text */
    String appMarket = activity.getString(R.string.app_market);
    // Capitalised as in prepareHtml, then used in share_text together with the app name, store
    // link and Twitter handle.
    appMarket = appMarket.substring(0, 1).toUpperCase() + appMarket.substring(1).toLowerCase();

    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(activity.getString(R.string.share_text), activity.getString(R.string.app_name), appMarket, activity.getString(R.string.app_market_link),
        "@" + activity.getString(R.string.twitter_account_admin)));

    activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
  }

  public static void log(Context context, String event, Boolean isPrefix) {
    // Builds the prefix from the app name, the edition in parentheses, "on", the store name and
    // "::", so the analytics keep events from different editions and stores apart.
    final String prefix = context.getString(R.string.app_name) + ' ' + '(' + context.getString(R.string.app_edition) + ')' + ' ' + "on" + ' ' + context.getString(R.string.app_market) + ':' + ':';
    
    if (isPrefix) {
      FlurryAgent.logEvent(prefix + event);
    } else {
      FlurryAgent.logEvent(event);
    }

  }

}
