/*
 * Binds a list of VideoItem objects owned by the caller to rows inflated from item_video. Each row
 * shows the item's thumbnail, its name and a "duration · size" line. The list is held by
 * reference, so the owner's changes appear once the adapter is notified. Row clicks go to the
 * VideoItemListener set through setVideoItemListener, with the row's adapter position, which the
 * owner maps back into its own list.
 */
package app.cutter.media.core.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cutter.media.core.model.VideoItem;

import com.cutter.audio.core.util.MediaUtils;
import com.cyrilio.mp3tools.mp3cutter.R;

import java.util.ArrayList;

/**
 * A row per video: thumbnail (the grey placeholder while there is none), name, duration and size.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {

    /**
     * Implemented by the owning screen; onItemClick gets the clicked view and its adapter
     * position.
     */
    public interface VideoItemListener {
        void onItemClick(View view, int position);

        void onVideoUpdated(VideoItem item);
    }

    /**
     * The same list the caller passed, not a copy; positions index straight into it.
     */
    private final ArrayList<VideoItem> videos;
    private final Context context;
    private VideoItemListener listener;

    public VideoListAdapter(ArrayList<VideoItem> videos, Context context, boolean selectable) {
        this.videos = videos;
        this.context = context;
    }

    public void setVideoItemListener(VideoItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VideoItem item = videos.get(position);
        // A null thumbnail clears the image, so a recycled row never keeps another video's
        // picture.
        holder.thumbnail.setImageBitmap(item.getThumbnail());
        holder.title.setText(item.getName());
        // Duration is shown as minutes and seconds, so 95000 ms becomes 1:35, followed by the
        // short size text for the item's bytes.
        holder.info.setText(MediaUtils.formatDuration(item.getDuration()) + " · "
                + Formatter.formatShortFileSize(context, item.getSize()));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView info;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivThumb);
            title = view.findViewById(R.id.tvTitle);
            info = view.findViewById(R.id.tvInfo);
            // Set once per holder; the position is read at click time because a recycled holder
            // moves between rows.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
