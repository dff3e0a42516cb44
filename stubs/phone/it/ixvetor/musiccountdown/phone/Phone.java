/*
 * Stand-in for what the phone supplies under Robolectric: the device's music library
 * (MediaStore's "media" provider, backed by an in-memory SQLite table filled from a library
 * file), the playback of those files and of the app's alert sounds (ShadowMediaPlayer told each
 * one), and a ring volume above zero so that alert ringtones sound.
 *
 * Library file: one track a line, title|duration in ms|path|artist|album|is_music; an empty
 * duration is a file that the scanner has not measured yet.
 */
package it.ixvetor.musiccountdown.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;

import it.ixvetor.musiccountdown.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Phone {

    /** The library file shipped beside this stand-in. */
    public static final String LIBRARY = "stubs/phone/library.txt";

    /** Installs the phone's parts with the tracks of the given library file. */
    public static void install(String library) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (String line : Files.readAllLines(Paths.get(library), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty())
                continue;
            String[] field = line.split("\\|");
            ContentValues track = new ContentValues();
            track.put("title", field[0]);
            Integer duration = field[1].isEmpty() ? null : Integer.valueOf(field[1]);
            track.put("duration", duration);
            track.put("_data", field[2]);
            track.put("artist", field[3]);
            track.put("album", field[4]);
            track.put("is_music", Integer.parseInt(field[5]));
            provider.db.insert("audio", null, track);
            if (duration != null)
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(field[2]), new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
        for (int which = 0; which < 3; which++)
            ShadowMediaPlayer.addMediaInfo(alertSound(which), new ShadowMediaPlayer.MediaInfo(500, 0));
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
    }

    /** The alert sound that AudioAlertManager plays: 0 half playlist, 1 last track, 2 end. */
    public static DataSource alertSound(int which) {
        Context context = RuntimeEnvironment.getApplication();
        return DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + new int[]{R.raw.alert_half_playlist, R.raw.alert_last_track, R.raw.alert_end_playlist}[which]));
    }

    /** MediaStore's audio table: answers a query with the caller's projection, selection and order. */
    public static class MediaProvider extends ContentProvider {

        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, duration INTEGER,"
                    + " _data TEXT, artist TEXT, album TEXT, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
