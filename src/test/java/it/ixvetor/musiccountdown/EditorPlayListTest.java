/*
 * Drives EditorPlayList, opened with a 300000 ms target, through ticking library tracks, the
 * running total, the three sort buttons and the OK, cancel and back exits. The list starts in
 * title order: Alba, Bosco, Cielo, Duna, Eco, Fiume. The tests check that a tick stays with its
 * track, not with its row, across a sort. OK hands the ticked tracks to MusicPlayer, titled with
 * their total time, but only when at least one track is ticked.
 */
package it.ixvetor.musiccountdown;

import static it.ixvetor.musiccountdown.App.idle;
import static it.ixvetor.musiccountdown.App.nextStarted;
import static it.ixvetor.musiccountdown.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Arrays;

import it.ixvetor.musiccountdown.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class EditorPlayListTest {

    private EditorPlayList editor;
    private ListView list;

    @Before
    public void open() throws Exception {
        App.install(Phone.LIBRARY);
        editor = App.start(EditorPlayList.class, new Intent(RuntimeEnvironment.getApplication(), EditorPlayList.class).putExtra("Time", 300000));
        list = editor.findViewById(R.id.listMp3Library);
    }

    private CheckBox tick(int position) {
        // Inflates a fresh row for the position and returns its checkbox, so its state shows what
        // the adapter keeps for the track now at that position.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.chkEditorMp3);
    }

    private String title(int position) {
        // Reads the track from the adapter rather than from a row, so the result follows the
        // current sort.
        return ((Mp3Data) list.getAdapter().getItem(position)).getMp3Name();
    }

    @Test
    public void tickedTracksAddUpSurviveASortAndGoToThePlayer() {
        // The 300000 ms target reads as 00:05:00.
        assertEquals("00:05:00", text(editor, R.id.txtTargetTime));
        assertEquals("Alba", title(0));
        assertEquals("00:03:05", text(list.getAdapter().getView(0, null, list), R.id.txtPlayListEditorDurationMp3));
        tick(0).performClick();
        tick(2).performClick();
        tick(3).performClick();
        // The running total is read only after the looper runs queued work. Alba 185 + Cielo 131 +
        // Duna 305 s make 621 s, shown as 00:10:21.
        idle(0);
        assertEquals("00:10:21", text(editor, R.id.txtActualTime));
        // Unticking Duna brings the total back to 316 s, 00:05:16.
        tick(3).performClick();
        idle(0);
        assertEquals("00:05:16", text(editor, R.id.txtActualTime));

        editor.findViewById(R.id.btSortDurata).performClick();
        // In duration order Eco comes first and Cielo and Alba sit at 1 and 2, still ticked, while
        // Eco at 0 is not.
        assertEquals("Eco", title(0));
        assertTrue(tick(1).isChecked());
        assertTrue(tick(2).isChecked());
        assertFalse(tick(0).isChecked());
        editor.findViewById(R.id.btSortAlbum).performClick();
        // Sorting by album puts Fiume first; sorting by title then brings Alba back to 0, still
        // ticked.
        assertEquals("Fiume", title(0));
        editor.findViewById(R.id.btSortTitle).performClick();
        assertEquals("Alba", title(0));
        assertTrue(tick(0).isChecked());

        editor.findViewById(R.id.btEditorOk).performClick();
        Intent player = nextStarted();
        assertEquals(MusicPlayer.class.getName(), player.getComponent().getClassName());
        PlayListData playListData = App.playListIn(player);
        assertEquals("00:05:16", playListData.getTitlePlayList());
        // Only Alba and Cielo reach the player. They are compared as sets, so the order they are
        // handed over in is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Alba", "Cielo")), new HashSet<>(App.titles(playListData.getMp3PlayList())));
    }

    @Test
    public void aTrackUntickedAfterASortStaysOutOfThePlayList() {
        tick(0).performClick();
        editor.findViewById(R.id.btSortDurata).performClick();
        // After the sort, Alba, which was ticked at 0 in title order, sits at 2. Clicking there
        // unticks it and clicking 0 ticks Eco, leaving 98 s, 00:01:38.
        assertEquals("Alba", title(2));
        tick(2).performClick();
        tick(0).performClick();
        idle(0);
        assertEquals("00:01:38", text(editor, R.id.txtActualTime));

        editor.findViewById(R.id.btEditorOk).performClick();
        PlayListData playListData = App.playListIn(nextStarted());
        assertEquals("00:01:38", playListData.getTitlePlayList());
        assertEquals(Arrays.asList("Eco"), App.titles(playListData.getMp3PlayList()));
    }

    @Test
    public void okWithNothingTickedOpensNothing() {
        editor.findViewById(R.id.btEditorOk).performClick();
        // With nothing ticked, OK starts nothing and the editor stays open.
        assertNull(nextStarted());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void cancelAndBackReturnToTheMainScreen() {
        editor.findViewById(R.id.btEditorCancel).performClick();
        assertEquals(MusicCountDown.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        // A second editor with a zero target tests the back key. The cancel's intent was already
        // consumed, so the next recorded start belongs to this editor.
        EditorPlayList other = App.start(EditorPlayList.class, new Intent(RuntimeEnvironment.getApplication(), EditorPlayList.class).putExtra("Time", 0));
        other.onBackPressed();
        assertEquals(MusicCountDown.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
