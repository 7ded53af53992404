/*
 * Shows and plays one finished audio file. open is the way in: it posts a sticky
 * AudioSelectedEvent naming the file and starts the screen with the path in the URI_SONG extra.
 * onCreate reads the path from the intent and the title from the event, which stays posted. The
 * MediaPlayer is made on the first play tap and released in onDestroy.
 */
package com.cyrilio.mp3tools.mp3cutter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cutter.audio.core.model.AudioTrack;
import com.cutter.audio.core.model.event.AudioSelectedEvent;
import com.cyrilio.mp3tools.mp3cutter.R;
import com.cyrilio.mp3tools.mp3cutter.view.ads.MyBaseActivityWithAds;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Result screen: the sticky AudioSelectedEvent names the file, URI_SONG is its path; it plays and pauses it.
 */
public class CuttedActivity extends MyBaseActivityWithAds {

    private String path;
    private MediaPlayer player;

    /** Opens a written file here, as a conversion's result is opened. */
    public static void open(Context context, String path) {
        File file = new File(path);
        EventBus.getDefault().postSticky(new AudioSelectedEvent(
                new AudioTrack(file.getName(), null, path, null, String.valueOf(file.length()), 0)));
        context.startActivity(new Intent(context, CuttedActivity.class).putExtra("URI_SONG", path));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutted);
        path = getIntent().getStringExtra("URI_SONG");
        // getStickyEvent reads the event without removing it, so the event outlives this screen.
        AudioSelectedEvent event = EventBus.getDefault().getStickyEvent(AudioSelectedEvent.class);
        ((TextView) findViewById(R.id.tvName)).setText(event.getAudioTrack().getTitle());
    }

    public void onPlay(View view) {
        if (player == null) {
            // Built only on the first tap and reused for every later toggle.
            player = MediaPlayer.create(this, Uri.fromFile(new File(path)));
            // MediaPlayer.create returns null when the file cannot be opened; player then stays
            // null, so the next tap tries again.
            if (player == null) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        ((Button) view).setText(player.isPlaying() ? R.string.pause : R.string.play);
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // A screen closed without ever playing has no player to free.
            player.release();
        }
        super.onDestroy();
    }
}
