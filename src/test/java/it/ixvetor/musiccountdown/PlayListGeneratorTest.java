/*
 * Plain JUnit tests of PlayListGenerator, which builds play lists from a track list and a target
 * time given to setParameters; genPlayList(5) must return five lists. A time of -1 asks for the
 * whole library and -2 for one track. A positive time in ms asks for lists that run past it by at
 * most a minute, when the tracks allow it.
 */
package it.ixvetor.musiccountdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;

public class PlayListGeneratorTest {

    private static ArrayList<Mp3Data> library(int... durations) {
        // Builds tracks named by position with only their durations set.
        ArrayList<Mp3Data> library = new ArrayList<>();
        for (int duration : durations) {
            Mp3Data mp3Data = new Mp3Data();
            mp3Data.setMp3Name("track " + library.size());
            mp3Data.setMp3Duration(duration);
            library.add(mp3Data);
        }
        return library;
    }

    private static ArrayList<PlayListData> generate(int time, ArrayList<Mp3Data> library) {
        PlayListGenerator generator = new PlayListGenerator();
        generator.setParameters(time, library);
        ArrayList<PlayListData> playLists = generator.genPlayList(5);
        // Every call in these tests checks the list count.
        assertEquals(5, playLists.size());
        return playLists;
    }

    @Test
    public void wholeLibraryHoldsEveryTrackOnce() {
        ArrayList<Mp3Data> library = library(1000, 2000, 3000, 4000);
        for (PlayListData playList : generate(-1, library)) {
            // Equal sets and a size of 4 mean every track appears exactly once in each list.
            assertEquals(new HashSet<>(library), new HashSet<>(playList.getMp3PlayList()));
            assertEquals(4, playList.getMp3PlayList().size());
        }
    }

    @Test
    public void shorterThanAnyTrackTakesTheFirst() {
        ArrayList<Mp3Data> library = library(1000, 2000);
        for (PlayListData playList : generate(-2, library)) {
            assertEquals(1, playList.getMp3PlayList().size());
            // The track is the same object as the library's first, not an equal one.
            assertSame(library.get(0), playList.getMp3PlayList().get(0));
        }
    }

    @Test
    public void playListEndsPastTheTimeWithinAMinute() {
        ArrayList<Mp3Data> library = library(100000, 100000, 100000, 100000, 100000, 100000);
        for (PlayListData playList : generate(250000, library)) {
            int duration = App.duration(playList.getMp3PlayList());
            // Six 100 s tracks against 250 s: three tracks give 300 s, inside the 250 to 310 s
            // window, and each list holds three distinct tracks.
            assertTrue(duration > 250000 && duration <= 250000 + 60000);
            assertEquals(3, new HashSet<>(playList.getMp3PlayList()).size());
        }
        // The library passed in still holds all six tracks after generating.
        assertEquals(6, library.size());
    }

    @Test
    public void aDroppedTrackComesBackWhenNoneFitsTheGap() {
        // With 100 s and 300 s tracks no list can land between 150 and 210 s, since 100 s is too
        // short and 300 or 400 s overshoot by more than a minute. The lists still run past 150 s.
        for (PlayListData playList : generate(150000, library(100000, 300000)))
            assertTrue(App.duration(playList.getMp3PlayList()) > 150000);
    }
}
