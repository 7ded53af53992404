/*
 * Lists device videos whose names end in .mp4 and lets the user pick one to trim. A background
 * thread queries MediaStore, builds an item per file larger than 100000 bytes, and posts each item
 * to the main thread. There it is added to the adapter's list and the empty label is updated. The
 * same thread makes thumbnails in passes: at 20 and at 50 scanned videos, then once after the
 * scan, each pass followed by adapter refreshes posted to the main looper. A click sends the
 * chosen item as a sticky VideoSelectEvent and opens VideoTrimActivity, which reads it.
 */
package com.cyrilio.mp3tools.mp3cutter.view.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cutter.media.core.model.VideoItem;
import app.cutter.media.core.model.event.VideoSelectEvent;
import app.cutter.media.core.ui.adapter.VideoListAdapter;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.cyrilio.mp3tools.mp3cutter.R;
import com.cyrilio.mp3tools.mp3cutter.view.ads.MyBaseActivityWithAds;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class VideoSelectActivity extends MyBaseActivityWithAds implements VideoListAdapter.VideoItemListener {

    private RecyclerView videoRecyclerView;
    private VideoListAdapter videoAdapter;
    /**
     * Filled by loadVideos and walked by createThumbnails; in the shown code both run on the scan
     * thread started in setupViews.
     */
    private ArrayList<VideoItem> videoList;
    /** What the adapter shows: videoList's items, added on the main thread as the scan posts them. */
    private ArrayList<VideoItem> shownVideoList;
    public ImageView backButton;

    public TextView emptyView;
    /**
     * True while a thumbnail pass runs; both callers check it before starting a pass.
     */
    public boolean thumbnailLoading = false;
    public AdView bannerAdView;
    public AdView secondBannerAdView;
    public InterstitialAd interstitialAd;

    /**
     * Called at setup while the list is still empty, so the empty label shows until the first
     * scanned item is posted.
     */
    private void updateEmptyView()
    {
        if (shownVideoList == null || shownVideoList.isEmpty())
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Each pass walks the whole videoList but builds thumbnails only for items that still lack
     * one. With 73 videos, the pass at 20 builds items 1 to 20, the pass at 50 builds 21 to 50,
     * and the pass after the scan builds 51 to 73.
     */
    private void createThumbnails()
    {
        thumbnailLoading = true;

        // A one-element array lets the count change while the anonymous Runnable still reads it;
        // every visited item is counted, including ones skipped for already having a thumbnail.
        final int[] thumbnailCount = {0};
        for (VideoItem videoItem : videoList)
        {
            thumbnailCount[0]++;

            if (videoItem.getThumbnail() == null) {
                // Can return null when no frame is extracted; the item then keeps a null thumbnail
                // and is tried again by the next pass.
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoItem.getPath(),
                        MediaStore.Images.Thumbnails.MINI_KIND);

                try {
                    videoItem.setThumbnail(thumbnail);
                }catch (IndexOutOfBoundsException e)
                {

                }


                // The refresh is posted because the adapter may only be touched on the main
                // thread, and this method runs on the scan thread.
                if (videoAdapter != null)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // refresh only every fourth thumbnail
                            if (thumbnailCount[0] % 4 == 0)
                                videoAdapter.notifyDataSetChanged();
                        }
                    });

            }

        }
        // One last refresh shows the thumbnails made after the last multiple of four.
        if (videoAdapter != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    videoAdapter.notifyDataSetChanged();
                }
            });
        // The flag is cleared after the final refresh is posted, not after it has run.
        thumbnailLoading = false;
    }

    /**
     * The scan thread starts before the views are found, but its posts wait on the main looper
     * until onCreate returns, so the adapter and recycler view are set before any posted item
     * arrives.
     */
    private void setupViews()
    {
        // Created before the thread and the adapter. The scan thread fills videoList, and the
        // adapter shows shownVideoList, which only the main thread changes.
        videoList = new ArrayList<>();
        shownVideoList = new ArrayList<>();
        new Thread(){
            @Override
            public void run() {
                super.run();
                loadVideos();

                    // One more pass after the scan covers the videos added after the last
                    // checkpoint at 20 or 50.
                    if (!thumbnailLoading)
                        createThumbnails();
            }
        }.start();

        videoRecyclerView = findViewById(R.id.rcvvideo);
        emptyView = findViewById(R.id.tvVideoSelectEmpty);
        emptyView.setVisibility(View.GONE);
        backButton = findViewById(R.id.btnBackSelectVideo);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        videoRecyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter is given shownVideoList, not videoList, so it only ever sees items added on
        // the main thread.
        videoAdapter = new VideoListAdapter(shownVideoList, this, true);
        videoAdapter.setVideoItemListener(this);
        videoRecyclerView.setAdapter(videoAdapter);

        updateEmptyView();
    }

    public void loadVideos()
    {
        // Only the file path and display name are read; duration, size and time come from the file
        // itself below.
        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
        };
        ContentResolver cr = getContentResolver();
        // No selection or sort order is given, so every video row comes back in the provider's
        // default order.
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null);

        if (cursor != null)
        {
            try {
                // On an empty result, the first getString inside the do-while throws, and the
                // catch below absorbs it, leaving the list empty.
                cursor.moveToFirst();
                do {
                    String displayName = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.Media.DISPLAY_NAME));

                    // Exact-case match only, so a name ending in ".Mp4" is skipped, as is a row
                    // without a display name.
                    if (displayName != null && (displayName.endsWith(".mp4") || displayName.endsWith(".MP4")))
                    {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        File file = new File(path);

                        // File.length returns 0 for a path that does not exist, so such rows fail
                        // the 100000-byte test along with small files.
                        long size = file.length();
                        if (size > 100000)
                        {

                            long timeModified = file.lastModified();
                            long duration = 0;
                            try {
                                // MediaPlayer.create returns null when the file cannot be opened,
                                // in which case duration stays 0; the player is released right
                                // after the duration in milliseconds is read.
                                MediaPlayer player = MediaPlayer.create(this, Uri.fromFile(file));
                                if (player != null) {
                                    duration = player.getDuration();
                                    player.release();
                                }
                            }catch (RuntimeException ex)
                            {
                                Log.e("VideoSelect", "getAllMedia: " + ex.getMessage());
                            }
                            // The thumbnail starts null and is filled in later by a
                            // createThumbnails pass.
                            final VideoItem videoItem = new VideoItem(displayName, path, null, duration, size, timeModified);
                            videoList.add(videoItem);


                            // The item is handed to the shown list on the main thread, and the
                            // adapter is refreshed for each one.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {


                                    shownVideoList.add(videoItem);
                                    updateEmptyView();
                                    if (videoAdapter != null)
                                    {
                                        videoAdapter.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        // Builds and attaches an adapter only if none exists yet
                                        // when this post runs.
                                        videoAdapter = new VideoListAdapter(shownVideoList, VideoSelectActivity.this, true);
                                        videoAdapter.setVideoItemListener(VideoSelectActivity.this);
                                        videoRecyclerView.setAdapter(videoAdapter);
                                    }




                                }
                            });

                        }

                        // A pass started here runs on this same thread, so the scan waits until
                        // its thumbnails are built.
                        if (videoList.size() == 20 || videoList.size() == 50)
                        {
                            if (!thumbnailLoading)
                                createThumbnails();
                        }

                    }
                } while (cursor.moveToNext());

            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Closed after the catch, so the cursor is released whether or not the loop ended with
            // an exception.
            cursor.close();
        }
    }

    @Override
    public void onItemClick(View v, int position) {

        //Truyền đối tượng được click vào tham số của đối tượng bắn
        EventBus.getDefault().postSticky(new VideoSelectEvent(shownVideoList.get(position)));

        startActivity(new Intent(this, VideoTrimActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select);


        setupViews();


        // Only the banner is created on this screen.
        bannerAdView = new AdView(getApplicationContext(), getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerAdContainer = findViewById(R.id.banner_container);
        bannerAdContainer.addView(bannerAdView);
        bannerAdView.loadAd();


    }

    @Override
    public void onVideoUpdated(VideoItem item) {

        updateEmptyView();
    }
}
