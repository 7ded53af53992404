/*
 * Carries a list of AudioTrack objects as an event; the list is kept by reference, so later
 * changes to it are seen by whoever reads the event.
 */
package com.cutter.audio.core.model.event;

import com.cutter.audio.core.model.AudioTrack;

import java.util.ArrayList;

/**
 * The tracks chosen for a merge, in the order they were listed.
 */
public class MergeListEvent {
    private final ArrayList<AudioTrack> tracks;

    public MergeListEvent(ArrayList<AudioTrack> tracks) {
        this.tracks = tracks;
    }

    public ArrayList<AudioTrack> getTracks() {
        return tracks;
    }
}
