/*
 * Builds an AlertDialog around dialog_convert_settings, with the given title prefilled as the
 * output name and spinners for format, quality and output type. The source's MIME type and quality
 * are shown as text. OK passes the four choices, as their displayed label strings, to the
 * listener; Cancel only dismisses.
 */
package com.cutter.audio.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrilio.mp3tools.mp3cutter.R;

/**
 * Asks for the output name, format, quality and type of a conversion.
 */
public class ConvertSettingsDialog {

    public interface OnConfirmListener {
        void onConfirm(String name, String format, String quality, String type);
    }

    public static void show(Activity activity, String title, OnConfirmListener listener, String mimeType, String quality) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_convert_settings, null);
        EditText name = view.findViewById(R.id.edtName);
        name.setText(title);
        // Spinners start on their first label, so MP3 is the default format and the music type the
        // default type.
        Spinner format = spinner(activity, view, R.id.spFormat, R.string.mp3, R.string.wav, R.string.aac);
        Spinner qualities = spinner(activity, view, R.id.spQuality, R.string.cl_320kbs, R.string.cl_128kbs,
                R.string.cl_64kbs, R.string.cl_16kbs);
        // getPosition matches by equals, so the given quality preselects a row only if it is
        // exactly one of these labels' text.
        qualities.setSelection(((ArrayAdapter<String>) qualities.getAdapter()).getPosition(quality));
        Spinner type = spinner(activity, view, R.id.spType, R.string.type_music, R.string.type_alarm,
                R.string.type_notification, R.string.type_ringtone);
        ((TextView) view.findViewById(R.id.tvSource)).setText(activity.getString(R.string.source_info, mimeType, quality));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.doi_dinh_dang)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.alert_ok_button, (dialog, which) -> listener.onConfirm(name.getText().toString(),
                        (String) format.getSelectedItem(), (String) qualities.getSelectedItem(), (String) type.getSelectedItem()))
                .show();
    }

    /**
     * Resolves each string resource to text and uses the results, in the order given, as the
     * spinner's items, so getSelectedItem returns the label string.
     */
    private static Spinner spinner(Activity activity, View view, int id, int... labels) {
        String[] items = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            items[i] = activity.getString(labels[i]);
        }
        Spinner spinner = view.findViewById(id);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, items));
        return spinner;
    }
}
