/*
 * Cuts a stretch of one audio file, chosen on two seek bars in milliseconds, by handing
 * MediaUtils.execute an ffmpeg stream copy. onCreate reads the track length from
 * MediaMetadataRetriever and makes both bars span it, with the range first covering the whole
 * track. onSave checks the range and names the output after the source. On success it scans the
 * output and opens it in CuttedActivity.
 */
package com.cyrilio.mp3tools.mp3cutter.view.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cutter.audio.core.util.MediaUtils;
import com.cyrilio.mp3tools.mp3cutter.R;
import com.cyrilio.mp3tools.mp3cutter.view.ads.MyBaseActivityWithAds;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Cuts the part of a track between a start and an end (ms) into the music folder, then opens the result.
 */
public class RingdroidEditActivity extends MyBaseActivityWithAds implements SeekBar.OnSeekBarChangeListener {

    private String path;
    private SeekBar startBar;
    private SeekBar endBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringdroid_edit);
        path = getIntent().getStringExtra(AudioSelectActivity.FILE_PATH_KEY);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        // The duration comes back as milliseconds in text, or null when the file reports none,
        // which gives a length of 0.
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // release declares IOException, so the call must catch it; the failure is ignored, as
            // the duration is already read.
            retriever.release();
        } catch (IOException ignored) {
        }
        int length = duration == null ? 0 : Integer.parseInt(duration);
        ((TextView) findViewById(R.id.tvName)).setText(new File(path).getName());
        ((TextView) findViewById(R.id.tvDuration)).setText(MediaUtils.formatDuration(length));
        startBar = findViewById(R.id.sbStart);
        endBar = findViewById(R.id.sbEnd);
        startBar.setMax(length);
        endBar.setMax(length);
        // End starts at the full length and start at 0, so saving untouched keeps the whole track,
        // e.g. 0 to 3000 for a 3 s file.
        endBar.setProgress(length);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        // The end bar's progress was set before the listeners were attached, so this direct call
        // fills both labels the first time.
        onProgressChanged(startBar, 0, false);
    }

    /**
     * The arguments are ignored: any change on either bar redraws both labels from both bars.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ((TextView) findViewById(R.id.tvStart)).setText(getString(R.string.start_at, MediaUtils.formatDuration(startBar.getProgress())));
        ((TextView) findViewById(R.id.tvEnd)).setText(getString(R.string.end_at, MediaUtils.formatDuration(endBar.getProgress())));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onSave(View view) {
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        // An empty or reversed range is refused, including end equal to start.
        if (end <= start) {
            Toast.makeText(this, R.string.end_after_start, Toast.LENGTH_SHORT).show();
            return;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // song.mp3 becomes song_cut_<millis>.mp3, and a name with no dot gets no extension.
        String outPath = MediaUtils.getOutputDirectory(this, 161) + (dot < 0 ? name : name.substring(0, dot))
                + "_cut_" + System.currentTimeMillis() + (dot < 0 ? "" : name.substring(dot));
        // -ss before -i seeks the input to the start, and -t keeps end - start. -c copy copies the
        // streams without re-encoding. With 1000 to 2000 ms both values are 1000 ms in seconds
        // form. No progress callback is passed.
        MediaUtils.execute(Arrays.asList("-y", "-ss", MediaUtils.seconds(start), "-i", path,
                "-t", MediaUtils.seconds(end - start), "-c", "copy", outPath), null, success -> {
            if (success) {
                MediaUtils.scanFile(this, outPath);
                CuttedActivity.open(this, outPath);
                finish();
            } else {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
