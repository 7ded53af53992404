/*
 * Builds an ffmpeg argument list from the input path, output path and quality, posts
 * onConvertStarted, then runs it through MediaUtils.execute. Progress from ffmpeg statistics
 * becomes a percent on the given ConvertState. At the end MyService is stopped, and the listener
 * is told the result unless the static cancelled flag was set.
 */
package com.cutter.audio.core.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.cutter.audio.core.ConvertListener;
import com.cutter.audio.core.util.MediaUtils;
import com.cyrilio.mp3tools.mp3cutter.service.MyService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts an audio file with ffmpeg to the format its output name ends with.
 */
public class AudioConverter {

    /** Set to stop the running conversion; it is then not reported and its partial file goes. */
    public static volatile boolean cancelled = false;

    private final Context context;
    private final ConvertListener listener;

    public AudioConverter(Context context, ConvertListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** quality is a label such as "320 kbps": its number becomes the bitrate; wav ignores it. */
    public void convert(String inPath, String outPath, long durationMs, ConvertState state, String quality) {
        // -y overwrites an existing output file and -vn drops any video stream.
        List<String> args = new ArrayList<>(Arrays.asList("-y", "-i", inPath, "-vn"));
        if (!outPath.endsWith(".wav")) {
            // Every non-digit is stripped, so "320 kbps" gives "-b:a 320k".
            args.addAll(Arrays.asList("-b:a", quality.replaceAll("\\D", "") + "k"));
        }
        args.add(outPath);
        Handler main = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so when convert is called on the main thread,
        // onConvertStarted runs after convert returns.
        main.post(listener::onConvertStarted);
        MediaUtils.execute(args, statistics -> {
            if (cancelled) {
                // The flag is checked on each statistics callback, so a cancel takes effect at
                // ffmpeg's next progress report.
                FFmpegKit.cancel();
            } else if (state != null) {
                // Statistics time is the ms processed so far; for example, 30000 of a 120000 ms
                // track gives 25.
                main.post(() -> state.setPercent((int) (statistics.getTime() * 100 / durationMs)));
            }
        }, success -> {
            // Runs on the main thread after success, failure or cancel alike, so the foreground
            // service always stops.
            context.stopService(new Intent(context, MyService.class));
            if (cancelled) {
                new File(outPath).delete();
            } else {
                listener.onConvertFinished(success, outPath);
            }
        });
    }
}
