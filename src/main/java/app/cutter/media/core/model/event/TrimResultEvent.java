/*
 * Carries one video to ActivityPlayVideo as a sticky EventBus event, which the player reads in
 * onCreate to get the path it plays.
 */
package app.cutter.media.core.model.event;

import app.cutter.media.core.model.VideoItem;

/**
 * A trimmed video for the player. The trim screen passes null and -1 for second and position, and the player
 * reads only the video, so they are not kept.
 */
public class TrimResultEvent {
    private final VideoItem videoItem;

    public TrimResultEvent(VideoItem videoItem, VideoItem second, int position) {
        this.videoItem = videoItem;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }
}
