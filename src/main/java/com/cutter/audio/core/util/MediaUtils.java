/*
 * Maps type ids to a subfolder under the public alarm, notification, ringtone, movie or music
 * directory, creating it if needed. Also formats durations for display and for ffmpeg, and asks
 * the media scanner to index a file. execute is where ffmpeg runs start: completion is moved to
 * the main thread, while statistics go directly to the caller's callback.
 */
package com.cutter.audio.core.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.StatisticsCallback;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Output folders, media scanning and ffmpeg runs shared by the audio and video screens.
 */
public class MediaUtils {

    /**
     * Name of the subfolder created under every public directory.
     */
    private static final String FOLDER = "Mp3Cutter";

    /** 160 alarm, 161 music, 162 notification, 163 ringtone, 164 video; any other id is music. Ends with a separator. */
    public static String getOutputDirectory(Context context, int typeId) {
        String type;
        switch (typeId) {
            case 160:
                type = Environment.DIRECTORY_ALARMS;
                break;
            case 162:
                type = Environment.DIRECTORY_NOTIFICATIONS;
                break;
            case 163:
                type = Environment.DIRECTORY_RINGTONES;
                break;
            case 164:
                type = Environment.DIRECTORY_MOVIES;
                break;
            default:
                type = Environment.DIRECTORY_MUSIC;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), FOLDER);
        // Called on every lookup; mkdirs returns false when the folder already exists, and that
        // result is ignored.
        dir.mkdirs();
        // Ends with a separator so callers can append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static String formatDuration(long ms) {
        // Minutes aren't capped at 60, so 3725000 ms gives 62:05; Locale.US keeps the digits
        // ASCII.
        return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /** Seconds for an ffmpeg time argument. */
    public static String seconds(long ms) {
        // Locale.US keeps a dot as the decimal mark for ffmpeg; 1500 ms gives 1.500.
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    /** Runs ffmpeg with these arguments; done is told on the main thread whether it succeeded. */
    public static void execute(List<String> args, StatisticsCallback statistics, Consumer<Boolean> done) {
        Handler main = new Handler(Looper.getMainLooper());
        // Statistics arrive on ffmpeg's own thread, so callers post to the main thread themselves
        // before touching views.
        FFmpegKit.executeWithArgumentsAsync(args.toArray(new String[0]),
                session -> main.post(() -> done.accept(ReturnCode.isSuccess(session.getReturnCode()))),
                null, statistics);
    }
}
