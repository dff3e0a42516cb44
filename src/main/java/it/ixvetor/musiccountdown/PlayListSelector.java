/*
 * Shows five candidate playlists for the countdown time passed in the launching intent's "Time"
 * extra. The library loaded by Mp3Manager is given to one PlayListGenerator, and the lists it
 * produces fill a ListView. A refresh button regenerates them and a back button returns to
 * MusicCountDown. A static flag lets other code ask this screen to close itself the next time it
 * resumes.
 */
package it.ixvetor.musiccountdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class PlayListSelector extends Activity {

    /**
     * Static, so setAutoClose works without a reference to this activity.
     */
    private static boolean autoClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list_selector);

        Bundle mBundle = getIntent().getExtras();
        int cdtTime = mBundle.getInt("Time");

        ArrayList<Mp3Data> mp3DataArrayList;

        Mp3Manager mp3Manager = new Mp3Manager(this);
        mp3DataArrayList = mp3Manager.getListMp3(1);

        final PlayListGenerator playListGenerator = new PlayListGenerator();
        playListGenerator.setParameters(cdtTime, mp3DataArrayList);

        final ArrayList<PlayListData> playList = new ArrayList<>();
        playList.addAll(playListGenerator.genPlayList(5));

        ListView lstPlayList = findViewById(R.id.lstPlayList);
        final PlayListAdapter playListAdapter = new PlayListAdapter(this, R.layout.play_list_item, playList);
        lstPlayList.setAdapter(playListAdapter);

        Button btBackSelTime = findViewById(R.id.btBackSelTime);
        btBackSelTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mcdIntent = new Intent(PlayListSelector.this ,MusicCountDown.class);
                startActivity(mcdIntent);
                PlayListSelector.this.finish();
            }
        });

        Button btRefreshPlaylist = findViewById(R.id.btRefreshPlaylist);
        btRefreshPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list object the adapter holds is cleared and refilled in place, so
                // notifyDataSetChanged shows the new playlists.
                playList.clear();
                playList.addAll(playListGenerator.genPlayList(5));
                playListAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (autoClose){
            // Reset before navigating, so one request closes the screen only once.
            autoClose = false;
            Intent mcdIntent = new Intent(PlayListSelector.this ,MusicCountDown.class);
            startActivity(mcdIntent);
            PlayListSelector.this.finish();
        }
    }

    public static void setAutoClose(boolean autoClose) {
        PlayListSelector.autoClose = autoClose;
    }
}
