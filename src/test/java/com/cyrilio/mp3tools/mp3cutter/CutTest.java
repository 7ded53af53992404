/*
 * Robolectric tests of cutting. A 3 s WAV is picked in AudioSelectActivity's cut_audio mode, the
 * RingdroidEditActivity that starts gets a range set on its bars and saved, and the result is
 * checked in CuttedActivity. editorWithRange does these shared steps and returns the editor after
 * the save click. The tests then wait for the result or rule it out.
 */
package com.cyrilio.mp3tools.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import android.widget.SeekBar;

import com.cyrilio.mp3tools.mp3cutter.view.activity.AudioSelectActivity;
import com.cyrilio.mp3tools.mp3cutter.view.activity.CuttedActivity;
import com.cyrilio.mp3tools.mp3cutter.view.activity.RingdroidEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CutTest {

    private String path;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        path = TestMedia.insertWav("Song", 3, false);
        // Robolectric's retriever reads no file, so the 3000 ms the editor uses as bar length is
        // supplied here for this path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    private RingdroidEditActivity editorWithRange(int start, int end) {
        AudioSelectActivity list = AudioSelectTest.open("cut_audio");
        TestMedia.clickRow(list.findViewById(R.id.recycler_view), 0);
        // The list screen must hand the picked file's path on under FILE_PATH_KEY.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(path, intent.getStringExtra(AudioSelectActivity.FILE_PATH_KEY));
        // Built from the intent the list screen started, so the editor gets the same extras.
        RingdroidEditActivity editor = Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
        ((SeekBar) editor.findViewById(R.id.sbStart)).setProgress(start);
        ((SeekBar) editor.findViewById(R.id.sbEnd)).setProgress(end);
        editor.findViewById(R.id.btnSave).performClick();
        return editor;
    }

    @Test
    public void cutsTheChosenPart() throws Exception {
        RingdroidEditActivity editor = editorWithRange(1000, 2000);
        TestMedia.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(CuttedActivity.class.getName(), result.getComponent().getClassName());
        String cut = result.getStringExtra("URI_SONG");
        // 1000 to 2000 ms must give a 1.0 s file, within 50 ms.
        assertEquals(1.0, TestMedia.duration(cut), 0.05);
        // Robolectric's MediaPlayer needs media info before create succeeds. This reports 1000 ms
        // with no preparation delay for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CuttedActivity player = Robolectric.buildActivity(CuttedActivity.class, result).setup().get();
        assertEquals(new File(cut).getName(), ((TextView) player.findViewById(R.id.tvName)).getText().toString());
        Button play = player.findViewById(R.id.btnPlay);
        // The first tap starts playback and the button reads pause; the second tap pauses it and
        // the button reads play.
        play.performClick();
        assertEquals(player.getString(R.string.pause), play.getText().toString());
        play.performClick();
        assertEquals(player.getString(R.string.play), play.getText().toString());
    }

    @Test
    public void endBeforeStartCutsNothing() throws Exception {
        // A start of 2000 past an end of 1000 must be refused with the end_after_start toast.
        RingdroidEditActivity editor = editorWithRange(2000, 1000);
        assertEquals(editor.getString(R.string.end_after_start), ShadowToast.getTextOfLatestToast());
        // The pause and idle give background work time to finish, so the missing result is not
        // just a result that has not arrived yet.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
