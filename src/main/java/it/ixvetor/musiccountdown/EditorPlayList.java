/*
 * Lets the user build a playlist from the device library toward a target time. It loads the tracks
 * sorted by title into one list that the adapter keeps, refills that same list for each sort
 * button, and shows the running total of ticked tracks through a handler the adapter posts to. OK
 * hands the picks to the player as a PlayListData, while cancel and back return to the start
 * screen.
 */
package it.ixvetor.musiccountdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class EditorPlayList extends Activity {

    /**
     * Order codes passed to Mp3Manager, which uses the same numbers; DURATA also matches the
     * message code 1 sent by the adapter.
     */
    private static final int TITOLO = 0;
    private static final int DURATA = 1;
    private static final int ALBUM = 4;
    private ArrayList<Mp3Data> listMp3 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_play_list);

        // The caller must supply a Time extra; it is formatted with the same converter as track
        // durations.
        int timeSelected = getIntent().getExtras().getInt("Time");

        TextView txtTargetTime = findViewById(R.id.txtTargetTime);

        txtTargetTime.setText(TimeConverter.timeConverter(timeSelected));

        final TextView txtActualTime = findViewById(R.id.txtActualTime);

        final Mp3Manager mp3Manager = new Mp3Manager(this);

        listMp3 = mp3Manager.getListMp3(TITOLO);

        final ListView listMp3Library = findViewById(R.id.listMp3Library);

        final EditorMp3LibraryAdapter editorMp3LibraryAdapter = new EditorMp3LibraryAdapter(this, R.layout.editor_mp3_item, listMp3);

        listMp3Library.setAdapter(editorMp3LibraryAdapter);

        Button btEditorCancel = findViewById(R.id.btEditorCancel);

        btEditorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent musicCountDownIntent = new Intent(EditorPlayList.this, MusicCountDown.class);
                startActivity(musicCountDownIntent);
                finish();
            }
        });

        Button btEditorOk = findViewById(R.id.btEditorOk);

        btEditorOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent playListIntent = new Intent(EditorPlayList.this, MusicPlayer.class);

                // Nothing happens while no track is ticked; this screen is not finished, so back
                // from the player returns to it.
                if (EditorMp3LibraryAdapter.getPlayListCreatedMp3() != null) {
                    PlayListData playListData = new PlayListData();
                    // The title is the formatted total of the picked durations.
                    playListData.setTitlePlayList(EditorMp3LibraryAdapter.getPlayListCreateTitle());
                    // The list is shuffled once in the null check and once here, and this second
                    // order is what the player gets.
                    playListData.setMp3PlayList(EditorMp3LibraryAdapter.getPlayListCreatedMp3());
                    playListIntent.putExtra("PlayListSelected", playListData);
                    startActivity(playListIntent);
                }
            }
        });

        Button btSortDurata = findViewById(R.id.btSortDurata);

        btSortDurata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is refilled in place rather than replaced because the adapter holds
                // this very instance; ticks follow by title.
                listMp3.clear();
                listMp3.addAll(mp3Manager.getListMp3(DURATA));
                editorMp3LibraryAdapter.notifyDataSetChanged();
                listMp3Library.smoothScrollToPosition(0);
            }
        });

        Button btSortTitle = findViewById(R.id.btSortTitle);

        btSortTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listMp3.clear();
                listMp3.addAll(mp3Manager.getListMp3(TITOLO));
                editorMp3LibraryAdapter.notifyDataSetChanged();
                listMp3Library.smoothScrollToPosition(0);
            }
        });

        Button btSortAlbum = findViewById(R.id.btSortAlbum);

        btSortAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listMp3.clear();
                listMp3.addAll(mp3Manager.getListMp3(ALBUM));
                editorMp3LibraryAdapter.notifyDataSetChanged();
                listMp3Library.smoothScrollToPosition(0);
            }
        });

        // Only message code 1 is handled; arg1 carries the total in milliseconds.
        Handler handlerTime = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case DURATA:
                        txtActualTime.setText(TimeConverter.timeConverter(msg.arg1));
                        break;
                }
            }
        };

        // Registered at the end of onCreate, before any tick click can arrive.
        EditorMp3LibraryAdapter.setHandlerTime(handlerTime);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent(EditorPlayList.this, MusicCountDown.class);
        startActivity(returnIntent);
        finish();
    }

}
