/*
 * Starts PresentationActivity for category id 1 titled Greetings, then reads back the texts of the
 * page its fragment built. One test uses a valid index and the other an index one past the last
 * phrase.
 */
package com.galdelin.apps.learn;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdelin.apps.learn.spanish.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresentationActivityTest {

    /**
     * The page is the first child of content_frame. Every child is cast to TextView, which holds
     * only while PresentationFragment adds nothing but TextViews.
     */
    private static List<String> shown(int currentIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresentationActivity.class)
                .putExtra("id", "1").putExtra("title", "Greetings").putExtra("currentIndex", currentIndex);
        PresentationActivity activity = Robolectric.buildActivity(PresentationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < page.getChildCount(); i++)
            texts.add(((TextView) page.getChildAt(i)).getText().toString());
        return texts;
    }

    @Test
    public void showsThePhraseAtCurrentIndexInTheStoredVoice() {
        // Index 3 yields four views in the order they were added: the category title, then the
        // phrase's title, native text and phonetic text.
        assertEquals(asList("Greetings", "Good night", "Buenas noches", "BWEH-nahs NOH-chehs"), shown(3));
    }

    @Test
    public void showsTheTitleAlonePastTheLastPhrase() {
        // Index 4 is past the last phrase, so only the title TextView remains.
        assertEquals(asList("Greetings"), shown(4));
    }
}
