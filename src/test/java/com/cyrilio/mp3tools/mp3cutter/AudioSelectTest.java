/*
 * Robolectric tests of AudioSelectActivity in its cut and merge modes and with storage missing.
 * setUp inserts three WAVs of 2, 3 and 1 seconds whose titles sort differently by name and by
 * size. open starts the screen with an action, as MainActivity does, and titles reads back the
 * rows on screen. The merge test checks the MergeListEvent the screen posts for
 * ChangeIndexMergeAudioActivity, and other test classes reuse open.
 */
package com.cyrilio.mp3tools.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cutter.audio.core.model.AudioTrack;
import com.cutter.audio.core.model.event.MergeListEvent;
import com.cyrilio.mp3tools.mp3cutter.view.activity.AudioSelectActivity;
import com.cyrilio.mp3tools.mp3cutter.view.activity.ChangeIndexMergeAudioActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioSelectTest {

    @Before
    public void setUp() throws Exception {
        // Without MEDIA_MOUNTED the screen shows the no_sdcard dialog instead of a list, as the
        // last test relies on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The insert order differs from both name order and size order, so a passing order check
        // shows the screen did the sorting.
        TestMedia.insertWav("Gamma", 2, false);
        TestMedia.insertWav("Alpha", 3, false);
        TestMedia.insertWav("Beta", 1, false);
    }

    static AudioSelectActivity open(String action) {
        // setup drives create, start and resume, so the list is loaded when this returns.
        return Robolectric.buildActivity(AudioSelectActivity.class, new Intent(action)).setup().get();
    }

    private static List<String> titles(AudioSelectActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Robolectric runs no layout pass by itself. Measuring and laying out a 1000 by 2000 area
        // binds a view holder for every row; without that, findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTitle);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Picks a sort item from the popup, then opens the popup again and returns the title of the
     * item now checked, or null if none is. This checks the checked mark as well as the order.
     */
    private static String sortAndReopen(AudioSelectActivity activity, int item) {
        activity.onSort(activity.findViewById(R.id.titleSelectAudio));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow hands back the listener the screen set, so the click runs the screen's own
        // handler.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        activity.onSort(activity.findViewById(R.id.titleSelectAudio));
        PopupMenu next = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < next.getMenu().size(); i++) {
            if (next.getMenu().getItem(i).isChecked()) {
                return next.getMenu().getItem(i).getTitle().toString();
            }
        }
        return null;
    }

    @Test
    public void listsSearchesAndSorts() {
        AudioSelectActivity activity = open("cut_audio");
        // The default order is by title.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), titles(activity));
        EditText search = activity.findViewById(R.id.edtSearch);
        search.setText("Ga");
        // The search filters as the text changes, and clearing it brings all three rows back.
        assertEquals(List.of("Gamma"), titles(activity));
        search.setText("");
        assertEquals(3, titles(activity).size());
        assertEquals("Size", sortAndReopen(activity, R.id.size_sort));
        // Size sort is ascending: Beta (1 s), Gamma (2 s), Alpha (3 s).
        assertEquals(List.of("Beta", "Gamma", "Alpha"), titles(activity));
        assertEquals("Type", sortAndReopen(activity, R.id.type_sort));
    }

    @Test
    public void mergeNeedsTwoTracksAndHandsThemOn() {
        // EventBus.getDefault is one bus for the whole run, so a MergeListEvent left by another
        // test is cleared first.
        EventBus.getDefault().removeAllStickyEvents();
        AudioSelectActivity activity = open("merge_audio");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestMedia.clickRow(list, 0);
        activity.mergeButton.performClick();
        // One selected track is not enough: the chon_2_ban_nhac toast appears and nothing is
        // started.
        assertEquals(activity.getString(R.string.chon_2_ban_nhac), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // In title order rows 0 and 2 are Alpha and Gamma, the order the event must keep.
        TestMedia.clickRow(list, 2);
        activity.mergeButton.performClick();
        List<AudioTrack> tracks = EventBus.getDefault().getStickyEvent(MergeListEvent.class).getTracks();
        assertEquals("Alpha", tracks.get(0).getTitle());
        assertEquals("Gamma", tracks.get(1).getTitle());
        assertEquals(2, tracks.size());
        assertEquals(0, tracks.get(1).getState());
        assertEquals(ChangeIndexMergeAudioActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        EditText search = activity.findViewById(R.id.edtSearch);
        // Typing and clearing a search refilters the list. The selection must survive that, so
        // merging again still hands on two tracks.
        search.setText("Ga");
        search.setText("G");
        search.setText("");
        activity.mergeButton.performClick();
        assertEquals(2, EventBus.getDefault().getStickyEvent(MergeListEvent.class).getTracks().size());
    }

    @Test
    public void storageNotMountedShowsErrorAndFinishes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AudioSelectActivity activity = open("cut_audio");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_sdcard), shadowOf(dialog).getMessage().toString());
        // The activity is marked finishing only after the main looper runs the work the button
        // queued.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
