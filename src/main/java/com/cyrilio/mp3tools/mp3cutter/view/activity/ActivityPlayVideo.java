/*
 * Creates a full-screen VideoView with playback controls, takes the path from the sticky
 * TrimResultEvent, and starts playing at once.
 */
package com.cyrilio.mp3tools.mp3cutter.view.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import app.cutter.media.core.model.event.TrimResultEvent;

import com.cyrilio.mp3tools.mp3cutter.view.ads.MyBaseActivityWithAds;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the video of the sticky TrimResultEvent.
 */
public class ActivityPlayVideo extends MyBaseActivityWithAds {

    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // A sticky TrimResultEvent must be posted before this activity starts, as
        // VideoListFragment does; without one, getStickyEvent returns null.
        videoView.setVideoPath(EventBus.getDefault().getStickyEvent(TrimResultEvent.class).getVideoItem().getPath());
        videoView.start();
    }
}
