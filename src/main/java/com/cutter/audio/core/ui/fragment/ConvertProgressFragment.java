/*
 * Owns a ConvertState that the activity hands to AudioConverter, and redraws its percent text
 * whenever that state changes. The cancel button calls onCancel on the host activity, which must
 * implement OnFragmentListener.
 */
package com.cutter.audio.core.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cutter.audio.core.model.ConvertState;
import com.cyrilio.mp3tools.mp3cutter.R;

/**
 * Shows the percent of a running conversion and a cancel button. Its activity is the listener.
 */
public class ConvertProgressFragment extends Fragment {

    public interface OnFragmentListener {
        void onFragmentInteraction(Uri uri);

        void onCancel();
    }

    /**
     * Created with the fragment, so getConvertState works before the view exists.
     */
    private final ConvertState convertState = new ConvertState();

    public ConvertState getConvertState() {
        return convertState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_convert_progress, container, false);
        TextView percent = view.findViewById(R.id.tvPercent);
        Runnable show = () -> percent.setText(getString(R.string.percent, convertState.getPercent()));
        // Run once so the text shows the current percent before any change arrives.
        show.run();
        // Replaces any earlier callback, so only the latest view is updated after a recreate.
        convertState.setOnChange(show);
        // The cast throws a ClassCastException if the host activity doesn't implement
        // OnFragmentListener.
        view.findViewById(R.id.btnCancelConvert).setOnClickListener(v -> ((OnFragmentListener) requireActivity()).onCancel());
        return view;
    }
}
