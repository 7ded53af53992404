/*
 * Shows the test_activity layout and looks up its progress bar, leaving it unchanged.
 */
package com.cyrilio.mp3tools.mp3cutter.view.activity;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.mp3tools.mp3cutter.R;

public class testView  extends AppCompatActivity {

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);

        ProgressBar pb = findViewById(R.id.progressBardsa);



    }
}
