/*
 * Sets up the app's main screen, logs an app-open analytics event, caches a remotely configured
 * interstitial interval in shared preferences, and starts the ad SDK. Once the SDK reports that it
 * is initialized, the package name picks a banner ad unit and an interstitial ad unit, and both
 * are loaded. The activity is the interstitial's listener. Each successful load shows the ad at
 * once, failed loads retry after growing delays, and a failed display starts a fresh load.
 * retryAttempt is the state those callbacks share.
 */
package com.galdelin.apps.learn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.galdelin.apps.learn.spanish.R;
import com.facebook.ads.AdSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

import util.log.Logger;

public class MainActivity extends AppCompatActivity implements MaxAdListener {

    private MaxAdView bannerAd;
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive failed interstitial loads. onAdLoaded resets it to zero, and
     * onAdLoadFailed uses it as the backoff exponent.
     */
    private int retryAttempt;

    private FirebaseDatabase database;
    private FirebaseAnalytics firebaseAnalytics;

    private RelativeLayout bannerLayout;

    /**
     * Looks up the banner container in the activity_main layout, so this must run after
     * setContentView; here the SDK initialization callback calls it. The view fills the
     * container's width and takes its height from the banner_height dimension resource.
     */
    public void loadBanner(String bannerId) {
        bannerLayout = findViewById(R.id.layoutAdmob);
        // Retrieve the ad view and load an ad on it.
        bannerAd = new MaxAdView( bannerId, this );

        int width = ViewGroup.LayoutParams.MATCH_PARENT; // Stretch to the width of the screen
        int height = getResources().getDimensionPixelSize( R.dimen.banner_height );

        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // With adaptive sizing off, the banner keeps the fixed height set above.
        bannerAd.setExtraParameter( "adaptive_banner", "false" );
        bannerLayout.addView(bannerAd);
        // The banner is attached before it loads and has no listener, so its load results never
        // reach the callbacks below.
        bannerAd.loadAd();
    }

    /**
     * Creates a new interstitial on each call, replacing the one held in the field. It registers
     * this activity as its listener, so the callbacks below drive showing and retrying.
     */
    public void loadInterstitial(String interstitialId) {
        // Interstitial ad
        interstitialAd = new MaxInterstitialAd( interstitialId, this );
        interstitialAd.setExtraParameter("container_view_ads", "true");
        interstitialAd.setListener( this );

        // Load the first ad
        interstitialAd.loadAd();
    }

