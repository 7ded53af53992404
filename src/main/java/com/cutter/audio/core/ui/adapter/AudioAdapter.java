/*
 * Binds a list of AudioTrack rows inflated from item_audio. Each row shows the title, then either
 * a "duration · size" line or the size alone, on a tinted background when the state is 2. setData
 * swaps in a new list and redraws every row. Taps and long presses go to the OnItemClickListener
 * with the row's position and the track at that position.
 */
package com.cutter.audio.core.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cutter.audio.core.model.AudioTrack;
import com.cutter.audio.core.util.MediaUtils;
import com.cyrilio.mp3tools.mp3cutter.R;

import java.util.ArrayList;

/**
 * A row per track: title, duration and size; a selected track (state 2) is tinted.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, AudioTrack track);

        void onItemLongClick(int position, AudioTrack track);
    }

    private final Context context;
    /**
     * Not final because setData replaces it; the caller's list is read without copying.
     */
    private ArrayList<AudioTrack> tracks;
    private OnItemClickListener listener;

    public AudioAdapter(Context context, ArrayList<AudioTrack> tracks, boolean selectable) {
        this.context = context;
        this.tracks = tracks;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows this list; it may be the one already held. */
    public void setData(ArrayList<AudioTrack> tracks) {
        this.tracks = tracks;
        // Rebinds every row because nothing says which rows changed; this also covers a list that
        // was edited in place and passed again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AudioTrack track = tracks.get(position);
        holder.title.setText(track.getTitle());
        // The size string is parsed on every bind, so a non-numeric size throws a
        // NumberFormatException here.
        String size = Formatter.formatShortFileSize(context, Long.parseLong(track.getSize()));
        // A null duration, as from AudioListFragment, shows only the size; otherwise "183000"
        // shows as 3:03 ahead of the size.
        holder.info.setText(track.getDuration() == null ? size
                : MediaUtils.formatDuration(Long.parseLong(track.getDuration())) + " · " + size);
        // Both branches set a color, so a recycled row never keeps another track's tint.
        holder.itemView.setBackgroundColor(track.getState() == 2
                ? ContextCompat.getColor(context, R.color.selected_row) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView info;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
            info = view.findViewById(R.id.tvInfo);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    // The track is looked up at tap time from the current list, so it follows any
                    // setData.
                    listener.onItemClick(getAdapterPosition(), tracks.get(getAdapterPosition()));
                }
            });
            view.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onItemLongClick(getAdapterPosition(), tracks.get(getAdapterPosition()));
                }
                // Returning true consumes the long press, so no tap is delivered after it.
                return true;
            });
        }
    }
}
