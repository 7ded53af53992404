/*
 * Compound view inflated from view_video_trimmer. It holds a VideoView, two seek bars for start
 * and end in ms with their time labels, an info line, and save and cancel buttons. The host must
 * call setMaxDuration, setVideoURI, setDestinationPath and both listener setters before save is
 * pressed. Both bars share onProgressChanged, which redraws every label from both bars. Save
 * checks that the end is after the start, then runs ffmpeg to copy that span into a new mp4,
 * reporting progress through TrimProgressListener and the result through TrimCallback.
 */
package com.cyrilio.mp3tools.mp3cutter.model.videoTrimmer;

import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.cutter.media.core.model.trimmer.listener.TrimCallback;
import app.cutter.media.core.model.trimmer.listener.TrimProgressListener;

import com.cutter.audio.core.util.MediaUtils;
import com.cyrilio.mp3tools.mp3cutter.R;

import java.io.File;
import java.util.Arrays;

/**
 * Shows a video with the start and the end (ms) of the part to keep; save trims that part with ffmpeg into the
 * destination folder.
 */
public class HgLVideoTrimmer extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView infoText;
    private TrimCallback trimCallback;
    private TrimProgressListener progressListener;
    /**
     * Folder for trimmed output; trim generates the file name inside it.
     */
    private String destinationPath;
    private Uri videoUri;
    /**
     * Byte length of the whole source file, shown in the info line; it is not the size of the
     * trimmed part.
     */
    private long videoSize;

    public HgLVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_video_trimmer, this);
        videoView = findViewById(R.id.videoView);
        startBar = findViewById(R.id.sbStart);
        endBar = findViewById(R.id.sbEnd);
        infoText = findViewById(R.id.tvInfo);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        // onVideoReady fires once the VideoView has prepared the video.
        videoView.setOnPreparedListener(mp -> {
            if (progressListener != null) {
                progressListener.onVideoReady();
            }
        });
        // Cancel only tells the callback; stopping playback is left to release.
        findViewById(R.id.btnCancel).setOnClickListener(v -> trimCallback.onTrimCancelled());
        findViewById(R.id.btnSave).setOnClickListener(v -> trim());
    }

    /**
     * Both bars share one range in ms, and the end starts at the maximum so the whole video is
     * kept by default. The explicit call redraws the labels even when the progress was already at
     * that value.
     */
    public void setMaxDuration(int maxDuration) {
        startBar.setMax(maxDuration);
        endBar.setMax(maxDuration);
        endBar.setProgress(maxDuration);
        onProgressChanged(endBar, maxDuration, false);
    }

    public void setOnTrimVideoListener(TrimCallback trimCallback) {
        this.trimCallback = trimCallback;
    }

    public void setOnHgLVideoListener(TrimProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setVideoURI(Uri videoUri) {
        this.videoUri = videoUri;
        // The size is read from the URI's path, so the URI must point to a local file; File.length
        // gives 0 when the file can't be read.
        videoSize = new File(videoUri.getPath()).length();
        videoView.setVideoURI(videoUri);
        // Redraws the info line so it shows the new file's size.
        onProgressChanged(endBar, endBar.getProgress(), false);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void release() {
        videoView.stopPlayback();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Context context = getContext();
        ((TextView) findViewById(R.id.tvStart)).setText(context.getString(R.string.start_at, MediaUtils.formatDuration(startBar.getProgress())));
        ((TextView) findViewById(R.id.tvEnd)).setText(context.getString(R.string.end_at, MediaUtils.formatDuration(endBar.getProgress())));
        // Clamped at zero, so an end before the start shows 0:00 rather than a negative time;
        // start 10000 and end 70000 give 1:00.
        infoText.setText(MediaUtils.formatDuration(Math.max(0, endBar.getProgress() - startBar.getProgress()))
                + " · " + Formatter.formatShortFileSize(context, videoSize));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void trim() {
        int start = startBar.getProgress();
        int length = endBar.getProgress() - start;
        // Rejects an empty or reversed range before anything starts, so onTrimStarted is not
        // called in that case.
        if (length <= 0) {
            trimCallback.onError(getContext().getString(R.string.end_after_start));
            return;
        }
        // The time-stamped name makes each save a new file instead of overwriting the last one.
        File file = new File(destinationPath, "trim_" + System.currentTimeMillis() + ".mp4");
        trimCallback.onTrimStarted();
        // -ss before -i seeks in the input, and -t takes the length rather than the end, so start
        // 5000 and end 20000 give -ss 5.000 -t 15.000. Statistics are posted to the view's thread
        // and report ms written out of length.
        MediaUtils.execute(Arrays.asList("-y", "-ss", MediaUtils.seconds(start), "-i", videoUri.getPath(),
                "-t", MediaUtils.seconds(length), file.getPath()),
                statistics -> post(() -> progressListener.onTrimProgress((int) statistics.getTime(), length)), success -> {
                    // MediaUtils.execute already delivers this on the main thread, so these
                    // callbacks may touch views.
                    if (success) {
                        trimCallback.onTrimSuccess(file);
                    } else {
                        trimCallback.onError(getContext().getString(R.string.error));
                    }
                });
    }
}
