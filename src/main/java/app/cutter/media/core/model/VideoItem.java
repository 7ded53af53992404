/*
 * Holds one video's name, path, length, size and modification time for the video list and the
 * player. Everything except the thumbnail is fixed at construction, and the thumbnail can be set
 * afterwards.
 */
package app.cutter.media.core.model;

import android.graphics.Bitmap;

/**
 * One video file; duration in ms, size in bytes. The thumbnail is made later and may stay null.
 */
public class VideoItem {
    private final String name;
    private final String path;
    /**
     * Not final, so setThumbnail can fill it in after the row is first shown; VideoListAdapter
     * reads it on each bind.
     */
    private Bitmap thumbnail;
    private final long duration;
    private final long size;
    private final long timeModified;

    public VideoItem(String name, String path, Bitmap thumbnail, long duration, long size, long timeModified) {
        this.name = name;
        this.path = path;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.size = size;
        this.timeModified = timeModified;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Zero when the item is built from a bare file, as VideoListFragment does, so the list then
     * shows 0:00.
     */
    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
