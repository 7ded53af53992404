/*
 * Wraps one AudioTrack so it can be posted as an event; the track is fixed at construction.
 */
package com.cutter.audio.core.model.event;

import com.cutter.audio.core.model.AudioTrack;

/**
 * The track a result screen opens.
 */
public class AudioSelectedEvent {
    private final AudioTrack audioTrack;

    public AudioSelectedEvent(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }
}
