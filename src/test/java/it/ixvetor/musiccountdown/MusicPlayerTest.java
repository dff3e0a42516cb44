/*
 * Tests MusicPlayer on the four shortest library tracks: the track details and remaining time
 * shown, play and pause, next and previous, tracks ending on their own, reminder sounds, the
 * status-bar notification and its buttons, and the back key. Every MediaPlayer the app creates is
 * recorded; the first is made during setup, plays the music and takes each new track, while later
 * ones are reminder sounds. The remaining time counts down only while playing. After a change of
 * track it reads the tracks still to play less one second, so Cielo + Alba + Fiume = 530 s is
 * shown as 00:08:49.
 */
package it.ixvetor.musiccountdown;

import static it.ixvetor.musiccountdown.App.idle;
import static it.ixvetor.musiccountdown.App.remote;
import static it.ixvetor.musiccountdown.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.ixvetor.musiccountdown.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private PlayListData playList;
    private ActivityController<MusicPlayer> controller;
    private MusicPlayer player;
    /**
     * The first player created, which plays every track.
     */
    private ShadowMediaPlayer music;

    /** Plays the four shortest tracks: Eco 1:38, Cielo 2:11, Alba 3:05, Fiume 3:34, 10:28 in all. */
    @Before
    public void open() throws Exception {
        App.install(Phone.LIBRARY);
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        playList = App.playList(4);
        controller = Robolectric.buildActivity(MusicPlayer.class, App.withPlayList(MusicPlayer.class, playList)).setup();
        player = controller.get();
        // Read after setup, so the music player must already exist once the activity has started.
        music = players.get(0);
    }

    private void click(int button) {
        // Runs queued looper work after the click so that its effect can be asserted.
        player.findViewById(button).performClick();
        idle(0);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String notified() {
        // The title of the first posted notification, which carries the track position such as
        // (1/4).
        return notifications().get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    private String track(int index) {
        // The path the music player is expected to be given for that track.
        return playList.getMp3PlayList().get(index).getMp3Uri();
    }

    private void assertShows(String title, String count, String remaining) {
        assertEquals(title, text(player, R.id.txtTitleTrack));
        assertEquals(count, text(player, R.id.txtNumTrack));
        assertEquals(remaining, text(player, R.id.txtTimePlayer));
    }

    @Test
    public void showsTheFirstTrackThenPlaysAndPauses() {
        // Before play the full 628 s shows and no notification exists.
        assertShows("Eco", "1/4", "00:10:28");
        assertEquals("Anna Riva", text(player, R.id.txtArtistTrack));
        assertEquals("Sentieri", text(player, R.id.txtAlbumTrack));
        assertEquals("00:01:38", text(player, R.id.txtDurationTrack));
        assertTrue(notifications().isEmpty());

        click(R.id.btPlayPausa);
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        assertEquals(DataSource.toDataSource(track(0)), music.getDataSource());
        assertEquals("Music CountDown (1/4)", notified());
        assertEquals(R.drawable.bt_pausa, shadowOf(player.findViewById(R.id.btPlayPausa).getBackground()).getCreatedFromResId());
        idle(5000);
        String counted = text(player, R.id.txtTimePlayer);
        // Times are zero-padded HH:MM:SS strings, so string order is time order; after 5 s at most
        // 00:10:24 should remain.
        assertTrue(counted.compareTo("00:10:24") <= 0);

        click(R.id.btPlayPausa);
        assertEquals(ShadowMediaPlayer.State.PAUSED, music.getState());
        idle(5000);
        assertEquals(counted, text(player, R.id.txtTimePlayer));
        // Next is ignored while paused.
        click(R.id.btNextTrack);
        assertEquals("1/4", text(player, R.id.txtNumTrack));

        click(R.id.btPlayPausa);
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        idle(3000);
        assertTrue(text(player, R.id.txtTimePlayer).compareTo(counted) < 0);

        // About 608 s have now played, 20 s short of the 628 s total. The next 30 s therefore run
        // past the last track, the list ends and the full 00:10:28 shows again.
        idle(600000);
        click(R.id.btPlayPausa);
        click(R.id.btPlayPausa);
        idle(30000);
        assertEquals("00:10:28", text(player, R.id.txtTimePlayer));
        click(R.id.btPlayPausa);
        idle(25000);
        // After a fresh start from the top, 25 s of play leave 00:10:02.
        assertEquals("00:10:02", text(player, R.id.txtTimePlayer));
    }

    @Test
    public void anUnreadableFirstTrackStartsNoCountdown() {
        // Setting the first track's source throws, so play starts no countdown, posts no
        // notification and keeps the play image.
        ShadowMediaPlayer.addException(DataSource.toDataSource(track(0)), new IOException("unreadable"));
        click(R.id.btPlayPausa);
        idle(5000);
        assertEquals("00:10:28", text(player, R.id.txtTimePlayer));
        assertTrue(notifications().isEmpty());
        assertEquals(R.drawable.bt_play, shadowOf(player.findViewById(R.id.btPlayPausa).getBackground()).getCreatedFromResId());
    }

    @Test
    public void nextAndPreviousMoveTrackTimeAndNotification() {
        // While stopped, previous and next change nothing; previous on the first track while
        // playing also stays at 1/4.
        click(R.id.btPreviousTrack);
        click(R.id.btNextTrack);
        assertEquals("1/4", text(player, R.id.txtNumTrack));
        click(R.id.btPlayPausa);
        click(R.id.btPreviousTrack);
        assertEquals("1/4", text(player, R.id.txtNumTrack));

        click(R.id.btNextTrack);
        assertShows("Cielo", "2/4", "00:08:49");
        assertEquals(DataSource.toDataSource(track(1)), music.getDataSource());
        assertEquals("Music CountDown (2/4)", notified());
        click(R.id.btPreviousTrack);
        // Back on Eco the full 628 s less one second shows, 00:10:27.
        assertShows("Eco", "1/4", "00:10:27");
        assertEquals("Music CountDown (1/4)", notified());

        click(R.id.btNextTrack);
        click(R.id.btNextTrack);
        click(R.id.btNextTrack);
        // Fiume alone is 214 s, shown as 00:03:33, and next on the last track does nothing.
        assertShows("Fiume", "4/4", "00:03:33");
        click(R.id.btNextTrack);
        assertShows("Fiume", "4/4", "00:03:33");

        idle(100000);
        // 100 s of play take the time from 3:33 to 1:53.
        assertEquals("00:01:53", text(player, R.id.txtTimePlayer));
    }

    @Test
    public void endedTracksMoveOnAndTheRemindersSound() {
        // Switches all three reminders on through the array that App.install clears.
        Arrays.fill(MusicCountDown.getOptionReminder(), true);
        click(R.id.btPlayPausa);
        // Counts the players made before any track ends, so every later one is a reminder sound.
        int alerts = players.size();
        // When Eco's 98 s end, Cielo loads on the same music player and no reminder sounds yet.
        idle(98000);
        assertShows("Cielo", "2/4", "00:08:49");
        assertEquals(DataSource.toDataSource(track(1)), music.getDataSource());
        assertEquals(alerts, players.size());

        // After Cielo's 131 s, Alba plays at 3/4 with 185 + 214 - 1 = 398 s, 00:06:38, and
        // reminder 0 sounds.
        idle(131000);
        assertShows("Alba", "3/4", "00:06:38");
        assertAlert(alerts, 0);

        idle(185000);
        assertShows("Fiume", "4/4", "00:03:33");
        assertAlert(alerts + 1, 1);

        // Fiume's end finishes the list. Eco and the full time return, reminder 2 sounds, exactly
        // three reminder players were made, the button shows play and the notification is gone.
        idle(214000);
        assertShows("Eco", "1/4", "00:10:28");
        assertAlert(alerts + 2, 2);
        assertEquals(alerts + 3, players.size());
        assertEquals(R.drawable.bt_play, shadowOf(player.findViewById(R.id.btPlayPausa).getBackground()).getCreatedFromResId());
        assertTrue(notifications().isEmpty());
    }

    private void assertAlert(int index, int which) {
        // The player created at index must play reminder sound which and must have started.
        assertEquals(Phone.alertSound(which), players.get(index).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(index).getState());
    }

    @Test
    public void theNotificationButtonsDriveThePlayer() {
        click(R.id.btPlayPausa);
        // The options run as follows: 2 pauses, 3 is ignored while paused, 1 plays, 3 and 4 step
        // forward and back, and 5 releases the music player and finishes the activity.
        remote(2);
        assertEquals(ShadowMediaPlayer.State.PAUSED, music.getState());
        remote(3);
        assertEquals("1/4", text(player, R.id.txtNumTrack));
        remote(1);
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        remote(3);
        assertShows("Cielo", "2/4", "00:08:49");
        remote(4);
        assertShows("Eco", "1/4", "00:10:27");

        remote(5);
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
        assertTrue(player.isFinishing());
        // No notification remains once the activity is taken through pause, stop and destroy.
        controller.pause().stop().destroy();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void backWhilePlayingGoesHomeAndTheNotificationBringsThePlayerBack() {
        click(R.id.btPlayPausa);
        // Back while playing sends the user home instead of closing, and the music keeps playing.
        player.onBackPressed();
        Intent home = App.nextStarted();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(player.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());

        // The notification's tap intent opens MusicCountDown, which finishes straight away.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertTrue(App.start(MusicCountDown.class, tap).isFinishing());

        click(R.id.btPlayPausa);
        // Once paused, back closes the player.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void backWhenNotPlayingClosesAndReleasesTheMusic() {
        click(R.id.btPlayPausa);
        click(R.id.btPlayPausa);
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Destroying the closed player releases the music player, leaving it in the END state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
    }
}
