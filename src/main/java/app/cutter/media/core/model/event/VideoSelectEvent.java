/*
 * Wraps a single VideoItem so it can be posted as an event; the item is fixed at construction.
 */
package app.cutter.media.core.model.event;

import app.cutter.media.core.model.VideoItem;

/**
 * The video chosen for trimming.
 */
public class VideoSelectEvent {
    private final VideoItem videoItem;

    public VideoSelectEvent(VideoItem videoItem) {
        this.videoItem = videoItem;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }
}
