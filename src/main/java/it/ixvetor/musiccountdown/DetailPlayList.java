/*
 * Shows the tracks of one playlist handed over as a serialized extra, and lets the user go back or
 * pass that same playlist on to the player screen under the same extra key.
 */
package it.ixvetor.musiccountdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class DetailPlayList extends Activity {


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_detail_play_list);

      // The caller must put a PlayListData under this key; it is final so the select listener
      // below can capture it.
      final PlayListData playListData = (PlayListData) getIntent().getSerializableExtra("PlayListSelected");

      ListView lstPlayListDetail = findViewById(R.id.lstPlayListDetail);

      PlayListDetailAdapter playListDetailAdapter = new PlayListDetailAdapter(this, R.layout.detail_playlist_item,
         playListData.getMp3PlayList());

      lstPlayListDetail.setAdapter(playListDetailAdapter);

      Button btBackPlayList = findViewById(R.id.btBackPlayList);
      Button btSelectPlayList = findViewById(R.id.btSelectPlayList);

      btBackPlayList.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
               finish();
         }
      });

      // Built once; a repeat click writes the same key again, replacing the earlier value.
      final Intent playListIntent = new Intent(this, MusicPlayer.class);

      btSelectPlayList.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

               Bundle dataBundle = new Bundle();
               dataBundle.putSerializable("PlayListSelected", playListData);
               playListIntent.putExtras(dataBundle);
               startActivity(playListIntent);
               // Finishing after the start drops this screen from the back stack, so back from the
               // player skips it.
               finish();
         }
      });
   }
}
