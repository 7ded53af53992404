package app.cutter.media.core.model.event;

import app.cutter.media.core.model.VideoItem;

/**
 * A trimmed video for the player; second and position are null and -1 for a single result.
 */
public class TrimResultEvent {
    private final VideoItem videoItem;
    private final VideoItem second;
    private final int position;

    public TrimResultEvent(VideoItem videoItem, VideoItem second, int position) {
        this.videoItem = videoItem;
        this.second = second;
        this.position = position;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }
}
