/*
 * Lists the device's audio files and sends a tapped track into one of three flows chosen by the
 * intent action. Cut mode opens RingdroidEditActivity with the file path. Merge mode toggles a
 * selection, and the merge button posts a sticky MergeListEvent and opens
 * ChangeIndexMergeAudioActivity. Any other action shows a convert settings dialog and then runs
 * AudioConverter, with this activity as its listener. allTracks, currentTracks and filteredTracks
 * are three list objects that copyTracks refills in place, so the adapter built on currentTracks
 * sees each refill. The conversion callbacks start MyService and hide the progress fragment. On
 * success they post an AudioSelectedEvent and open CuttedActivity.
 */
package com.cyrilio.mp3tools.mp3cutter.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cutter.audio.core.ConvertListener;
import com.cutter.audio.core.data.AudioLoader;
import com.cutter.audio.core.model.AudioConverter;
import com.cutter.audio.core.model.AudioTrack;
import com.cutter.audio.core.model.ConvertState;
import com.cutter.audio.core.model.event.AudioSelectedEvent;
import com.cutter.audio.core.model.event.MergeListEvent;
import com.cutter.audio.core.ui.adapter.AudioAdapter;
import com.cutter.audio.core.ui.dialog.ConvertSettingsDialog;
import com.cutter.audio.core.ui.fragment.ConvertProgressFragment;
import com.cutter.audio.core.util.MediaUtils;

