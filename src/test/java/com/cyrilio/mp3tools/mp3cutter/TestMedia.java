/*
 * Makes real media for tests with the machine's ffmpeg and ffprobe and lists it in Robolectric's
 * MediaStore so the app's queries find it. insert adds the row first, reads back the DATA path the
 * store chose, has a FileWriter create the file there and then records its length as SIZE;
 * insertWav plugs wav into it. waitFor and clickRow run the main looper for work finished on other
 * threads and for list rows.
 */
package com.cyrilio.mp3tools.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: real media made by the machine's ffmpeg, listed in Robolectric's MediaStore. */
public final class TestMedia {

    public static void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        // Fails unless ffmpeg exits 0; -y overwrites an existing output, and inheritIO shows its
        // errors in the test log.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** Seconds of a WAV of a 440 Hz tone, or of silence. */
    public static void wav(String path, int seconds, boolean silent) throws Exception {
        // getParentFile is null for a bare name, so path needs a directory.
        new File(path).getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", (silent ? "anullsrc=r=44100:cl=mono" : "sine=frequency=440") + ":d=" + seconds, path);
    }

    public static double duration(String path) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        // ffprobe prints only the format duration, such as 1.000000; no output makes parseDouble
        // throw.
        return Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
    }

    /** Lists a row in table and writes file at the path the store gives it; returns that path. */
    public static String insert(Uri table, String displayName, long durationMs, FileWriter file) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        Uri uri = resolver.insert(table, values);
        String path;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        file.write(path);
        values.clear();
        // SIZE is set only after writing, once the file's length is known.
        values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        resolver.update(uri, values, null, null);
        return path;
    }

    public static String insertWav(String title, int seconds, boolean silent) throws Exception {
        // Seconds become milliseconds for DURATION, so 3 gives 3000.
        return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, title + ".wav", seconds * 1000L, path -> wav(path, seconds, silent));
    }

    /** Idles the main looper until done holds, for the ffmpeg runs on other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean held = false;
        // Up to 600 tries 50 ms apart, about 30 seconds; held keeps the last check for the
        // assertion.
        for (int i = 0; i < 600 && !(held = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(held);
    }

    public static void clickRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Without measure and layout the list binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public interface FileWriter {
        void write(String path) throws Exception;
    }
}
