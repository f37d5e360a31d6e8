/*
 * Opens a presentation screen. It reads the id, title and currentIndex extras from the launching
 * intent and passes them to a new PresentationFragment placed in content_frame. A missing string
 * extra arrives as null, and a missing currentIndex defaults to 0.
 */
package com.galdelin.apps.learn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galdelin.apps.learn.spanish.R;

public class PresentationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        Intent i = getIntent();
        final String id = i.getStringExtra("id");
        final String title = i.getStringExtra("title");
        final int currentIndex = i.getIntExtra("currentIndex", 0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, PresentationFragment.newInstance(id, title, currentIndex)).commit();
    }
}
