/*
 * Builds countdown playlists from a track library so that each list's total duration lands just
 * past a target time in milliseconds. setParameters must be called first to store the target and
 * the library; genPlayList then calls singlePlayList once per requested list, and each call draws
 * tracks at random from its own copy of the library. For an ordinary target, tracks are drawn
 * until their running total passes the target, and adjustTimePlayList then trims or swaps the last
 * pick to bring the overshoot within one minute when it can. The targets -1 and -2 instead give
 * the whole library shuffled or only its first track.
 */
package it.ixvetor.musiccountdown;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PlayListGenerator {

    private ArrayList<Mp3Data> mp3DataArrayList;

    /**
     * Target duration in ms, or -1 / -2 for the special modes handled in singlePlayList.
     */
    private int cdtTimer;

    /**
     * One minute in ms, the overshoot adjustTimePlayList tolerates above the target.
     */
    private static final int MIN_MS = 60000;

    public void setParameters (int cdtTimer, ArrayList<Mp3Data> mp3DataArrayList){
        this.cdtTimer = cdtTimer;
        this.mp3DataArrayList = mp3DataArrayList;
    }

    private ArrayList<Mp3Data> singlePlayList(int cdtTimer){

        // Working copy, so removing picked tracks leaves the stored library untouched and every
        // generated list can draw from all tracks again.
        ArrayList<Mp3Data> mp3DataArrayList = new ArrayList<>();

        for (Mp3Data mp3Data : this.mp3DataArrayList) {
            mp3DataArrayList.add(mp3Data);
        }

        Random rnd = new Random();
        ArrayList<Mp3Data> singlePlayListOutput = new ArrayList<>();

        int rndTrack;
        Mp3Data singleTrack;

        switch (cdtTimer){
            case -1:                                //all track
                for (Mp3Data mp3Data : mp3DataArrayList) {
                    singlePlayListOutput.add(mp3Data);
                    Collections.shuffle(singlePlayListOutput);
                }
                break;
            case -2:                                //one track
                singlePlayListOutput.add(mp3DataArrayList.get(0));
                break;
            default:
                // The parameter shadows the field and counts down here, while adjustTimePlayList
                // compares against the field, the original target. The loop ends on the first pick
                // that takes the remainder below zero, so the picks always total more than the
                // target.
                while (cdtTimer >= 0) {
                    rndTrack = rnd.nextInt(mp3DataArrayList.size());
                    singleTrack = mp3DataArrayList.get(rndTrack);
                    mp3DataArrayList.remove(rndTrack);
                    cdtTimer -= singleTrack.getMp3Duration();
                    singlePlayListOutput.add(singleTrack);
                }
                // The tracks not picked are passed along as swap candidates.
                singlePlayListOutput = adjustTimePlayList(singlePlayListOutput, mp3DataArrayList);
                break;
        }

        return singlePlayListOutput;

    }

    public ArrayList<PlayListData> genPlayList (int n){

        ArrayList<PlayListData> playListOutput = new ArrayList<>();

        PlayListData playListData;
        for (int i = 0; i < n; i++) {
            playListData = new PlayListData();
            playListData.setMp3PlayList(singlePlayList(cdtTimer));
            playListOutput.add(playListData);
        }

        return playListOutput;
    }

    private ArrayList<Mp3Data> adjustTimePlayList (ArrayList<Mp3Data> playListInput, ArrayList<Mp3Data> listMp3){
        int durationPlayList = durationPlayList(playListInput);

        // Example with a 600000 ms target: picks totalling 700000 exceed 660000, so the last pick,
        // say 150000, is dropped, leaving 550000. A leftover of 80000 gives 630000, which lies in
        // (600000, 660000], so it is appended. The scan stops at the first leftover that would
        // pass target plus five minutes (900000), and if nothing fits, the dropped track is put
        // back. If the drop lands exactly on the target or on target plus a minute, neither branch
        // runs and the shorter list is shuffled without it.
        if(durationPlayList > cdtTimer + MIN_MS){
            Mp3Data dropped = playListInput.remove(playListInput.size() - 1);
            durationPlayList = durationPlayList(playListInput);
            if (durationPlayList > cdtTimer && (durationPlayList < cdtTimer + MIN_MS)) {            //durata maggiore di cdtTime, ma minore di cdtTime + 1minuto
                Collections.shuffle(playListInput);
                return playListInput;
            } else if(durationPlayList < cdtTimer){                                                 //durata minore di cdtTime
                for (Mp3Data mp3Data : listMp3) {
                    if ((mp3Data.getMp3Duration() + durationPlayList) > cdtTimer && (mp3Data.getMp3Duration() + durationPlayList) <= (cdtTimer + MIN_MS)) {
                        // Returned without a shuffle, so the swapped-in track plays last.
                        playListInput.add(mp3Data);
                        return playListInput;
                    } else if ((mp3Data.getMp3Duration() + durationPlayList) > (cdtTimer + (MIN_MS * 5))){
                        break;
                    }
                }
                // No remaining track fits the gap, so the dropped one comes back.
                playListInput.add(dropped);
                Collections.shuffle(playListInput);
            }
        }
        else if (durationPlayList == cdtTimer)
        {
            Collections.shuffle(playListInput);
            return playListInput;
        }

        Collections.shuffle(playListInput);
        return playListInput;
    }

    /**
     * Sum of track durations in ms.
     */
    private int durationPlayList(ArrayList<Mp3Data> playListMp3){
        int duration = 0;
        for (Mp3Data mp3Data : playListMp3) {
            duration += mp3Data.getMp3Duration();
        }
        return duration;
    }
}
