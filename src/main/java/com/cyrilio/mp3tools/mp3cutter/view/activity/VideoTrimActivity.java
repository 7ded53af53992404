/*
 * Trims the video chosen in the select screen. The item arrives as a sticky VideoSelectEvent once
 * the activity registers with EventBus in onStart, and the handler then configures the trimmer
 * view with its duration, listeners, output path and URI. The trimmer reports start, progress,
 * success, cancel and error back through this activity, which shows a non-cancelable progress
 * dialog throughout. On success the file is scanned into the media store, sent on as a sticky
 * TrimResultEvent, and ActivityPlayVideo opens in this screen's place.
 */
package com.cyrilio.mp3tools.mp3cutter.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.cutter.media.core.util.MediaUtils;
import app.cutter.media.core.model.VideoItem;
import app.cutter.media.core.model.event.TrimResultEvent;
import app.cutter.media.core.model.event.VideoSelectEvent;
import app.cutter.media.core.model.trimmer.listener.TrimCallback;
import app.cutter.media.core.model.trimmer.listener.TrimProgressListener;

import com.cyrilio.mp3tools.mp3cutter.R;
import com.cyrilio.mp3tools.mp3cutter.model.videoTrimmer.HgLVideoTrimmer;
import com.cyrilio.mp3tools.mp3cutter.view.ads.MyBaseActivityWithAds;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoTrimActivity extends MyBaseActivityWithAds implements TrimCallback, TrimProgressListener {

    private HgLVideoTrimmer trimmer;
    private VideoItem videoItem;
    /**
     * Created only in onVideoEvent; the trim callbacks use it and rely on that event having
     * arrived first.
     */
    private ProcessDialog processDialog;

    @Override
    public void onTrimSuccess(File file) {

        processDialog.cancel();

        if (file != null)
        {
            // Adds the new file to the media store so media queries, such as the one in the select
            // screen, can find it.
            MediaUtils.scanFile(VideoTrimActivity.this, file.getAbsolutePath());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VideoTrimActivity.this, getString(R.string.done), Toast.LENGTH_LONG).show();
                }
            });

            long duration = 0;
            try {

                // If create returns null, getDuration throws a NullPointerException, which the
                // RuntimeException catch takes, so duration stays 0.
                MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(file));
                duration = mp.getDuration();
                mp.release();

            }catch (RuntimeException ex)
            {
                Log.e("VideoSelect", "getAllMedia: " + ex.getMessage());
            }

            VideoItem newVideo = new VideoItem(file.getName(),
                    file.getAbsolutePath(),
                    null,
                    duration,
                    file.length(),
                    file.lastModified());


            // Sticky so that ActivityPlayVideo, started just below, can pick up the result after
            // it registers.
            EventBus.getDefault().postSticky(new TrimResultEvent(newVideo, null, -1));

            Intent playIntent = new Intent(this, ActivityPlayVideo.class);
            startActivity(playIntent);
            // Finishing here means back from the player skips the trim screen.
            finish();

        }
        else
        {
            Toast.makeText(VideoTrimActivity.this, getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTrimProgress(int current, int target) {

        // Integer percent of target, which must be nonzero; for example current 3 and target 8
        // give 300 / 8 = 37.
        int progressValue = (current * 100) / target;

        processDialog.updateProgress(progressValue);
    }

    @Override
    public void onTrimStarted() {
        try {
            // Any exception from showing the dialog is swallowed here.
            processDialog.show();
        }catch (Exception ex)
        {

        }
    }

    @Override
    public void onTrimCancelled() {

        processDialog.cancel();
        // The trimmer is released before finish, when a trim is cancelled.
        trimmer.release();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mainActivityActive = false;
        // Only the layout is set here; the trimmer is configured in onVideoEvent once registration
        // in onStart delivers the sticky event.
        setContentView(R.layout.activity_video_trim);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onVideoReady() {

    }

    @Override
    public void onError(final String message) {

        processDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoTrimActivity.this, message, Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void onStart() {

        super.onStart();
        // Registering delivers any pending sticky VideoSelectEvent straight away, on the main
        // thread as the subscription asks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {

        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A progress dialog without a title, as wide as the screen and not dismissable by the user.
     */
    public class ProcessDialog extends Dialog{

        public TextView percentText;
        public TextView messageText;

        public ProcessDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_process);
            getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;

            percentText = findViewById(R.id.tvPhanTram);
            messageText = findViewById(R.id.tvMessage);
            percentText.setText("0%");
            messageText.setText(VideoTrimActivity.this.getString(R.string.trimming_progress, "0%"));
            setCancelable(false);
        }
        /**
         * Posts to the main looper so the trimmer can report progress from any thread.
         */
        public void updateProgress(final int progress)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String text = progress + "%";
                    percentText.setText(text);
                    messageText.setText(VideoTrimActivity.this.getString(R.string.trimming_progress, text));
                }
            });
        }
    }

    /**
     * The event is removed once handled, so a later onStart after onStop does not configure the
     * trimmer a second time.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVideoEvent(final VideoSelectEvent event)
    {
        if (event != null)
        {
            videoItem = event.getVideoItem();

            // A new dialog is created for each event received.
            processDialog = new ProcessDialog(VideoTrimActivity.this);

            trimmer = findViewById(R.id.timeLine);

            // If the layout has no timeLine view, nothing is configured, but the event is still
            // removed.
            if (trimmer != null)
            {

                // The item's duration is cast to int to set the trimmer's maximum.
                trimmer.setMaxDuration((int) videoItem.getDuration());
                trimmer.setOnTrimVideoListener(this);
                trimmer.setOnHgLVideoListener(this);
                trimmer.setDestinationPath(MediaUtils.getOutputPath(VideoTrimActivity.this, 164));

                trimmer.setVideoURI(Uri.parse(videoItem.getPath()));

                trimmer.setVideoInformationVisibility(true);
            }

            //Gỡ đối tượng đích khỏi hàng đợi EventBus
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
