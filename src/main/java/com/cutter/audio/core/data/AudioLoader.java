/*
 * Queries external MediaStore audio for title, duration, file path, MIME type and size, and turns
 * each row into an AudioTrack with state 0. Duration and size are stored as decimal strings, which
 * AudioAdapter parses back into numbers.
 */
package com.cutter.audio.core.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cutter.audio.core.model.AudioTrack;

import java.util.ArrayList;

/**
 * Reads the device's audio from MediaStore.
 */
public class AudioLoader {

    /**
     * Column order matters: loadAudioFiles reads these by index 0 to 4, so any change here must be
     * mirrored there.
     */
    private static final String[] PROJECTION = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE};

    /** Tracks without a known length are left out, as nothing can be cut from them. */
    public static ArrayList<AudioTrack> loadAudioFiles(Context context) {
        ArrayList<AudioTrack> tracks = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, null)) {
            // query can return null; the loop then ends at once and an empty list is returned.
            while (cursor != null && cursor.moveToNext()) {
                long duration = cursor.getLong(1);
                if (duration > 0) {
                    tracks.add(new AudioTrack(cursor.getString(0), String.valueOf(duration), cursor.getString(2),
                            cursor.getString(3), String.valueOf(cursor.getLong(4)), 0));
                }
            }
        }
        return tracks;
    }
}
