/*
 * Record of one audio file's title, duration, path, MIME type and size, which are fixed, plus a
 * mutable state that the lists use for selection.
 */
package com.cutter.audio.core.model;

/**
 * One audio file. Duration (ms) and size (bytes) are decimal strings; state 2 marks a selected track.
 */
public class AudioTrack {
    private final String title;
    /**
     * May be null, as for files listed straight from disk; AudioAdapter then shows only the size.
     */
    private final String duration;
    private final String path;
    private final String mimeType;
    /**
     * Must parse as a long, because AudioAdapter calls Long.parseLong on it at every bind.
     */
    private final String size;
    private int state;

    public AudioTrack(String title, String duration, String path, String mimeType, String size, int state) {
        this.title = title;
        this.duration = duration;
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
        this.state = state;
    }

    /**
     * Copies the fields, so changing the copy's state leaves the original's state alone.
     */
    public AudioTrack(AudioTrack track) {
        this(track.title, track.duration, track.path, track.mimeType, track.size, track.state);
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
