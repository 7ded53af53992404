package com.cyrilio.mp3tools.mp3cutter.view.ads;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity the ad-showing screens extend.
 */
public class MyBaseActivityWithAds extends AppCompatActivity {

    /** Cleared by screens that are not reached straight from the home screen. */
    public boolean mainActivityActive = true;
}
