/*
 * Checks how Mp3Manager turns the installed library into Mp3Data lists. The number passed to
 * getListMp3 picks the order: 0 by title, 1 by duration and 4 by album, while 7 gives the same
 * order as 1. Library lines hold pipe-separated title, duration in ms, path, artist and album
 * fields, as the temporary file in the second test shows.
 */
package it.ixvetor.musiccountdown;

import static it.ixvetor.musiccountdown.App.titles;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.ixvetor.musiccountdown.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class Mp3ManagerTest {

    @Test
    public void keepsMp3MusicInTheOrderAsked() throws Exception {
        Phone.install(Phone.LIBRARY);
        Mp3Manager mp3Manager = new Mp3Manager(RuntimeEnvironment.getApplication());
        List<Mp3Data> byTitle = mp3Manager.getListMp3(0);
        assertEquals(Arrays.asList("Alba", "Bosco", "Cielo", "Duna", "Eco", "Fiume"), titles(byTitle));
        // The path keeps its upper-case .MP3 ending, and the track is still listed, so the
        // extension check does not depend on case.
        assertEquals("/sdcard/Music/bosco.MP3", byTitle.get(1).getMp3Uri());
        assertEquals(242000, byTitle.get(1).getMp3Duration());
        assertEquals("Anna Riva", byTitle.get(1).getMp3Artist());
        // Duration order runs from Eco at 98 s to Duna, the longest at 305 s.
        assertEquals(Arrays.asList("Eco", "Cielo", "Alba", "Fiume", "Bosco", "Duna"), titles(mp3Manager.getListMp3(1)));
        assertEquals(titles(mp3Manager.getListMp3(1)), titles(mp3Manager.getListMp3(7)));
        List<String> albums = new ArrayList<>();
        for (Mp3Data mp3Data : mp3Manager.getListMp3(4))
            albums.add(mp3Data.getMp3Album());
        // Only the album order is checked; the order of tracks that share an album, such as the
        // two in Mattino, is not.
        assertEquals(Arrays.asList("Acque", "Deserto", "Mattino", "Mattino", "Sentieri", "Sentieri"), albums);
    }

    @Test
    public void skipsATrackNotMeasuredYet() throws Exception {
        Path library = Files.createTempFile("library", ".txt");
        // The first line has an empty duration field, and only Eco, which has one, is listed.
        Files.write(library, Arrays.asList("Nuova||/sdcard/Music/nuova.mp3|Anna Riva|Sentieri|1", "Eco|98000|/sdcard/Music/eco.mp3|Anna Riva|Sentieri|1"));
        Phone.install(library.toString());
        assertEquals(Arrays.asList("Eco"), titles(new Mp3Manager(RuntimeEnvironment.getApplication()).getListMp3(1)));
    }
}
