/*
 * Forwards to the audio-side MediaUtils so video code uses the same output folders and media
 * scanning, passing both arguments through unchanged.
 */
package app.cutter.media.core.util;

import android.content.Context;

/**
 * The video side of the shared output folders and scanning.
 */
public class MediaUtils {

    public static String getOutputPath(Context context, int typeId) {
        return com.cutter.audio.core.util.MediaUtils.getOutputDirectory(context, typeId);
    }

    public static void scanFile(Context context, String path) {
        com.cutter.audio.core.util.MediaUtils.scanFile(context, path);
    }
}
