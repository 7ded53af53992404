/*
 * Lists the files in the video output folder (type 164) as VideoItem rows with no thumbnail and
 * zero duration, rebuilt on each onCreateView. A click posts the chosen item as a sticky
 * TrimResultEvent and then starts ActivityPlayVideo. The player reads that sticky event in
 * onCreate, so the post must come before the start.
 */
package app.cutter.media.core.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cutter.media.core.model.VideoItem;
import app.cutter.media.core.model.event.TrimResultEvent;
import app.cutter.media.core.ui.adapter.VideoListAdapter;
import app.cutter.media.core.util.MediaUtils;

import com.cyrilio.mp3tools.mp3cutter.view.activity.ActivityPlayVideo;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The videos the app wrote into its video folder; a click plays one.
 */
public class VideoListFragment extends Fragment implements VideoListAdapter.VideoItemListener {

    /**
     * Shared with the adapter by reference; onItemClick indexes it with the adapter's position.
     */
    private final ArrayList<VideoItem> videos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first because the fragment instance, and so this field, outlives a recreated
        // view; without this the files would be listed twice.
        videos.clear();
        File[] files = new File(MediaUtils.getOutputPath(requireContext(), 164)).listFiles(File::isFile);
        for (File file : files == null ? new File[0] : files) {
            // Duration 0 shows as 0:00 and the thumbnail stays null, leaving the placeholder in
            // the row.
            videos.add(new VideoItem(file.getName(), file.getPath(), null, 0, file.length(), file.lastModified()));
        }
        VideoListAdapter adapter = new VideoListAdapter(videos, requireContext(), false);
        adapter.setVideoItemListener(this);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Sticky, so the event is still there when the player activity starts after this post.
        EventBus.getDefault().postSticky(new TrimResultEvent(videos.get(position), null, -1));
        startActivity(new Intent(requireContext(), ActivityPlayVideo.class));
    }

    @Override
    public void onVideoUpdated(VideoItem item) {
    }
}
