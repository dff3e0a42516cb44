/*
 * Backs the library list of the playlist editor: each row shows a track with a tick box, and
 * ticking adds the track to a pick list while a running total of the picked durations goes to a
 * handler. The pick list and handler are static, so every instance shares them, and the editor
 * screen reads the picks through the static methods. The constructor clears the picks, and the
 * handler must be set before the first tick. Tick state is kept by track title, not by row, so it
 * survives re-sorting of the backing list.
 */
package it.ixvetor.musiccountdown;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorMp3LibraryAdapter extends ArrayAdapter<Mp3Data> {
   /**
    * Tick state per track title, seeded false for every title in the constructor's list; tracks
    * sharing a title share one entry.
    */
   private final Map<String, Boolean> chkBoxStatus = new HashMap<>();
   private int resource;
   private LayoutInflater inflater;
   private static ArrayList<Mp3Data> playListCreated = new ArrayList<>();
   /**
    * Running total of picked durations in milliseconds, held per instance and sent as arg1 of
    * message 1.
    */
   private int timeSelect;
   private static Handler handlerTime = null;
   private Message msg;

   public EditorMp3LibraryAdapter(Context context, int resource, List<Mp3Data> objects) {
      super(context, resource, objects);
      this.resource = resource;
      inflater = LayoutInflater.from(context);
      for (int i = 0; i < objects.size(); i++) {
         chkBoxStatus.put(objects.get(i).getMp3Name(), false);
      }
      // A new editor starts with no picks even though the list outlives earlier adapters.
      playListCreated.clear();
   }

   @Override
   public View getView(int position, View v, ViewGroup parent) {
      final Mp3Data mp3Data = getItem(position);
      ViewHolder viewHolder;
      if (v == null) {
         v = inflater.inflate(resource, parent, false);
         viewHolder = new ViewHolder();
         viewHolder.txtEditorTitleMp3 = v.findViewById(R.id.txtPlayListEditorTitleMp3);
         viewHolder.txtEditorArtistMp3 = v.findViewById(R.id.txtPlayListEditorArtistMp3);
         viewHolder.txtEditorAlbumMp3 = v.findViewById(R.id.txtPlayListEditorAlbumMp3);
         viewHolder.txtEditorDurationMp3 = v.findViewById(R.id.txtPlayListEditorDurationMp3);
         viewHolder.chkEditorMp3 = v.findViewById(R.id.chkEditorMp3);
         v.setTag(viewHolder);
      } else {
         viewHolder = (ViewHolder) v.getTag();
      }

      viewHolder.txtEditorTitleMp3.setText(mp3Data.getMp3Name());
      viewHolder.txtEditorArtistMp3.setText(mp3Data.getMp3Artist());
      viewHolder.txtEditorAlbumMp3.setText(mp3Data.getMp3Album());
      viewHolder.txtEditorDurationMp3.setText(TimeConverter.timeConverter(mp3Data.getMp3Duration()));
      // The state is restored from the map because a recycled view still shows the tick of its
      // previous row.
      viewHolder.chkEditorMp3.setChecked(chkBoxStatus.get(mp3Data.getMp3Name()));

      // A click listener, not a change listener, so the setChecked above does not touch the total;
      // it is set anew on each bind to point at this row's track.
      viewHolder.chkEditorMp3.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  if (chkBoxStatus.get(mp3Data.getMp3Name())) {
                     chkBoxStatus.put(mp3Data.getMp3Name(), false);
                     // A sort reloads the rows as new objects, so the pick is found by name, the key of the ticks.
                     for (Mp3Data picked : playListCreated) {
                        if (picked.getMp3Name().equals(mp3Data.getMp3Name())) {
                           playListCreated.remove(picked);
                           // Running total in milliseconds: the pick's own duration goes, also when
                           // another track with its title was clicked. Ticking 180000 and 240000
                           // and then unticking the first leaves 240000.
                           timeSelect = timeSelect - picked.getMp3Duration();
                           break;
                        }
                     }
                     msg = handlerTime.obtainMessage(1, timeSelect, 0);
                     handlerTime.sendMessage(msg);
                  } else {
                     chkBoxStatus.put(mp3Data.getMp3Name(), true);
                     // Ticking 180000 and then 240000 sends 180000 and then 420000 to the handler.
                     playListCreated.add(mp3Data);
                     timeSelect = timeSelect + mp3Data.getMp3Duration();
                     msg = handlerTime.obtainMessage(1, timeSelect, 0);
                     handlerTime.sendMessage(msg);
                  }
               }
      });

      return v;
   }

   private class ViewHolder {

      TextView txtEditorTitleMp3;
      TextView txtEditorArtistMp3;
      TextView txtEditorAlbumMp3;
      TextView txtEditorDurationMp3;
      CheckBox chkEditorMp3;
   }

   /**
    * Returns null when nothing is picked, otherwise the shared list itself, shuffled in place, so
    * each call reorders it again.
    */
   public static ArrayList<Mp3Data> getPlayListCreatedMp3() {

      ArrayList<Mp3Data> playListCreate = null;

      if (playListCreated.size() > 0) {
         Collections.shuffle(playListCreated);
         playListCreate = playListCreated;
      }

      return playListCreate;
   }


   /**
    * Sums the picked durations and formats them; with no picks it returns the zero string without
    * calling the converter.
    */
   public static String getPlayListCreateTitle() {
      String timeCount = "00:00:00";

      if (playListCreated.size() > 0) {

         int duration = 0;

         for (Mp3Data mp3Data : playListCreated) {
            duration = duration + mp3Data.getMp3Duration();
         }
         timeCount = TimeConverter.timeConverter(duration);
      }

      return timeCount;
   }


   public static void setHandlerTime (Handler handler){
      handlerTime = handler;
   }
}