    /**
     * Shows the interstitial as soon as it loads, so calling loadInterstitial leads straight to a
     * full-screen ad. Resetting the counter makes the next run of failures start again from a
     * two-second delay.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        // Interstitial ad is ready to be shown

        // Reset retry attempt
        retryAttempt = 0;
        Log.e("ksc.log","onAdLoaded");
        interstitialAd.showAd();
    }
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Interstitial ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

        retryAttempt++;
        // The delay is 2^min(6, retryAttempt) seconds. Attempt 1 waits 2 s, attempt 3 waits 8 s,
        // and attempt 6 and every later one waits 64 s (64000 ms).
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );


        // The no-argument Handler posts to the Looper of the thread running this callback. When
        // the runnable fires, it reloads whichever interstitial the field holds at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis );
    }

    /**
     * Reloading here makes onAdLoaded run again, and that callback tries to show the ad once more.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.e("ksc.log","onAdDisplayFailed" + error.getMessage());
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * Only logs. Nothing is reloaded here, so after the ad is dismissed this class requests no
     * further interstitial.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d("ksc.log","onAdHidden");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.log("-------onBackPressed----");
    }

    /**
     * setContentView must come before the toolbar lookup and before the fragment goes into
     * content_frame. It must also come before the SDK callback reaches loadBanner, which looks up
     * views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, MainFragment.newInstance()).commit();

        //------------ Firebase Analytic -------------
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs one app_open event each time the activity is created, with the package name as its
        // content parameter.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "app_open");
        bundle.putString(FirebaseAnalytics.Param.CONTENT, getPackageName());
        firebaseAnalytics.logEvent("app_open", bundle);

        //------------ Firebase Realtime Database -------------
        database = FirebaseDatabase.getInstance();
        // Reads the interstitialInterval node once. A single-value listener gets only the first
        // result, so later changes in the database do not reach this session.
        DatabaseReference ref = database.getReference("interstitialInterval");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            // A cancelled or refused read is ignored, and any previously stored interval stays in
            // place.
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The preferences file is named after the package, and the interval goes under the
                // intervalInterstitial key.
                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                // A missing node gives null, and then the stored interval stays as it is.
                Integer interval = snapshot.getValue(Integer.class);
                if (interval != null) sharedPref.edit().putInt("intervalInterstitial", interval).apply();
                // Logs null when the node is missing, even though nothing was stored.
                Log.i("ksc.log", "intervalInterstitial = " + interval);
            }
        });

        //----------- Facebook Audience Network -----------------
        AdSettings.setDataProcessingOptions(new String[] {});

        //-------------- AD MAX ----------------
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        // initializeSdk is asynchronous. Ad units are chosen and loaded only in this callback,
        // after the mediation provider has been set above.
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized, start loading ads
                String interstitialID = "";
                String bannerID = "";
                // Each branch compares the whole package name with contentEquals, and the first
                // match wins. A package that matches no branch keeps both IDs as initialized
                // above. For example, com.example.apps.learn.french selects the FRENCH pair and
                // not the FRENCHPRO one, because the entire string must match.
                if(getPackageName().contentEquals("com.example.apps.learn.korean")){
                    bannerID = "KOREAN_BANNER_AD_UNIT_ID";
                    interstitialID = "KOREAN_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.apps.learn.chinese")){
                    bannerID = "CHINESE_BANNER_AD_UNIT_ID";
                    interstitialID = "CHINESE_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.apps.learn.japanese")){
                    bannerID = "JAPANESE_BANNER_AD_UNIT_ID";
                    interstitialID = "JAPANESE_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.learnthai")){
                    bannerID = "THAI_BANNER_AD_UNIT_ID";
                    interstitialID = "THAI_INTERSTITIAL_AD_UNIT_ID";
                }else if(getPackageName().contentEquals("com.example.apps.learn.italian")){
                    bannerID = "ITALIAN_BANNER_AD_UNIT_ID";
                    interstitialID = "ITALIAN_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.apps.learn.italianpro")){
                    bannerID = "ITALIANPRO_BANNER_AD_UNIT_ID";
                    interstitialID = "ITALIANPRO_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.apps.learn.spanish")){
                    bannerID = "SPANISH_BANNER_AD_UNIT_ID";
                    interstitialID = "SPANISH_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.apps.learn.spanishpro")){
                    bannerID = "SPANISHPRO_BANNER_AD_UNIT_ID";
                    interstitialID = "SPANISHPRO_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.apps.learn.french")){
                    bannerID = "FRENCH_BANNER_AD_UNIT_ID";
                    interstitialID = "FRENCH_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.apps.learn.frenchpro")){
                    bannerID = "FRENCHPRO_BANNER_AD_UNIT_ID";
                    interstitialID = "FRENCHPRO_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.apps.learn.german")){
                    bannerID = "GERMAN_BANNER_AD_UNIT_ID";
                    interstitialID = "GERMAN_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.apps.learn.germanpro")){
                    bannerID = "GERMANPRO_BANNER_AD_UNIT_ID";
                    interstitialID = "GERMANPRO_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.apps.learn.arabic")){
                    bannerID = "ARABIC_BANNER_AD_UNIT_ID";
                    interstitialID = "ARABIC_INTERSTITIAL_AD_UNIT_ID";
                } else if(getPackageName().contentEquals("com.example.apps.learn.arabicpro")){
                    bannerID = "";
                    interstitialID = "";
                }else if(getPackageName().contentEquals("com.example.apps.learn.cantonese")){
                    bannerID = "";
                    interstitialID = "";
                } else if(getPackageName().contentEquals("com.example.apps.learn.russian")){
                    bannerID = "";
                    interstitialID = "";
                } else if(getPackageName().contentEquals("com.example.apps.learn.indonesian")){
                    bannerID = "";
                    interstitialID = "";
                } else if(getPackageName().contentEquals("com.example.apps.learn.vietnamese")){
                    bannerID = "";
                    interstitialID = "";
                } else if(getPackageName().contentEquals("com.example.apps.learn.portuguese")){
                    bannerID = "";
                    interstitialID = "";
                } else if(getPackageName().contentEquals("com.example.apps.learn.brazilian")){
                    bannerID = "";
                    interstitialID = "";
                } else if(getPackageName().contentEquals("com.example.apps.learn.latin")){
                    bannerID = "";
                    interstitialID = "";
                } else if(getPackageName().contentEquals("com.example.apps.learn.farsi")){
                    bannerID = "";
                    interstitialID = "";
                } else if(getPackageName().contentEquals("com.example.apps.learn.tagalog")){
                    bannerID = "";
                    interstitialID = "";
                } else if(getPackageName().contentEquals("com.example.apps.learn.hindi")){
                    bannerID = "";
                    interstitialID = "";
                }
                // The interstitial load starts first, and its onAdLoaded shows the ad over the
                // screen. The banner is built and loaded afterwards.
                loadInterstitial(interstitialID);
                loadBanner(bannerID);
            }
        });
    }
}
