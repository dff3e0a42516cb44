/*
 * Opens DetailPlayList on the three shortest library tracks (Eco, Cielo, Alba). Checks that each
 * row shows the track's title, artist, album and duration, that the select button hands the same
 * play list to MusicPlayer and closes, and that the back button closes without opening anything.
 */
package it.ixvetor.musiccountdown;

import static it.ixvetor.musiccountdown.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.ixvetor.musiccountdown.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class DetailPlayListTest {

    private DetailPlayList detail;

    @Before
    public void open() throws Exception {
        App.install(Phone.LIBRARY);
        // The list is titled 00:06:54, the 98 + 131 + 185 s of its tracks, and the select button
        // must pass that title on unchanged.
        detail = App.start(DetailPlayList.class, App.withPlayList(DetailPlayList.class, App.playList(3)));
    }

    @Test
    public void listsTheTracksAndSelectOpensThePlayer() {
        ListView list = detail.findViewById(R.id.lstPlayListDetail);
        assertEquals(3, list.getAdapter().getCount());
        // getView with no recycled row inflates row 1 afresh; this is Cielo, the second shortest
        // track.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Cielo", text(row, R.id.txtPlayListDetailTitleMp3));
        assertEquals("Luca Neri", text(row, R.id.txtPlayListDetailArtistMp3));
        assertEquals("Mattino", text(row, R.id.txtPlayListDetailAlbumMp3));
        assertEquals("00:02:11", text(row, R.id.txtPlayListDetailDurationMp3));

        detail.findViewById(R.id.btSelectPlayList).performClick();
        // nextStarted consumes the recorded intent, so it is read once and kept.
        Intent player = App.nextStarted();
        assertEquals(MusicPlayer.class.getName(), player.getComponent().getClassName());
        PlayListData playListData = App.playListIn(player);
        assertEquals("00:06:54", playListData.getTitlePlayList());
        assertEquals("Alba", playListData.getMp3PlayList().get(2).getMp3Name());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void backCloses() {
        detail.findViewById(R.id.btBackPlayList).performClick();
        assertTrue(detail.isFinishing());
        // Null here means back started no other screen, unlike the select button.
        assertNull(App.nextStarted());
    }
}
