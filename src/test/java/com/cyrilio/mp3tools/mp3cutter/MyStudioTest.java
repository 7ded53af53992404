/*
 * Robolectric tests of MyStudioActivity, a two-page library of written files. write puts a
 * 100-byte file straight into the output directory MediaUtils gives for a type id, so the pages
 * have something to list without running a conversion. The tests open files from both pages
 * through StudioPagerAdapter's fragments and check the page buttons and the home action.
 */
package com.cyrilio.mp3tools.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cutter.audio.core.util.MediaUtils;
import com.cyrilio.mp3tools.mp3cutter.view.activity.ActivityPlayVideo;
import com.cyrilio.mp3tools.mp3cutter.view.activity.MyStudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyStudioTest {

    private static String write(int typeId, String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(MediaUtils.getOutputDirectory(context, typeId), name);
        // The content is irrelevant; only the name and the directory matter.
        Files.write(file.toPath(), new byte[100]);
        return file.getPath();
    }

    @Test
    public void pagesListWrittenFilesAndOpenThem() throws Exception {
        // 163 and 164 are used as they stand: the audio page must list the first file and the
        // video page the second.
        String ringtone = write(163, "ring.mp3");
        write(164, "trim.mp4");
        MyStudioActivity activity = Robolectric.buildActivity(MyStudioActivity.class).setup().get();
        MyStudioActivity.StudioPagerAdapter pages = (MyStudioActivity.StudioPagerAdapter)
                ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        RecyclerView audio = (RecyclerView) pages.audioFragment.getView();
        TestMedia.clickRow(audio, 0);
        // An audio row opens its file with the path in URI_SONG.
        assertEquals(ringtone, shadowOf(activity).getNextStartedActivity().getStringExtra("URI_SONG"));
        TestMedia.clickRow((RecyclerView) pages.videoFragment.getView(), 0);
        assertEquals(ActivityPlayVideo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only ring.mp3 shows on the audio page; trim.mp4 in the other directory does not.
        assertEquals(1, audio.getAdapter().getItemCount());
    }

    @Test
    public void videoButtonSwitchesPageAndColours() {
        MyStudioActivity activity = Robolectric.buildActivity(MyStudioActivity.class).setup().get();
        TextView audio = activity.findViewById(R.id.btnAudioLibrary);
        TextView video = activity.findViewById(R.id.btnVideoLibrary);
        // The video button selects page 1, colours itself colorAccent and colours the audio button
        // shadow_color.
        video.performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(activity.getColor(R.color.colorAccent), video.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.shadow_color), audio.getCurrentTextColor());
        // The home menu item closes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
