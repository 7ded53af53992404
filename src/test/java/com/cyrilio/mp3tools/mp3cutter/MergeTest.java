/*
 * Robolectric test of reordering and merging. track writes a WAV to the cache directory and wraps
 * it in an AudioTrack with its duration in milliseconds. firstSecondVolume runs the host's ffmpeg
 * volumedetect filter over the first second of a file. The test posts a loud 1 s track and a
 * silent 2 s track, moves the silent one first and merges. The volume then shows that the order
 * reached the output.
 */
package com.cyrilio.mp3tools.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cutter.audio.core.model.AudioTrack;
import com.cutter.audio.core.model.event.MergeListEvent;
import com.cyrilio.mp3tools.mp3cutter.view.activity.ChangeIndexMergeAudioActivity;
import com.cyrilio.mp3tools.mp3cutter.view.activity.CuttedActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    private static AudioTrack track(String title, int seconds, boolean silent) throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), title + ".wav").getPath();
        TestMedia.wav(path, seconds, silent);
        // The second argument is seconds*1000 as text, e.g. 2000 for a 2 s track, which the merge
        // screen sums for its progress.
        return new AudioTrack(title, String.valueOf(seconds * 1000), path, "audio/x-wav", "0", 0);
    }

    /** Mean volume in dB of the first second. */
    private static double firstSecondVolume(String path) throws Exception {
        // -t before -i reads only the first second, and -f null - discards the output since only
        // the statistics matter. volumedetect prints to stderr, which is merged into the stream
        // read below.
        Process process = new ProcessBuilder("ffmpeg", "-t", "1", "-i", path, "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        Matcher mean = Pattern.compile("mean_volume: (\\S+) dB").matcher(new String(process.getInputStream().readAllBytes()));
        assertTrue(mean.find());
        return Double.parseDouble(mean.group(1));
    }

    @Test
    public void movedTrackLeadsTheMerge() throws Exception {
        List<AudioTrack> tracks = new ArrayList<>(List.of(track("Tone", 1, false), track("Quiet", 2, true)));
        // The event gets its own copy of the list.
        EventBus.getDefault().postSticky(new MergeListEvent(new ArrayList<>(tracks)));
        ChangeIndexMergeAudioActivity activity = Robolectric.buildActivity(ChangeIndexMergeAudioActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcvMerge);
        // The click on row 1 moves Quiet up to row 0; the click on row 0 then leaves the order as
        // it is.
        TestMedia.clickRow(list, 1);
        TestMedia.clickRow(list, 0);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
        assertEquals("Quiet", first.getText().toString());
        activity.findViewById(R.id.btnMerge).performClick();
        TestMedia.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CuttedActivity.class.getName(), result.getComponent().getClassName());
        String merged = result.getStringExtra("URI_SONG");
        // A 1 s track plus a 2 s track gives a 3 s merge.
        assertEquals(3.0, TestMedia.duration(merged), 0.1);
        // Silence leads, so the first second measures below -60 dB; with the tone first it would
        // be far louder.
        assertTrue(firstSecondVolume(merged) < -60);
    }
}
