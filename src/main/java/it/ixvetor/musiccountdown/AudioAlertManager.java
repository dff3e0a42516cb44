/*
 * Plays one of three bundled alert sounds through the system ringtone service, one method per
 * alert, each building a resource URI from the app package and a raw resource id.
 */
package it.ixvetor.musiccountdown;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class AudioAlertManager {
   /**
    * Holds only the most recently started alert; each play call replaces it with a new Ringtone.
    */
   private Ringtone ringtone;
   private Context context;

   public AudioAlertManager(Context context) {
      this.context = context;
   }

   public void playHalfPlaylist() {
      ringtone = RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + R.raw.alert_half_playlist));
      ringtone.play();
   }

   public void playLastTrack() {
      ringtone = RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + R.raw.alert_last_track));
      ringtone.play();
   }

   public void playEndPlaylist() {
      ringtone = RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + R.raw.alert_end_playlist));
      ringtone.play();
   }
}
