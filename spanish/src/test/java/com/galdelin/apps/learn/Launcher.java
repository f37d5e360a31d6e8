/*
 * Robolectric builds whichever activity class the chosen intent's component names, so one code
 * path serves both screens. The main looper is drained before any view is read so that queued work
 * has run. The activity's toolbar title, its text views and its stored interval are then printed,
 * in that order. Finally the decor view is drawn into an ARGB bitmap and written out as a
 * full-quality PNG.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galdelin.apps.learn.spanish.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of this app (README): Robolectric hosts it as Android would. It starts the
 * launcher activity that the manifest names, prints the toolbar's title, the rows that it lists
 * and the stored intervalInterstitial, and saves a screenshot under target/. -Dscreen=presentation
 * starts PresentationActivity with the extras -Did, -Dtitle and -DcurrentIndex instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "main");
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // getComponent call further down would then fail.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // currentIndex defaults to 0 when its property is absent, and a non-numeric value throws
        // NumberFormatException before any activity starts; id and title are passed as null extras
        // when unset.
        if (screen.equals("presentation"))
            intent = new Intent(context, PresentationActivity.class).putExtra("id", System.getProperty("id"))
                    .putExtra("title", System.getProperty("title"))
                    .putExtra("currentIndex", Integer.parseInt(System.getProperty("currentIndex", "0")));
        // asSubclass throws ClassCastException if the named component is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // setup runs the lifecycle through resume, and idling the main looper then runs the tasks
        // still queued on it, such as posted fragment work, so the views printed below are
        // complete.
        shadowOf(Looper.getMainLooper()).idle();

        if (activity instanceof MainActivity)
            System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        printTexts(activity.findViewById(R.id.content_frame));
        if (activity instanceof MainActivity)
            System.out.println("intervalInterstitial: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getAll().get("intervalInterstitial"));

        View root = activity.getWindow().getDecorView();
        // The decor view must already be measured and laid out; a width or height of zero would
        // make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target/ does not exist there.
        String file = "target/screenshot-" + screen + ".png";
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file);
    }

    /**
     * The walk is depth-first and in child order. A TextView is printed and not descended into, so
     * a Button, being a TextView subclass, prints its label; views that are neither kind are
     * skipped.
     */
    private void printTexts(View v) {
        if (v instanceof TextView)
            System.out.println("  " + ((TextView) v).getText());
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printTexts(((ViewGroup) v).getChildAt(i));
    }
}