import com.bumptech.glide.Glide;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.cyrilio.mp3tools.mp3cutter.R;
import com.cyrilio.mp3tools.mp3cutter.service.MyService;
import com.cyrilio.mp3tools.mp3cutter.view.ads.MyBaseActivityWithAds;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class AudioSelectActivity extends MyBaseActivityWithAds implements AudioAdapter.OnItemClickListener, ConvertListener, ConvertProgressFragment.OnFragmentListener {
    private AudioAdapter audioAdapter;
    private RecyclerView recyclerView;
    private ArrayList<AudioTrack> allTracks;
    /**
     * Rebuilt on each press of the merge button from the tracks marked with state 2, as new
     * AudioTrack objects whose state is set to 0.
     */
    public ArrayList<AudioTrack> selectedTracks = new ArrayList<>();
    private ArrayList<AudioTrack> filteredTracks;
    /**
     * Number of tracks marked with state 2. Each toggle in onItemClick or onItemLongClick changes
     * it by one, and it drives the merge button's text and visibility.
     */
    public int selectedCount = 0;
    public TextView emptyView, titleView;
    public Button mergeButton;
    /**
     * Set only by hideProgressFragment and showProgressFragment, and only in convert_audio mode.
     */
    public boolean fragmentHidden = false;
    /**
     * Read from the progress fragment in initProgressFragment and handed to
     * AudioConverter.convert.
     */
    public ConvertState fragmentState;

    /**
     * Default mode. onCreate replaces it with the intent action when there is one, and setupViews,
     * the click handlers and the fragment helpers compare it as a string.
     */
    public String action = "cut_audio";
    private ArrayList<AudioTrack> currentTracks;
    private EditText searchEdit;
    /**
     * Length of the search text at the end of the previous afterTextChanged, used to tell whether
     * the query grew or shrank.
     */
    private int lastQueryLength = 0;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;

    public ConvertProgressFragment progressFragment;
    public AdView abs;
    /**
     * Last sort chosen: 1 name, 2 size, 3 duration, 4 type. It starts at 1 because loadTracks
     * sorts by name.
     */
    public int sortOption = 1;

    /**
     * Extra name under which the chosen file path is sent to RingdroidEditActivity.
     */
    public static final String FILE_PATH_KEY = "FILE_PATH";

    /**
     * Shows the empty message when currentTracks is null or has no items, and hides it otherwise.
     * emptyView must already be looked up.
     */
    private void updateEmptyVisibility() {
        if (currentTracks == null) {
            emptyView.setVisibility(View.VISIBLE);
        }else {
            if (currentTracks.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after setContentView, because every view is looked up here. The three lists are
     * created first because loadTracks fills allTracks and currentTracks. loadTracks runs while
     * audioAdapter is still null, so its adapter calls are skipped and the adapter is then built
     * on the already filled currentTracks.
     */
    private void setupViews() {
        allTracks = new ArrayList<>();
        currentTracks = new ArrayList<>();
        filteredTracks = new ArrayList<>();
        emptyView = findViewById(R.id.tvAudioEmptySelect);
        emptyView.setVisibility(View.GONE);
        loadTracks();
        updateEmptyVisibility();

        titleView = findViewById(R.id.titleSelectAudio);
        recyclerView = findViewById(R.id.recycler_view);
        searchEdit = findViewById(R.id.edtSearch);
        mergeButton = findViewById(R.id.btnMergeSelectAudio);
        // The count starts at 0, and the button stays hidden until a track is selected.
        mergeButton.setText(getString(R.string.count_merge, 0));
        audioAdapter = new AudioAdapter(getApplicationContext(), currentTracks, false);
        audioAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(audioAdapter);
        mergeButton.setVisibility(View.GONE);
        mergeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With fewer than two tracks selected, the press only shows a toast.
                if (selectedCount < 2) {
                    Toast.makeText(getApplicationContext(), getString(R.string.chon_2_ban_nhac), Toast.LENGTH_SHORT).show();

                } else {
                    // Only tracks in the shown list that carry state 2 are gathered. A new
                    // AudioTrack is built from each one and its state is set to 0 before it is
                    // added.
                    selectedTracks.clear();
                    for (AudioTrack track : currentTracks) {
                        if (track.getState() == 2) {
                            AudioTrack tr = new AudioTrack(track);
                            tr.setState(0);
                            selectedTracks.add(tr);
                        }
                    }
                    // Posted sticky before the activity starts, so EventBus keeps the event for
                    // ChangeIndexMergeAudioActivity to pick up after it starts.
                    EventBus.getDefault().postSticky(new MergeListEvent(selectedTracks));
                    Intent intent = new Intent(getApplicationContext(), ChangeIndexMergeAudioActivity.class);
                    startActivity(intent);

                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Collects the matches for the current text. At the end it becomes the new
                // contents of currentTracks.
                ArrayList<AudioTrack> filteredList = new ArrayList<>();

                // An empty query starts from the full list. The filter below then keeps every
                // track, since any title starts with an empty string.
                if (editable.length() == 0) {
                    currentTracks = copyTracks(allTracks, currentTracks);
                }

                // When the query got shorter, search again from the previous result or the full list
                boolean queryShrank;
                // This branch runs when the query grew or kept its length. The search then narrows
                // the list already on screen. For example, "ab" after "a" filters only the tracks
                // that matched "a".
                if (editable.length() >= lastQueryLength) {
                    queryShrank = false;
                    // If the previous narrowing left nothing, the search restarts from the full
                    // list instead of filtering an empty one.
                    if (currentTracks.isEmpty()) {
                        currentTracks = copyTracks(allTracks, currentTracks);
                    }
                } else {
                    // filteredTracks holds the list the previous longer query was matched against,
                    // so that list is restored and filtered again. For example, going from "ab"
                    // back to "a" refilters the tracks that matched "a". It is cleared below, so a
                    // second backspace in a row ("abc", then "ab", then "a") starts from
                    // allTracks.
                    queryShrank = true;
                    if (filteredTracks.isEmpty()) {
                        currentTracks = copyTracks(allTracks, currentTracks);
                    } else {
                        currentTracks = copyTracks(filteredTracks, currentTracks);
                    }
                }

                // True for a non-empty query whose accent-stripped form differs from its
                // upper-case form. For example, "em" compares "em" with "EM" and takes the first
                // branch, while "EM" or "123" compare equal and take the second branch.
                boolean isQueryNonDiacritics = !editable.toString().isEmpty() && !removeDiacritics(editable.toString()).equals(editable.toString().toUpperCase());
                if (isQueryNonDiacritics) {
                    // Prefix matches come first, comparing upper-cased title and query with their
                    // accents kept.
                    for (AudioTrack track : currentTracks) {
                        if (track.getTitle().toUpperCase().startsWith(editable.toString().toUpperCase())) {
                            filteredList.add(track);
                        }
                    }
                    // Titles that contain the stripped query are then appended in a comparison
                    // that keeps case. Tracks already added as prefix matches are skipped through
                    // equals, so prefix matches stay at the top.
                    for (AudioTrack track : currentTracks) {
                        if (removeDiacritics(track.getTitle()).contains(removeDiacritics(editable.toString()))) {
                            if (filteredList.stream().noneMatch(item -> item.equals(track))) {
                                filteredList.add(track);
                            }
                        }
                    }
                } else {


                    // Here both title and query are stripped of accents and upper-cased for the
                    // prefix test. For example, "EM" matches a title starting with "Ém", because
                    // it becomes "EM".
                    for (AudioTrack track : currentTracks) {
                        if (removeDiacritics(track.getTitle()).toUpperCase().startsWith(removeDiacritics(editable.toString()).toUpperCase())) {
                            filteredList.add(track);
                        }
                    }
                    for (AudioTrack track : currentTracks) {
                        if (removeDiacritics(track.getTitle()).contains(removeDiacritics(editable.toString()))) {
                            if (filteredList.stream().noneMatch(item -> item.equals(track))) {
                                filteredList.add(track);
                            }
                        }
                    }

                }
                // On a growing query, the list just matched against is saved for a later
                // backspace. On a shrinking query, the saved list is emptied.
                if (!queryShrank) {
                    filteredTracks = copyTracks(currentTracks, filteredTracks);

                } else {
                    filteredTracks.clear();
                }

                // Refills the adapter's list in place with the matches. filteredList itself is not
                // kept.
                currentTracks = copyTracks(filteredList, currentTracks);

                // Rebinds the whole list and returns to the top, so the prefix matches are in
                // view.
                if (audioAdapter != null) {
                    audioAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                }
                updateEmptyVisibility();
                // Saved last, so the next change compares against this query's length.
                lastQueryLength = editable.length();


            }
        });

        // Any action other than these three leaves the title text unchanged.
        switch (action) {
            case "merge_audio":
                titleView.setText(getString(R.string.ghep_nhacc));
                break;
            case "cut_audio":
                titleView.setText(getString(R.string.chon_nhac));
                break;


            case "convert_audio":
                titleView.setText(getString(R.string.doi_dinh_dang));
                break;


        }
    }

    /**
     * NFD splits an accented letter into its base letter and combining marks, and the pattern
     * deletes those marks. For example, "é" becomes "e". Case is kept and all other characters
     * pass through.
     */
    private String removeDiacritics(String input) {
        String normalized = Normalizer.normalize(input, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(normalized).replaceAll("");
    }

    /**
     * Clears destination and refills it with the same tracks, then returns that same instance. A
     * selection made in one list thus holds in the others. Callers reassigning currentTracks
     * therefore keep the list object the adapter was built on in setupViews, which is why notifyDataSetChanged shows the new contents. Passing one list as both arguments
     * leaves it empty, because it is cleared before it is read.
     */
    private ArrayList<AudioTrack> copyTracks(ArrayList<AudioTrack> source, ArrayList<AudioTrack> destination) {
        destination.clear();
        for (AudioTrack track : source) {
            destination.add(track);
        }
        return destination;
    }

    /**
     * Turns the dialog's choices into an output path, shows the progress fragment and starts
     * AudioConverter, with this activity receiving its callbacks.
     */
    private void convertAudio(String nameFile, String exportExtension, String quality, String exportType, AudioTrack audio) {


        // Output folder id for the chosen export type
        int exportTypeId = 0;
        // If none of the four type strings matches, exportTypeId stays 0, and that is the value
        // getOutputDirectory receives.
        if (exportType.equals(getString(R.string.type_music))) {
            exportTypeId = 161;
        }
        if (exportType.equals(getString(R.string.type_alarm))) {
            exportTypeId = 160;
        }
        if (exportType.equals(getString(R.string.type_notification))) {
            exportTypeId = 162;
        }
        if (exportType.equals(getString(R.string.type_ringtone))) {
            exportTypeId = 163;
        }

        String type = "";
        if (exportExtension.equals(getString(R.string.mp3))) {
            type = ".mp3";
        }
        if (exportExtension.equals(getString(R.string.wav))) {
            type = ".wav";
        }
        if (exportExtension.equals(getString(R.string.aac))) {
            type = ".aac";
        }
        String dirPath = MediaUtils.getOutputDirectory(this, exportTypeId);

        // No separator is inserted, so the file lands inside dirPath only if it ends with one. If
        // no extension string matched above, type stays empty and the file has no extension.
        String outPath = dirPath + nameFile + type;
        // Must run before convert. In convert_audio mode it creates the fragment that supplies
        // fragmentState, which is passed to convert. In other modes fragmentState keeps its
        // previous value.
        initProgressFragment();
        showProgressFragment();
        AudioConverter converter = new AudioConverter(this, this);
        // The duration string is parsed as an int and widened to long for the end value. A
        // non-numeric string throws NumberFormatException here.
        long end = Integer.parseInt(audio.getDuration());
        // The flag is static, and onCancel sets it to true, so it is reset before every run.
        AudioConverter.cancelled = false;
        converter.convert(audio.getPath(), outPath, end, fragmentState, quality);
    }

    /**
     * Orders currentTracks by MIME type, ignoring case. Like the other sorts, it hands the list to
     * the adapter only once the adapter exists.
     */
    private void sortTracksByType() {
        Collections.sort(currentTracks, new Comparator<AudioTrack>() {
            @Override
            public int compare(AudioTrack item1, AudioTrack item2) {
                return item1.getMimeType().compareToIgnoreCase(item2.getMimeType());
            }
        });
        if (audioAdapter != null) {
            audioAdapter.setData(currentTracks);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Acts only in convert_audio mode, the only mode in which initProgressFragment creates
     * progressFragment.
     */
    private void hideProgressFragment() {
        if (action.equals("convert_audio")) {
            getSupportFragmentManager().beginTransaction().hide(progressFragment).commit();
            fragmentHidden = true;
        }
    }

    /**
     * In convert_audio mode, each call creates and adds a new fragment under the same tag.
     * fragmentState is read from the new instance before the committed transaction has run.
     */
    private void initProgressFragment() {


        if (action.equals("convert_audio")) {
            progressFragment = new ConvertProgressFragment();
            fragmentState = progressFragment.getConvertState();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layoutSelectSong, progressFragment, ConvertProgressFragment.class.getName())
                    .commit();
        }
    }

    /**
     * Sizes are strings parsed as int and compared as long, in ascending order. A non-numeric
     * size, or one above Integer.MAX_VALUE, throws NumberFormatException during the sort.
     */
    private void sortTracksBySize() {
        Collections.sort(currentTracks, new Comparator<AudioTrack>() {
            @Override
            public int compare(AudioTrack item1, AudioTrack item2) {
                return Long.compare(Integer.parseInt(item1.getSize()), Integer.parseInt(item2.getSize()));
            }
        });
        if (audioAdapter != null) {
            audioAdapter.setData(currentTracks);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Appends the loader's results to allTracks, mirrors them into currentTracks and sorts that
     * list by name, which matches the initial sortOption of 1. The sort reorders only
     * currentTracks, so allTracks keeps the loader's order, and clearing the search brings that
     * order back.
     */
    private void loadTracks() {

        allTracks.addAll(AudioLoader.loadAudioFiles(this));

        currentTracks = copyTracks(allTracks, currentTracks);
        if (audioAdapter != null) {
            audioAdapter.notifyDataSetChanged();
        }

        sortTracksByName();
    }

    /**
     * Empties Glide's in-memory cache. Any Exception is caught and ignored, so a failure here does
     * not stop onCreate.
     */
    private void clearCache() {
        try {
            Glide.get(this).clearMemory();
        } catch (Exception e) {

        }
    }


    /**
     * Case-insensitive alphabetical order by title.
     */
    private void sortTracksByName() {
        Collections.sort(currentTracks, new Comparator<AudioTrack>() {
            @Override
            public int compare(AudioTrack item1, AudioTrack item2) {
                return item1.getTitle().compareToIgnoreCase(item2.getTitle());
            }
        });
        if (audioAdapter != null) {
            audioAdapter.setData(currentTracks);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Derives a bitrate label from size and duration and shows the convert dialog. Conversion
     * starts only from the confirm callback.
     */
    private void showConvertSettingsDialog(AudioTrack track) {
        String title = track.getTitle();


        // Bits per millisecond is kbit/s. Integer division, and a duration of "0" throws
        // ArithmeticException. For example, a size of 4000000 with a duration of 200000 gives 160,
        // which picks the 128 kbps label.
        long bitrate = Integer.parseInt(track.getSize()) * 8L / Integer.parseInt(track.getDuration());

        String bitrateString;
        // The thresholds are strict. Exactly 128 kbit/s maps to cl_64kbs, and exactly 320 maps to
        // cl_128kbs.
        if (bitrate > 320) {
            bitrateString = getString(R.string.cl_320kbs);
        } else if (bitrate > 128) {
            bitrateString = getString(R.string.cl_128kbs);
        } else if (bitrate > 64) {
            bitrateString = getString(R.string.cl_64kbs);
        } else {
            bitrateString = getString(R.string.cl_16kbs);
        }


        ConvertSettingsDialog.show(this, title, new ConvertSettingsDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String name, String format, String quality, String type) {


                // While MyService reports that it is running, a warning is shown instead of
                // converting. The dialog's OK button only dismisses it.
                if (MyService.isRunning) {
                    AlertDialog.Builder warningDialog = new AlertDialog.Builder(AudioSelectActivity.this);
                    warningDialog.setTitle(getString(R.string.thong_bao));
                    warningDialog.setMessage(getString(R.string.tien_trinh_dang_chay));
                    warningDialog.setNegativeButton(getString(R.string.alert_ok_button), null);
                    warningDialog.show();


                } else {

                    // Arguments are passed by position. The dialog's second value is used as the
                    // file extension, the third as the quality and the fourth as the export type.
                    AudioSelectActivity.this.convertAudio(name, format, quality, type, track);
                }
            }
        }, track.getMimeType(), bitrateString);


    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity. This lets
     * onCreate return right after calling it, without setting a layout.
     */
    private void showErrorDialog(CharSequence message) {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getText(R.string.alert_title_failure))
                .setMessage(message)
                .setPositiveButton
                        (R.string.alert_ok_button,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                })
                .setCancelable(false)
                .show();
    }

    /**
     * Uses progressFragment directly, so in convert_audio mode initProgressFragment must run
     * first, as convertAudio does.
     */
    private void showProgressFragment() {
        if (action.equals("convert_audio")) {
            getSupportFragmentManager().beginTransaction().show(progressFragment).commit();
            fragmentHidden = false;
        }
    }

    /**
     * Bound to the date_sort menu item. Durations are parsed as int and sorted in ascending order.
     */
    private void sortTracksByDuration() {
        Collections.sort(currentTracks, new Comparator<AudioTrack>() {
            @Override
            public int compare(AudioTrack item1, AudioTrack item2) {
                return Long.compare(Integer.parseInt(item1.getDuration()), Integer.parseInt(item2.getDuration()));
            }
        });
        if (audioAdapter != null) {
            audioAdapter.setData(currentTracks);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Required by ConvertProgressFragment.OnFragmentListener. Nothing is done with the uri.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Called when a conversion begins. On API level O and above a foreground service start is
     * used, and on older levels a plain startService. The progress fragment is then hidden.
     */
    @Override
    public void onConvertStarted() {
        Intent serviceIntent = new Intent(this, MyService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }


        hideProgressFragment();
    }

    /**
     * On success, the new file is scanned and read for its duration. It is then wrapped in an
     * AudioTrack and posted as a sticky AudioSelectedEvent before CuttedActivity opens and this
     * activity finishes. If anything in that block throws, the catch ends the call and the
     * activity stays open. On failure, the fragment is hidden and a toast is shown.
     */
    @Override
    public void onConvertFinished(boolean isSuccess, String filePath) {
        if (isSuccess) {
            MediaUtils.scanFile(this, filePath);
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(filePath);
                File file = new File(filePath);
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                mediaMetadataRetriever.release();
                AudioTrack audioTrack = new AudioTrack(file.getName(), duration, filePath, null, String.valueOf(file.length()), 0);
                EventBus.getDefault().postSticky(new AudioSelectedEvent(audioTrack));
                Intent i = new Intent(AudioSelectActivity.this, CuttedActivity.class);

                i.putExtra("URI_SONG", filePath);
                startActivity(i);
                finish();
            } catch (Exception e) {

            }
        } else {
            hideProgressFragment();

            Toast.makeText(this, getString(R.string.cover_fault), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the fragment and sets the static cancel flag, which convertAudio resets to false
     * before the next run.
     */
    @Override
    public void onCancel() {
        hideProgressFragment();
        AudioConverter.cancelled = true;
    }

    /**
     * Storage is checked before any layout is set. Read-only and shared states get their own
     * messages, and any state other than mounted gets the generic one. Each failure returns early
     * and leaves showErrorDialog to close the activity.
     */
    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);


        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            showErrorDialog(getResources().getText(R.string.sdcard_readonly));
            return;
        }
        if (status.equals(Environment.MEDIA_SHARED)) {
            showErrorDialog(getResources().getText(R.string.sdcard_shared));
            return;
        }
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            showErrorDialog(getResources().getText(R.string.no_sdcard));
            return;
        }

        Intent intent = getIntent();
        String intentAction = intent.getAction();

        // Applied before setupViews, which sets the title from action. With no intent action, the
        // mode stays cut_audio.
        if (intentAction != null) {

            action = intentAction;
        }

        // setupViews looks views up, so the layout has to be set first.
        setContentView(R.layout.activity_select_audio);
        this.setupViews();
        this.clearCache();
        // The banner is added after setupViews, into banner_container from the same layout.
        bannerAd = new AdView(getApplicationContext(), getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
    }

    @Override
    public void onItemClick(int position, AudioTrack track) {
        // Toggles state between 0 and 2 and keeps selectedCount in step. The button is hidden at
        // 0, and the merge itself refuses fewer than 2 (see setupViews).
        if (action.equals("merge_audio")) {
            if (currentTracks.get(position).getState() != 2) {
                currentTracks.get(position).setState(2);
                selectedCount++;

                mergeButton.setVisibility(View.VISIBLE);
                mergeButton.setText(getString(R.string.count_merge, selectedCount));
            } else {
                currentTracks.get(position).setState(0);

                selectedCount--;
                if (selectedCount == 0) {


                    mergeButton.setText(getString(R.string.count_merge, 0));
                    mergeButton.setVisibility(View.GONE);
                } else {
                    mergeButton.setVisibility(View.VISIBLE);
                    mergeButton.setText(getString(R.string.count_merge, selectedCount));
                }

            }
            if (audioAdapter != null) {
                audioAdapter.notifyDataSetChanged();
            }
        } else if (action.equals("cut_audio")) {


            Intent intent = new Intent(AudioSelectActivity.this, RingdroidEditActivity.class);

            intent.putExtra(FILE_PATH_KEY, currentTracks.get(position).getPath());
            startActivity(intent);


        } else {

            // Reached for any action other than merge_audio and cut_audio, including
            // convert_audio.
            showConvertSettingsDialog(currentTracks.get(position));
        }


    }

    /**
     * Behaves the same as onItemClick. It toggles the selection in merge mode, opens the cutter in
     * cut mode, and shows the convert dialog otherwise.
     */
    @Override
    public void onItemLongClick(final int position, AudioTrack track) {

        if (action.equals("merge_audio")) {
            if (currentTracks.get(position).getState() != 2) {
                currentTracks.get(position).setState(2);
                selectedCount++;

                mergeButton.setVisibility(View.VISIBLE);
                mergeButton.setText(getString(R.string.count_merge, selectedCount));
            } else {
                currentTracks.get(position).setState(0);

                selectedCount--;
                if (selectedCount == 0) {


                    mergeButton.setText(getString(R.string.count_merge, 0));
                    mergeButton.setVisibility(View.GONE);
                } else {
                    mergeButton.setVisibility(View.VISIBLE);
                    mergeButton.setText(getString(R.string.count_merge, selectedCount));
                }

            }
            if (audioAdapter != null) {
                audioAdapter.notifyDataSetChanged();
            }
        } else if (action.equals("cut_audio")) {


            Intent intent = new Intent(AudioSelectActivity.this, RingdroidEditActivity.class);

            intent.putExtra(FILE_PATH_KEY, currentTracks.get(position).getPath());
            startActivity(intent);


        } else {

            showConvertSettingsDialog(currentTracks.get(position));
        }


    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Delegates to onSortOption.
     */
    public void onSort(View view) {
        onSortOption(view);
    }

    /**
     * Builds a new popup each time. A chosen item reorders currentTracks and records its number in
     * sortOption.
     */
    public void onSortOption(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.name_sort:
                        sortTracksByName();
                        sortOption = 1;
                        break;
                    case R.id.size_sort:
                        sortTracksBySize();
                        sortOption = 2;
                        break;
                    case R.id.date_sort:
                        sortTracksByDuration();
                        sortOption = 3;
                        break;
                    case R.id.type_sort:
                        sortTracksByType();
                        sortOption = 4;
                        break;

                }
                // Returning false reports the click as not consumed, after the sorting has already
                // been applied.
                return false;
            }
        });
        popup.inflate(R.menu.sort_option);

        // sortOption is one-based and runs from 1 to 4, so sortOption - 1 picks the menu entry at
        // that position to show as checked.
        MenuItem sortItem = popup.getMenu().getItem(sortOption - 1);
        sortItem.setChecked(true);
        popup.show();
    }
}
