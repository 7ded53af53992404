/*
 * Robolectric tests of the video flow from picker to trimmer to player, with media made by
 * TestMedia. The screens pass the chosen and trimmed items as sticky EventBus events, so tests
 * read those events to see what was handed on. ffmpeg runs off the main thread, so tests poll with
 * TestMedia.waitFor for a started activity or a toast.
 */
package com.cyrilio.mp3tools.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.cutter.media.core.model.VideoItem;
import app.cutter.media.core.model.event.TrimResultEvent;
import app.cutter.media.core.model.event.VideoSelectEvent;

import com.cyrilio.mp3tools.mp3cutter.view.activity.ActivityPlayVideo;
import com.cyrilio.mp3tools.mp3cutter.view.activity.VideoSelectActivity;
import com.cyrilio.mp3tools.mp3cutter.view.activity.VideoTrimActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static String insertVideo(String name, int bytes) throws Exception {
        // A positive bytes writes that many zero bytes; 0 makes a real 3-second 640x480 clip,
        // where -g 1 makes every frame a keyframe.
        return TestMedia.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, 3000, path -> {
            if (bytes > 0) {
                Files.write(new File(path).toPath(), new byte[bytes]);
            } else {
                TestMedia.ffmpeg("-f", "lavfi", "-i", "testsrc=size=640x480:rate=25:d=3", "-g", "1", path);
            }
        });
    }

    @Test
    public void listsLargeMp4sAndOpensTheTrimmer() throws Exception {
        // Three rows differing in size and extension; the count and path asserted below expect the
        // picker to keep only clip.mp4.
        insertVideo("small.mp4", 5000);
        insertVideo("movie.avi", 200000);
        String clip = insertVideo("clip.mp4", 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps each shadow MediaPlayer the app creates, to check below that it reached END.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Gives clip's file URI a 3000 ms duration and no preparation delay in the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(clip))), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<VideoSelectActivity> controller = Robolectric.buildActivity(VideoSelectActivity.class).create();
        RecyclerView list = controller.get().findViewById(R.id.rcvvideo);
        int[] refreshes = {0};
        // Registered between create and start so no list refresh is missed; the array lets the
        // anonymous class count.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        VideoSelectActivity activity = controller.start().resume().visible().get();
        TestMedia.waitFor(() -> refreshes[0] > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // END is the state release leaves a player in.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        TestMedia.clickRow(list, 0);
        assertEquals(VideoTrimActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(clip, EventBus.getDefault().getStickyEvent(VideoSelectEvent.class).getVideoItem().getPath());
    }

    private ActivityController<VideoTrimActivity> trimmer;

    /** A trim screen left registered would take the next test's sticky event. */
    @After
    public void stopTrimmer() {
        if (trimmer != null) {
            trimmer.pause().stop();
        }
    }

    private VideoTrimActivity trim(String path) {
        // Posted before setup so the sticky event is already there when the trim screen starts.
        EventBus.getDefault().postSticky(new VideoSelectEvent(new VideoItem("clip.mp4", path, null, 3000, 0, 0)));
        trimmer = Robolectric.buildActivity(VideoTrimActivity.class).setup();
        VideoTrimActivity activity = trimmer.get();
        ((SeekBar) activity.findViewById(R.id.sbStart)).setProgress(1000);
        ((SeekBar) activity.findViewById(R.id.sbEnd)).setProgress(2000);
        activity.findViewById(R.id.btnSave).performClick();
        return activity;
    }

    @Test
    public void trimsTheChosenPartAndPlaysIt() throws Exception {
        // A unique temp name keeps runs apart; the 3-second source covers the chosen span.
        String path = new File(System.getProperty("java.io.tmpdir"), "clip" + System.nanoTime() + ".mp4").getPath();
        TestMedia.ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:d=3", path);
        VideoTrimActivity activity = trim(path);
        // waitFor idles the main looper between checks so the finished trim can start the player.
        TestMedia.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlayVideo.class.getName(), next.getComponent().getClassName());
        String trimmed = EventBus.getDefault().getStickyEvent(TrimResultEvent.class).getVideoItem().getPath();
        // ffprobe must measure the output at 1.0 s within 0.1 s.
        assertEquals(1.0, TestMedia.duration(trimmed), 0.1);
        ActivityPlayVideo player = Robolectric.buildActivity(ActivityPlayVideo.class, next).setup().get();
        assertEquals(trimmed, shadowOf(player.videoView).getVideoPath());
    }

    @Test
    public void failedTrimReportsItsError() throws Exception {
        // A path that does not exist, so the run fails; the error toast must show and no screen
        // start.
        VideoTrimActivity activity = trim("/nonexistent/clip.mp4");
        TestMedia.waitFor(() -> activity.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
