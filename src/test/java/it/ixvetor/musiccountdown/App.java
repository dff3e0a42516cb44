/*
 * Helpers shared by the Robolectric screen tests. install loads a track library and clears statics
 * that earlier tests may have set: the reminder switches, the start-player flag and the selector's
 * auto-close flag. start takes an activity through its lifecycle to a usable screen. The other
 * helpers read views, run main-looper work, send notification-button broadcasts, and build or
 * unpack PlayListData intents under the "PlayListSelected" extra. Call install before start so
 * that a new activity finds the fresh library and flags.
 */
package it.ixvetor.musiccountdown;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.ixvetor.musiccountdown.phone.Phone;

/** What the screen tests start from: the phone's stand-in, with the app's statics reset. */
class App {

    static void install(String library) throws IOException {
        Phone.install(library);
        // Arrays.fill writes into the array the getter returns. Other tests read and set reminders
        // through that same getter, so this switches off any reminders left on by an earlier test.
        Arrays.fill(MusicCountDown.getOptionReminder(), false);
        MusicCountDown.setStartPlayer(false);
        PlayListSelector.setAutoClose(false);
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup drives the activity through create, start and resume until it is visible, so its
        // views exist and accept clicks.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static Intent nextStarted() {
        // Each call takes the next recorded start from the queue. It returns null when none is
        // left, which the tests use to assert that nothing opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle(long ms) {
        // Advances the paused main looper by ms and runs every task due by then; idle(0) runs only
        // what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity activity, int id) {
        // The cast assumes the view with this id is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A press on one of the notification's buttons, as its pending intent sends it. */
    static void remote(int option) {
        Context context = RuntimeEnvironment.getApplication();
        // An explicit broadcast to the receiver carrying the "Option" number. The tests use 1 to
        // play, 2 to pause, 3 for next, 4 for previous and 5 to close, and idle(0) then delivers
        // it.
        context.sendBroadcast(new Intent(context, StatusBarControl.ButtonReceiver.class).putExtra("Option", option));
        idle(0);
    }

    static int duration(List<Mp3Data> mp3) {
        // Sums track durations in milliseconds as an int.
        int duration = 0;
        for (Mp3Data mp3Data : mp3)
            duration += mp3Data.getMp3Duration();
        return duration;
    }

    static List<String> titles(List<Mp3Data> mp3) {
        List<String> titles = new ArrayList<>();
        for (Mp3Data mp3Data : mp3)
            titles.add(mp3Data.getMp3Name());
        return titles;
    }

    static PlayListData playListIn(Intent intent) {
        // Casts the serializable extra back; this is null when the intent has no play list.
        return (PlayListData) intent.getSerializableExtra("PlayListSelected");
    }

    /** The shortest tracks of the library, titled with their total time as the app does. */
    static PlayListData playList(int tracks) {
        // getListMp3(1) returns the tracks in duration order, so the first ones are the shortest.
        // subList is only a view, so it is copied into a new ArrayList, and a count larger than
        // the library throws. With 3 tracks the title is 98 + 131 + 185 s = 414 s, "00:06:54".
        ArrayList<Mp3Data> mp3 = new ArrayList<>(new Mp3Manager(RuntimeEnvironment.getApplication()).getListMp3(1).subList(0, tracks));
        PlayListData playListData = new PlayListData();
        playListData.setMp3PlayList(mp3);
        playListData.setTitlePlayList(TimeConverter.timeConverter(duration(mp3)));
        return playListData;
    }

    static Intent withPlayList(Class<?> activity, PlayListData playListData) {
        // Puts the play list under the same extra key that playListIn reads back.
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("PlayListSelected", playListData);
    }
}
