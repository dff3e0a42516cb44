/*
 * Reads the device's music files from the media store into Mp3Data lists in a chosen order.
 * getListMp3 runs a fresh query on each call, copies each row and closes the cursor, keeping only
 * measured files whose path ends in mp3.
 */
package it.ixvetor.musiccountdown;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class Mp3Manager {
   /**
    * Column indexes into the projection below: title 0, duration 1, path 2, artist 3, album 4; the
    * order codes reuse 0, 1 and 4.
    */
   private static final int ALBUM = 4;
   private static final int TITLE = 0;
   private static final int DURATA = 1;
   private static final int PATH = 2;
   private static final int ARTIST = 3;
   private Cursor mp3Cursor;
   private Context context;

   public Mp3Manager(Context context) {
      this.context = context;
   }

   private void setMp3Cursor(int order) {
      Uri mp3Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
      String[] listColums = new String[]{"title", "duration", MediaStore.Audio.AudioColumns.DATA, "artist", MediaStore.Audio.AudioColumns.ALBUM};
      // Only rows the store marks as music are returned.
      String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
      String sortOrder;

      switch (order) {
         case DURATA:
            sortOrder = MediaStore.Audio.Media.DURATION + " COLLATE LOCALIZED ASC";
            break;
         case TITLE:
            sortOrder = MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC";
            break;
         case ALBUM:
            sortOrder = MediaStore.Audio.Media.ALBUM + " COLLATE LOCALIZED ASC";
            break;
         // An unknown order code falls back to duration order.
         default:
            sortOrder = MediaStore.Audio.Media.DURATION + " COLLATE LOCALIZED ASC";
            break;
      }

      mp3Cursor = context.getContentResolver().query(mp3Uri, listColums, selection, null, sortOrder);
   }

   private boolean checkExtMp3(String nameFile) {
      boolean isMp3 = false;
      // Compares the last three characters case-blind, so Song.MP3 passes and song.mp4 does not.
      String string = nameFile.substring(nameFile.length() - 3, nameFile.length());
      if (string.toLowerCase().equals("mp3")) {
         isMp3 = true;
      }
      return isMp3;
   }

   public ArrayList<Mp3Data> getListMp3(int order) {
      ArrayList<Mp3Data> mp3ListOutput = new ArrayList<>();
      setMp3Cursor(order);
      // On an empty result the cursor reports after-last at once, so the loop is skipped and an
      // empty list comes back.
      mp3Cursor.moveToFirst();
      while (!mp3Cursor.isAfterLast()) {
         Mp3Data mp3Data = new Mp3Data();
         mp3Data.setMp3Name(mp3Cursor.getString(TITLE));
         // Duration in milliseconds; it is null for a file not measured yet, which is left out below.
         mp3Data.setMp3Duration(mp3Cursor.getInt(DURATA));
         mp3Data.setMp3Uri(mp3Cursor.getString(PATH));
         mp3Data.setMp3Artist(mp3Cursor.getString(ARTIST));
         mp3Data.setMp3Album(mp3Cursor.getString(ALBUM));
         // Only measured paths ending in mp3 are kept, so the list can be shorter than the cursor.
         if (!mp3Cursor.isNull(DURATA) && checkExtMp3(mp3Cursor.getString(PATH))) {
            mp3ListOutput.add(mp3Data);
         }
         mp3Cursor.moveToNext();
      }
      // The cursor is closed here, so each call needs its own query from setMp3Cursor.
      mp3Cursor.close();
      return mp3ListOutput;
   }
}
