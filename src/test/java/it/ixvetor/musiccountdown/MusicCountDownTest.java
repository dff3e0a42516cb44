/*
 * Tests the main screen. It counts the library's MP3 tracks and their total time, lets a tapped
 * time field follow touches on the time dial, swaps the time dial for the option dial, and routes
 * taps on the option dial's sectors. The top sector opens PlayListSelector and the right one
 * EditorPlayList, each with the set time in milliseconds as "Time"; the left one shows the
 * reminder dialog. Times are entered by writing the hour, minute and second fields directly before
 * the dial is used.
 */
package it.ixvetor.musiccountdown;

import static it.ixvetor.musiccountdown.App.idle;
import static it.ixvetor.musiccountdown.App.nextStarted;
import static it.ixvetor.musiccountdown.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import it.ixvetor.musiccountdown.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class MusicCountDownTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void install() throws Exception {
        App.install(Phone.LIBRARY);
    }

    private MusicCountDown launch() {
        // Starts the activity from the package's launcher intent, as the home screen would.
        return App.start(MusicCountDown.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    private static void touch(View dial, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends one touch event with the given action at view coordinates x, y, with the down time
        // and event time both set to now.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int background(View view) {
        // Returns the drawable resource the background was created from, which is how the selected
        // and normal states are told apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheMp3MusicTracksAndTheirTime() {
        MusicCountDown activity = launch();
        // The count is zero-padded to three digits, and 00:19:35 is 1175 s, the sum of the six
        // tracks.
        assertEquals("006", text(activity, R.id.txtNumBrani));
        assertEquals("00:19:35", text(activity, R.id.txtTimeTotBrani));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withNoMp3ToastsIt() throws Exception {
        File empty = File.createTempFile("library", ".txt");
        // The only entry is an .ogg file, so no MP3 is found, the counts read 000 and 00:00:00,
        // and a toast says so.
        Files.write(empty.toPath(), "Suono|3000|/sdcard/suono.ogg|-|-|1\n".getBytes());
        App.install(empty.getPath());
        MusicCountDown activity = launch();
        assertEquals("000", text(activity, R.id.txtNumBrani));
        assertEquals("00:00:00", text(activity, R.id.txtTimeTotBrani));
        assertEquals("Non ho trovato MP3 sul tuo dispositivo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedFieldFollowsTheTimeDial() {
        MusicCountDown activity = launch();
        TextView hours = activity.findViewById(R.id.txtHours);
        hours.setText("05");
        hours.performClick();
        // The tapped field gets the selected border and the minutes field keeps the normal one.
        assertEquals(R.drawable.bordo_select, background(hours));
        assertEquals(R.drawable.bordo_normal, background(activity.findViewById(R.id.txtMin)));
        // The bar shows the hours value 05 as 30 and later 15 as 90, six steps of progress per
        // unit.
        assertEquals(30, ((ProgressBar) activity.findViewById(R.id.prgCircularBar)).getProgress());
        assertEquals(activity.getString(R.string.select_hours), ShadowToast.getTextOfLatestToast());

        View dial = activity.findViewById(R.id.imgTimeControl);
        // The middle of the right edge is a quarter turn from the top. The first move there leaves
        // the field at 05, and the second sets it to 15, a quarter of 60.
        touch(dial, MotionEvent.ACTION_MOVE, dial.getWidth(), dial.getHeight() / 2f);
        assertEquals("05", text(activity, R.id.txtHours));
        touch(dial, MotionEvent.ACTION_MOVE, dial.getWidth(), dial.getHeight() / 2f);
        assertEquals("15", text(activity, R.id.txtHours));
        assertEquals(90, ((ProgressBar) activity.findViewById(R.id.prgCircularBar)).getProgress());
        // A point just left of the top is almost a full turn and reads as 59, while the minutes
        // field still shows 00.
        touch(dial, MotionEvent.ACTION_MOVE, dial.getWidth() / 2f - 1, 0);
        assertEquals("59", text(activity, R.id.txtHours));
        assertEquals("00", text(activity, R.id.txtMin));
    }

    @Test
    public void theOptionButtonSwapsTheDials() {
        MusicCountDown activity = launch();
        View button = activity.findViewById(R.id.btTimeOption);
        // The first press shows the option dial, hides the time dial and gives the button the time
        // image; the second press reverses all three.
        button.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgOptionControl).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgTimeControl).getVisibility());
        assertEquals(R.drawable.bt_time_selector, background(button));
        button.performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgOptionControl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgTimeControl).getVisibility());
        assertEquals(R.drawable.bt_option_selector, background(button));
    }

    /** Sets the time, taps the option dial at (x, y) in its size and returns what opens. */
    private Intent optionDial(String hh, String mm, String ss, float x, float y) {
        MusicCountDown activity = launch();
        ((TextView) activity.findViewById(R.id.txtHours)).setText(hh);
        ((TextView) activity.findViewById(R.id.txtMin)).setText(mm);
        ((TextView) activity.findViewById(R.id.txtSec)).setText(ss);
        activity.findViewById(R.id.btTimeOption).performClick();
        View dial = activity.findViewById(R.id.imgOptionControl);
        // x and y are fractions of the dial's size, so (0.5, 0) is the top middle, (1, 0.5) the
        // right middle and (0, 0.5) the left middle.
        touch(dial, MotionEvent.ACTION_DOWN, x * dial.getWidth(), y * dial.getHeight());
        // Runs up to one second of queued and scheduled main-looper work before reading what was
        // started.
        idle(1000);
        Intent started = nextStarted();
        // The screen finishes exactly when it starts another one.
        assertEquals(started != null, activity.isFinishing());
        return started;
    }

    @Test
    public void theTopSectorOpensTheSelectorForTheTime() {
        Intent selector = optionDial("00", "05", "30", 0.5f, 0);
        assertEquals(PlayListSelector.class.getName(), selector.getComponent().getClassName());
        // 00:05:30 is 330 s, passed as 330000 ms.
        assertEquals(330000, selector.getIntExtra("Time", 0));
        // A time equal to the library total, 19:35, is sent as -1. The time 1:37, shorter than the
        // shortest track (Eco at 1:38), is sent as -2; PlayListGeneratorTest shows these ask for
        // the whole library and a single first track. A tap at 0.6 still falls in the top sector,
        // and a zero time opens nothing.
        assertEquals(-1, optionDial("00", "19", "35", 0.5f, 0).getIntExtra("Time", 0));
        assertEquals(-2, optionDial("00", "01", "37", 0.6f, 0).getIntExtra("Time", 0));
        assertNull(optionDial("00", "00", "00", 0.5f, 0));
    }

    @Test
    public void theRightSectorOpensTheEditorForTheTime() {
        Intent editor = optionDial("01", "02", "03", 1, 0.5f);
        assertEquals(EditorPlayList.class.getName(), editor.getComponent().getClassName());
        // 01:02:03 is 3600 + 120 + 3 = 3723 s.
        assertEquals(3723000, editor.getIntExtra("Time", 0));
    }

    @Test
    public void theLeftSectorChoosesTheRemindersAndPlaysThem() {
        final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer the app creates, so the latest one is the reminder sound just
        // played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        assertNull(optionDial("00", "05", "00", 0, 0.5f));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each of the first three items switches its reminder on in the shared array and plays
        // that reminder's sound.
        for (int which = 0; which < 3; which++) {
            shadowOf(dialog).clickOnItem(which);
            assertTrue(MusicCountDown.getOptionReminder()[which]);
            ShadowMediaPlayer alert = players.get(players.size() - 1);
            assertEquals(Phone.alertSound(which), alert.getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, alert.getState());
        }
        int played = players.size();
        // A second tap on item 1 switches it off and plays nothing, so no new player appears.
        shadowOf(dialog).clickOnItem(1);
        assertFalse(MusicCountDown.getOptionReminder()[1]);
        assertEquals(played, players.size());
    }
}
