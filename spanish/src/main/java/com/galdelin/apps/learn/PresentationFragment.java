/*
 * Builds a vertical stack of TextViews in code from the arguments that newInstance stores. The
 * title comes first; three more lines are added only when an id is given and currentIndex falls
 * inside that category's phrase list. The voice read from the default shared preferences decides
 * two things: which phrase list is loaded, by the suffix "m" or "f", and whether the phrase's male
 * or female texts are shown.
 */
package com.galdelin.apps.learn;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdelin.apps.learn.model.DatabaseAdapter;
import com.galdelin.apps.learn.model.Phrase;

import java.util.List;

/**
 * Shows a title and, of the phrases of one category, the one at currentIndex in the stored voice:
 * its English title, native and phonetic text. With no such phrase only the title shows.
 */
public class PresentationFragment extends Fragment {

    /**
     * These keys are the ones onCreateView reads back, so they must match exactly; id is kept as a
     * string and is parsed to an int only when the view is built.
     */
    public static PresentationFragment newInstance(String id, String title, int currentIndex) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("title", title);
        args.putInt("currentIndex", currentIndex);
        PresentationFragment fragment = new PresentationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        addText(layout, getArguments().getString("title"), 24);

        String id = getArguments().getString("id");
        int index = getArguments().getInt("currentIndex");
        // the voice suffix as PhraseFragment picks it
        boolean male = LearnApp.getCurrentVoiceOver(getActivity(), PreferenceManager.getDefaultSharedPreferences(getActivity())).equalsIgnoreCase("male");
        if (id != null) {
            // Integer.parseInt throws NumberFormatException when id is not a decimal number, for
            // example an empty string.
            List<Phrase> phrases = new DatabaseAdapter(getActivity()).getPhrases(Integer.parseInt(id), male ? "m" : "f");
            // A negative index or one past the end is skipped rather than thrown. With four
            // phrases (indexes 0 to 3), index 4 leaves the title alone on the page.
            if (index >= 0 && index < phrases.size()) {
                Phrase p = phrases.get(index);
                addText(layout, p.getTitle(), 20);
                addText(layout, male ? p.getMaleNative() : p.getFemaleNative(), 20);
                addText(layout, male ? p.getMalePhonetic() : p.getFemalePhonetic(), 16);
            }
        }
        return layout;
    }

    /**
     * setTextSize with a single argument takes scaled pixels, so the 24, 20 and 16 sizes follow
     * the user's font scale.
     */
    private void addText(LinearLayout layout, String text, int size) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(size);
        layout.addView(view);
    }
}
