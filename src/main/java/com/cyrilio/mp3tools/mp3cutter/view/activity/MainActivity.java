/*
 * Home screen that asks for media read permission on start and routes each button to its screen.
 * Every button other than the video and studio ones opens AudioSelectActivity with the button's
 * tag as the intent action, such as cut_audio or merge_audio.
 */
package com.cyrilio.mp3tools.mp3cutter.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.cyrilio.mp3tools.mp3cutter.R;
import com.cyrilio.mp3tools.mp3cutter.view.ads.MyBaseActivityWithAds;

/**
 * Home screen: one button per job. The audio buttons carry their AudioSelectActivity action as a tag.
 */
public class MainActivity extends MyBaseActivityWithAds {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // From API 33 (TIRAMISU) on, the per-media read permissions are asked for; older versions
        // get the read and write external storage pair. 1 is the request code.
        ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btnCutVideo) {
            startActivity(new Intent(this, VideoSelectActivity.class));
        } else if (view.getId() == R.id.btnMyStudio) {
            startActivity(new Intent(this, MyStudioActivity.class));
        } else {
            // The tag must be a String; a button with no tag starts AudioSelectActivity with no
            // action.
            startActivity(new Intent(this, AudioSelectActivity.class).setAction((String) view.getTag()));
        }
    }
}
