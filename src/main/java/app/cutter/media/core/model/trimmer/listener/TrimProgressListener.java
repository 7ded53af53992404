/*
 * HgLVideoTrimmer calls onVideoReady once its VideoView is prepared, and onTrimProgress while
 * ffmpeg runs.
 */
package app.cutter.media.core.model.trimmer.listener;

/**
 * The trim's progress (ms done of ms to do) and the video's readiness.
 */
public interface TrimProgressListener {

    void onTrimProgress(int current, int target);

    void onVideoReady();
}
