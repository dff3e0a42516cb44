/*
 * Tests PlayListSelector opened with a 400000 ms target. It lists five generated play lists, each
 * row showing its total time and track count, and refreshing replaces them. A row's info button
 * opens DetailPlayList and its play button opens MusicPlayer with that row's list, while back
 * returns to the main screen. The controller is kept so the last test can pause and resume the
 * selector after a player it opened was closed from the notification.
 */
package it.ixvetor.musiccountdown;

import static it.ixvetor.musiccountdown.App.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.ixvetor.musiccountdown.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class PlayListSelectorTest {

    private ActivityController<PlayListSelector> controller;
    private PlayListSelector selector;
    private ListView list;

    @Before
    public void open() throws Exception {
        App.install(Phone.LIBRARY);
        // The controller is kept, not only the activity, so a test can drive the selector's
        // lifecycle later.
        controller = Robolectric.buildActivity(PlayListSelector.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayListSelector.class).putExtra("Time", 400000)).setup();
        selector = controller.get();
        list = selector.findViewById(R.id.lstPlayList);
    }

    private View row(int position) {
        // Inflates a fresh row for the position with no recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void fivePlayListsWithTheirTimeAndTracks() {
        assertEquals(5, list.getAdapter().getCount());
        for (int position = 0; position < 5; position++) {
            View row = row(position);
            PlayListData playListData = (PlayListData) list.getAdapter().getItem(position);
            // The row time is the list's summed duration through TimeConverter, and the count
            // reads "Brani: " followed by the number of tracks.
            assertEquals(TimeConverter.timeConverter(App.duration(playListData.getMp3PlayList())), App.text(row, R.id.txtTimePlayList));
            assertEquals("Brani: " + playListData.getMp3PlayList().size(), App.text(row, R.id.txtTracksPlayList));
        }
        Object first = list.getAdapter().getItem(0);
        selector.findViewById(R.id.btRefreshPlaylist).performClick();
        assertEquals(5, list.getAdapter().getCount());
        // Refresh keeps five rows but puts a different first list object in place.
        assertNotSame(first, list.getAdapter().getItem(0));
    }

    @Test
    public void rowButtonsOpenDetailAndPlayer() {
        PlayListData shown = (PlayListData) list.getAdapter().getItem(2);
        View row = row(2);
        row.findViewById(R.id.btInfoPayList).performClick();
        Intent detail = nextStarted();
        assertEquals(DetailPlayList.class.getName(), detail.getComponent().getClassName());
        // The detail screen must get a list with the shown size and title.
        assertEquals(shown.getMp3PlayList().size(), App.playListIn(detail).getMp3PlayList().size());
        assertEquals(shown.getTitlePlayList(), App.playListIn(detail).getTitlePlayList());
        // The same row's play button opens the player with a list that starts on the shown first
        // track.
        row.findViewById(R.id.btPlayPlayList).performClick();
        Intent player = nextStarted();
        assertEquals(MusicPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(shown.getMp3PlayList().get(0).getMp3Name(), App.playListIn(player).getMp3PlayList().get(0).getMp3Name());
    }

    @Test
    public void backReturnsToTheMainScreen() {
        selector.findViewById(R.id.btBackSelTime).performClick();
        assertEquals(MusicCountDown.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(selector.isFinishing());
    }

    @Test
    public void aPlayerClosedFromTheNotificationLeadsBackToTheMainScreen() {
        row(0).findViewById(R.id.btPlayPlayList).performClick();
        // Starts the player from the intent the row's play button recorded.
        MusicPlayer player = App.start(MusicPlayer.class, nextStarted());
        player.findViewById(R.id.btPlayPausa).performClick();
        // Option 5 from the notification closes the player.
        App.remote(5);
        assertTrue(player.isFinishing());
        // Pausing and resuming the selector afterwards sends it to the main screen and finishes
        // it.
        controller.pause().resume();
        assertEquals(MusicCountDown.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(selector.isFinishing());
    }
}
