/*
 * Lets the user reorder tracks handed over through a sticky MergeListEvent, then joins them in the
 * shown order with one ffmpeg run through MediaUtils.execute. onCreate takes the list off the
 * event bus and gives that same list object to the AudioAdapter, so a swap in onItemClick shows
 * after notifyDataSetChanged. onMerge builds the ffmpeg arguments and reports progress as a
 * percentage of the summed track durations. On success it registers the new file and opens it in
 * CuttedActivity.
 */
package com.cyrilio.mp3tools.mp3cutter.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cutter.audio.core.model.AudioTrack;
import com.cutter.audio.core.model.event.MergeListEvent;
import com.cutter.audio.core.ui.adapter.AudioAdapter;
import com.cutter.audio.core.util.MediaUtils;
import com.cyrilio.mp3tools.mp3cutter.R;
import com.cyrilio.mp3tools.mp3cutter.view.ads.MyBaseActivityWithAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the tracks of the sticky MergeListEvent; a click moves a track one place up, and merge joins them in that
 * order into one mp3 in the music folder.
 */
public class ChangeIndexMergeAudioActivity extends MyBaseActivityWithAds implements AudioAdapter.OnItemClickListener {

    private ArrayList<AudioTrack> tracks;
    private AudioAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_index_merge);
        // The screen needs the event posted before it starts, as MergeTest does; removeStickyEvent
        // returns the event and also clears it, so a later reader does not get this list again.
        tracks = EventBus.getDefault().removeStickyEvent(MergeListEvent.class).getTracks();
        RecyclerView recyclerView = findViewById(R.id.rcvMerge);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AudioAdapter(this, tracks, false);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position, AudioTrack track) {
        // A click moves the row one place up, and row 0 is left alone. Example: [A, B, C] with a
        // click on row 2 becomes [A, C, B].
        if (position > 0) {
            Collections.swap(tracks, position, position - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemLongClick(int position, AudioTrack track) {
        // A long click does the same as a click.
        onItemClick(position, track);
    }

    public void onMerge(View view) {
        // Disabled so a second tap cannot start another run while this one works; it is enabled
        // again only on failure.
        view.setEnabled(false);
        List<String> args = new ArrayList<>(Collections.singletonList("-y"));
        StringBuilder filter = new StringBuilder();
        StringBuilder inputs = new StringBuilder();
        long total = 0;
        for (int i = 0; i < tracks.size(); i++) {
            args.addAll(Arrays.asList("-i", tracks.get(i).getPath()));
            // concat needs one sample rate and channel layout in all its inputs
            filter.append('[').append(i).append(":a]aformat=sample_rates=44100:channel_layouts=stereo[a").append(i).append("];");
            // The labels are collected apart so they follow every aformat chain. For two tracks
            // the filter reads
            // [0:a]aformat=...[a0];[1:a]aformat=...[a1];[a0][a1]concat=n=2:v=0:a=1.
            inputs.append("[a").append(i).append(']');
            // Sums each track's duration string, e.g. 1000 + 2000 = 3000 for a 1 s and a 2 s
            // track; this is the denominator of the progress percentage.
            total += Long.parseLong(tracks.get(i).getDuration());
        }
        // The millisecond stamp keeps two merges from writing to the same name.
        String outPath = MediaUtils.getOutputDirectory(this, 161) + "merge_" + System.currentTimeMillis() + ".mp3";
        args.addAll(Arrays.asList("-filter_complex", filter.append(inputs).append("concat=n=").append(tracks.size())
                .append(":v=0:a=1").toString(), outPath));
        TextView progress = findViewById(R.id.tvMergeProgress);
        // A final copy of total, since the lambda below cannot capture a variable the loop
        // changed.
        long duration = total;
        // The text is posted to the view so it is set on the UI thread whichever thread reports. A
        // reported time of 1500 against a total of 3000 shows 50 percent.
        MediaUtils.execute(args, statistics -> progress.post(() -> progress.setText(
                getString(R.string.percent, (int) (statistics.getTime() * 100 / duration)))), success -> {
            if (success) {
                // The result is scanned and shown in CuttedActivity, and this screen closes so
                // back does not return to the spent list.
                MediaUtils.scanFile(this, outPath);
                CuttedActivity.open(this, outPath);
                finish();
            } else {
                view.setEnabled(true);
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
