/*
 * Builds its list on each onCreateView by reading the files directly under the four audio output
 * folders (type ids 160 to 163) into AudioTrack rows. The RecyclerView is created in code and
 * returned as the whole view. A tap or a long press opens the chosen file in CuttedActivity.
 */
package app.cutter.media.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cutter.audio.core.model.AudioTrack;
import com.cutter.audio.core.ui.adapter.AudioAdapter;
import com.cutter.audio.core.util.MediaUtils;
import com.cyrilio.mp3tools.mp3cutter.view.activity.CuttedActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The audio files the app wrote into its music, alarm, notification and ringtone folders; a click opens one.
 */
public class AudioListFragment extends Fragment implements AudioAdapter.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<AudioTrack> tracks = new ArrayList<>();
        // Ids 160 to 163 are alarm, music, notification and ringtone in
        // MediaUtils.getOutputDirectory, which also creates each folder if it is missing.
        for (int typeId = 160; typeId <= 163; typeId++) {
            File[] files = new File(MediaUtils.getOutputDirectory(requireContext(), typeId)).listFiles(File::isFile);
            // listFiles returns null when the folder can't be read; that case is treated as an
            // empty folder.
            for (File file : files == null ? new File[0] : files) {
                // No title or duration is given, so AudioAdapter shows only the size, taken from
                // the file's byte length as a decimal string.
                tracks.add(new AudioTrack(file.getName(), null, file.getPath(), null, String.valueOf(file.length()), 0));
            }
        }
        AudioAdapter adapter = new AudioAdapter(requireContext(), tracks, false);
        adapter.setListener(this);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onItemClick(int position, AudioTrack track) {
        CuttedActivity.open(requireContext(), track.getPath());
    }

    @Override
    public void onItemLongClick(int position, AudioTrack track) {
        onItemClick(position, track);
    }
}
