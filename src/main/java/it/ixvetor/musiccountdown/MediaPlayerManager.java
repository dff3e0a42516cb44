/*
 * Plays a playlist with one MediaPlayer, walking it by an index, and posts a message code to the
 * handler on every start, play and pause before acting on the player. setMp3PlayList must come
 * first, since it builds the player, and setHandler before any start, play or pause. When a track
 * ends the next one starts on its own, up to the last.
 */
package it.ixvetor.musiccountdown;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class MediaPlayerManager implements Serializable{
   private static final long serialVersionUID = 2;
   private static final int START = 0;
   private static final int PLAY = 1;
   private static final int PAUSA = 2;
   private static final int NXT_TRACK = 3;
   private static final int PRV_TRACK = 4;
   private MediaPlayer mp;
   private Message msg;
   private Handler handler;
   private ArrayList<Mp3Data> mp3PlayList;
   /**
    * Index of the current track in the playlist; 0 after START.
    */
   private int mp3Count = 0;

   public void setMp3PlayList(final ArrayList<Mp3Data> mp3PlayList) {
      this.mp3PlayList = mp3PlayList;
      // A previous player is released so only one exists per manager.
      if (mp != null)
         mp.release();
      mp = new MediaPlayer();
      mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
         @Override
         public void onCompletion(MediaPlayer mp) {
            if (mp3Count + 1 < mp3PlayList.size()) {
               mp3Count++;
               try {
                  startPlayer(NXT_TRACK);
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
      });
   }

   public void setHandler(Handler handler) {
      this.handler = handler;
   }

   public void startPlayer(int selTrack) throws IOException {
      msg = handler.obtainMessage(selTrack);
      handler.sendMessage(msg);
      // START rewinds to the first track; other codes play the index already set by the caller.
      if (selTrack == START)
         mp3Count = 0;
      try {
         mp.reset();
         mp.setDataSource(mp3PlayList.get(mp3Count).getMp3Uri());
         mp.prepare();
         mp.start();
      } catch (IllegalArgumentException | IllegalStateException e) {
         e.printStackTrace();
      }
   }

   public void nextTrack() {
      mp3Count++;
      try {
         startPlayer(NXT_TRACK);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public void previousTrack() {
      // The index must stay within the list, as get throws otherwise.
      mp3Count--;
      try {
         startPlayer(PRV_TRACK);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public void playTrack() {
      msg = handler.obtainMessage(PLAY);
      handler.sendMessage(msg);
      mp.start();

   }

   public void pauseTrack() {
      msg = handler.obtainMessage(PAUSA);
      handler.sendMessage(msg);
      mp.pause();
   }

   public void stopTrack() {
      mp.release();
   }
}
