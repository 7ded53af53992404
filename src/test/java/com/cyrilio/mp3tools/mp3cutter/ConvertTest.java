/*
 * Robolectric tests of converting a WAV in AudioSelectActivity's convert_audio mode, driven
 * through the settings dialog and MyService. Each test starts from one 3 s track and a cleared
 * MyService.isRunning. The outcomes checked are an mp3 of the same length opened in
 * CuttedActivity, a warning while another conversion runs, a toast for an unreadable source, and
 * no output after a cancel. The conversions really run, so the tests poll with TestMedia.waitFor
 * rather than idling once.
 */
package com.cyrilio.mp3tools.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import com.cutter.audio.core.util.MediaUtils;
import com.cyrilio.mp3tools.mp3cutter.service.MyService;
import com.cyrilio.mp3tools.mp3cutter.view.activity.AudioSelectActivity;
import com.cyrilio.mp3tools.mp3cutter.view.activity.CuttedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    private String source;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // isRunning is static and outlives a test, so it is reset before each one.
        MyService.isRunning = false;
        source = TestMedia.insertWav("Tone", 3, false);
    }

    /** Opens the settings of the only track and confirms them as they are offered. */
    private static AudioSelectActivity convert() {
        AudioSelectActivity activity = AudioSelectTest.open("convert_audio");
        TestMedia.clickRow(activity.findViewById(R.id.recycler_view), 0);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        // a 16-bit 44.1 kHz mono WAV carries 705.6 kbit/s
        assertEquals("320 kbps", ((Spinner) settings.findViewById(R.id.spQuality)).getSelectedItem());
        // Confirming starts the conversion; idling the main looper lets the screen react before
        // the caller checks.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static File[] music() {
        // Lists the directory MediaUtils gives for 161, where the first test shows the conversion
        // writes its result.
        return new File(MediaUtils.getOutputDirectory(RuntimeEnvironment.getApplication(), 161)).listFiles();
    }

    @Test
    public void convertsToMp3AndOpensTheResult() throws Exception {
        AudioSelectActivity activity = convert();
        TestMedia.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CuttedActivity.class.getName(), result.getComponent().getClassName());
        String path = result.getStringExtra("URI_SONG");
        // The result keeps the source title with an mp3 extension: Tone becomes Tone.mp3.
        assertEquals(MediaUtils.getOutputDirectory(activity, 161) + "Tone.mp3", path);
        assertEquals(3.0, TestMedia.duration(path), 0.1);
    }

    @Test
    public void warnsWhileAnotherConversionRuns() {
        // Acts as a conversion already under way: the screen must warn with tien_trinh_dang_chay
        // and leave progressFragment null.
        MyService.isRunning = true;
        AudioSelectActivity activity = convert();
        assertEquals(activity.getString(R.string.tien_trinh_dang_chay),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(activity.progressFragment);
    }

    @Test
    public void serviceRunsFromStartToStop() {
        // startCommand passes flags 0 and start id 1. isRunning must be set while the service is
        // started and cleared on destroy.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        assertTrue(MyService.isRunning);
        service.destroy();
        assertFalse(MyService.isRunning);
    }

    @Test
    public void failedConversionSaysSo() throws Exception {
        // Three bytes are not a readable WAV, so the conversion fails and the cover_fault toast is
        // awaited.
        Files.write(new File(source).toPath(), new byte[]{1, 2, 3});
        AudioSelectActivity activity = convert();
        TestMedia.waitFor(() -> activity.getString(R.string.cover_fault).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelLeavesNoResult() throws Exception {
        // Rewrites the source as 120 s, so the conversion is still running when cancel is pressed.
        TestMedia.wav(source, 120, false);
        AudioSelectActivity activity = convert();
        activity.findViewById(R.id.btnCancelConvert).performClick();
        // Waits for the service to stop, then expects no result screen, an empty output directory
        // and the list screen still open.
        TestMedia.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, music().length);
        assertFalse(activity.isFinishing());
    }
}
