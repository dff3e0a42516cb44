package it.ixvetor.musiccountdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class MusicPlayer extends Activity {
	
	/**
	 * timer is the countdown length in milliseconds; the PLAY message restarts the countdown from
	 * it. mp3Count is the playlist index of the current track and stays -1 until the START message
	 * sets it to 0.
	 */
	private int timer = 0, numTracks, mp3Count = -1; // millisecondi timer
	/**
	 * Millisecond counters that onTick lowers by SEC and shows in the main timer and track
	 * duration views; they must be set before a countdown starts.
	 */
	int timeMp3, timeDisplay;
	
	private AdView mAdView; // Ad Adview id
	
	/** DICHIARAZIONI TIMER */
	private static final int 	DEL_CDT 	= -1,
								PLAY 		= 1,
								PAUSA 		= 2,
								NXT_TRACK 	= 3,
								PRV_TRACK 	= 4,
								REMOTE_PLAY	= 5,
								REMOTE_PAUSA= 6,
								REMOTE_NXT 	= 8,
								REMOTE_PRV	= 7,
								REMOTE_CLOSE= 9,
								START 		= 0,
								SEC 		= 1000;
	
	/**	DICHIARAZIONE DEGLI OGGETTI A LIVELLO DI CLASSE --------------------------------------------------------- */
	private CountDownTimer cdt;
	private PlayListData playListData;
	private MediaPlayerManager mediaPlayerManager;
	private AudioAlertManager audioAlertManager;
	private StatusBarControl statusBarControl;
	/** DICHIARAZIONE DEGLI OGGETTI GRAFICI A LIVELLO DI CLASSE --------------------------------------------------------- */
	private TextView 	txtTimePlayer,
						txtTitleTrack,
						txtArtistTrack,
						txtAlbumTrack,
						txtDurationTrack,
						txtNumTrack;
	
	private Button btPlayPausa;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_player); // layout Activity principale
		
		// Activity creata
		
		statusBarControl = new StatusBarControl(this); // Definizione statusBarControl
		
		/** INIZIALIZZAZIONE E IMPOSTAZIONI OGGETTI GRAFICI DELLA ACTIVITY --------------------------------------------------------- */
		txtTimePlayer		= findViewById(R.id.txtTimePlayer); // Timer valore
		audioAlertManager 	= new AudioAlertManager(getApplicationContext()); // Inizializza AudioAlertManager, il gestore degli alert audio
		Animation animBlink	= AnimationUtils.loadAnimation(this, R.anim.blink); // definizione animazione blink
		
		txtTitleTrack		= findViewById(R.id.txtTitleTrack); // Titolo del mp3
		txtArtistTrack		= findViewById(R.id.txtArtistTrack); // Artita del mp3
		txtAlbumTrack		= findViewById(R.id.txtAlbumTrack); // Album del mp3
		txtDurationTrack	= findViewById(R.id.txtDurationTrack); // Durata del mp3
		txtNumTrack			= findViewById(R.id.txtNumTrack);
		
		btPlayPausa			= findViewById(R.id.btPlayPausa); // Bottone play-pausa

		/** DATI DELLA PLAYLIST E CREAZIONE DEL MEDIAPLAYERMANAGER */
		playListData = (PlayListData) getIntent().getSerializableExtra("PlayListSelected");
		// The playlist must hold at least one track, because updateMp3Info(START) below reads
		// index 0.
		numTracks = playListData.getMp3PlayList().size();
		
		// The title text holds the total playlist duration, written by PlayListAdapter, and is
		// turned into milliseconds here.
		timer = TimeConverter.timeConverter(playListData.getTitlePlayList());
		
		mediaPlayerManager = new MediaPlayerManager();
		mediaPlayerManager.setMp3PlayList(playListData.getMp3PlayList());
		
		txtTimePlayer.setText(playListData.getTitlePlayList());
		
		updateMp3Info(START);
		txtNumTrack.setText("1/" + String.valueOf(numTracks));
			

		/** AZIONE BTNPLAYPAUSA QUANDO VIENE CLICCATO ----------------------------------------------- */	
		btPlayPausa.setTag(START);
		// The button tag drives a small state machine: START -> PLAY <-> PAUSA, and onFinish sets
		// it back to START.
		btPlayPausa.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	
			        	// Controlla il TAG di btnPlayPausa 
			            switch ((Integer)btPlayPausa.getTag()) {
			            	
			            	case START:// Se TAG = 0 cio´ empty
			            		
			            		btPlayPausa.setTag(PLAY); // Imposta il TAG a PLAY
			            		btPlayPausa.setBackgroundResource(R.drawable.bt_pausa); // Imposta limg del bottone a PAUSA
			            		
			            		// onTick counts down from these fields, so they are loaded from
			            		// the on-screen text before the countdown starts.
			            		timeDisplay = TimeConverter.timeConverter(txtTimePlayer.getText().toString());
			            		timeMp3 = TimeConverter.timeConverter(txtDurationTrack.getText().toString());
			            		
			            		try {
			            			// When the first track can't be read nothing plays, so the
			            			// button goes back to play and no countdown or notification starts.
			            			mediaPlayerManager.startPlayer(START);
								} catch (IOException e) {
									e.printStackTrace();
									btPlayPausa.setTag(START);
									btPlayPausa.setBackgroundResource(R.drawable.bt_play);
									break;
								}
			            		
			            		cdTimer(timer); // Avvia il modulo Countdown correttamente impostato
			            		statusBarControl.showNotification(playListData.getMp3PlayList().get(0).getMp3Name(), playListData.getMp3PlayList().size()); // notifica status bar
			            		statusBarControl.playPausaButton(true);
			            		
			            		break;
			                
			            	case PLAY:// Se TAG = 1 cio´ PLAY
			            		
			            		btPlayPausa.setTag(PAUSA); // Imposto il TAG a PAUSA
			            		btPlayPausa.setBackgroundResource(R.drawable.bt_play); // Imposto limg del bottone a PLAY
			            		
			            		// The countdown itself is not cancelled here; that happens when
			            		// the PAUSA message reaches directControlHandler.
			            		mediaPlayerManager.pauseTrack(); // Mette in pausa la traccia audio
			            		txtTimePlayer.startAnimation(animBlink); // ANIMAZIONE timer avvisa che il riproduttore audio ť in pausa
			            		
			            		statusBarControl.playPausaButton(false);
			            		break;
			                
			            	case PAUSA:// Se TAG = 2 cio´ PAUSA
			            		
			            		btPlayPausa.setTag(PLAY); // Imposto il TAG a PLAY
			            		btPlayPausa.setBackgroundResource(R.drawable.bt_pausa); // Imposo l'img del bottone a PAUSA
			            		
			            		// Defionisco le variabili grazie ai dati presenti negli elciamenti alla pausa
			            		timeDisplay = TimeConverter.timeConverter(txtTimePlayer.getText().toString());
			            		timeMp3 = TimeConverter.timeConverter(txtDurationTrack.getText().toString());
			            		
			            		mediaPlayerManager.playTrack(); // Rimuove la pausa dall'audio
			            		if((Integer)btPlayPausa.getTag() == PLAY){ // Se il TAG del bottone e' ancora su PLAY
			            			txtTimePlayer.clearAnimation(); // toglie l'animazione al Timer
			            		}
			            		
			            		statusBarControl.playPausaButton(true);
			            		break;
			            }
			        }
			    });
		
		/** AZIONE BTPREVIOUSTRACK QUANDO VIENE CLICCATO ----------------------------------------------- */	
		Button btPreviousTrack = findViewById(R.id.btPreviousTrack);
		btPreviousTrack.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
	        	// Controlla il TAG di btnPlayPausa 
	            if((Integer)btPlayPausa.getTag() == PLAY && (mp3Count - 1) >= START){
	            	
	            	mediaPlayerManager.previousTrack();
	            	// Saves the remaining time so a later PLAY message restarts the countdown from
	            	// it.
	            	timer = TimeConverter.timeConverter(txtTimePlayer.getText().toString());
	            }
				
			}
			
		});
		
		/** AZIONE BTNEXTTRACK QUANDO VIENE CLICCATO ----------------------------------------------- */	
		Button btNextTrack = findViewById(R.id.btNextTrack);
		btNextTrack.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
	        	// Controlla il TAG di btnPlayPausa 
	            if((Integer)btPlayPausa.getTag() == PLAY && mp3Count + 1  < playListData.getMp3PlayList().size()){
	            	
	            	// The guard above keeps mp3Count + 1 below the playlist size.
	            	mediaPlayerManager.nextTrack();
	            	timer = TimeConverter.timeConverter(txtTimePlayer.getText().toString());
	            }
				
			}
			
		});
		/** SELETTORE PER LA COMUNICAZIONE TRA MEDIAPLAYERMANAGER E QUESTA ACTIVITY ---------------------------------------- */
		Handler directControlHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
					case START:
						// From here on mp3Count indexes the track being played.
						mp3Count = START;
						break;
						
					case PLAY:
						cdTimer(timer);
						break;
						
					case PAUSA:
						cdTimer(DEL_CDT); // cancella l'istanza del CountDownTimer
						// Reads the remaining time back from the display so that resuming
						// continues where the pause stopped.
						timer = TimeConverter.timeConverter(txtTimePlayer.getText().toString());
						break;
						
	               	case NXT_TRACK:
	               		
	                   	// The old timer must be cancelled before a new one is created, because
	                   	// cdTimer replaces cdt without cancelling it.
	                   	cdTimer(DEL_CDT); // cancella l'istanza del CountDownTimer
	                   	
	                 	// Increment first, so the remaining time and track info below refer to the
	                 	// new track.
	                 	mp3Count++; // aumenta a 1 la variabile del conteggio mp3
	                 	// Tempo del prossimo brano in cd
	                 	txtTimePlayer.setText(timeAdjustNxtPrv(mp3Count));
	                 	updateMp3Info(mp3Count);
	                 	txtNumTrack.setText(String.valueOf(mp3Count+1) + "/" + String.valueOf(numTracks));
	                 	
	                 	// The new countdown reads the display text, so it must come after the
	                 	// setText above.
	                 	cdTimer(TimeConverter.timeConverter(txtTimePlayer.getText().toString()));
	                 	
	                 	// verifiche e creazioni alert audio
	                	if (mp3Count  == (playListData.getMp3PlayList().size() / 2) && MusicCountDown.getOptionReminder()[0]){ // Avvisa la rottura a meta' delle playlist
	                		audioAlertManager.playHalfPlaylist();
	               		}
	               		
	               		// Fires when the last index is reached, if reminder option [1] is on.
	               		if (mp3Count  == playListData.getMp3PlayList().size() - 1 && MusicCountDown.getOptionReminder()[1]){// Avvisa quando e' iniziato l'ultimo brano
	               			audioAlertManager.playLastTrack();
	               		}
	               		
	               		// The notification shows a 1-based position, hence mp3Count+1.
	               		statusBarControl.updateNotification(playListData.getMp3PlayList().get(mp3Count).getMp3Name(), playListData.getMp3PlayList().size(), mp3Count+1);
	                 	
	                  	break;
	                  	
	               	case PRV_TRACK:
	               		cdTimer(DEL_CDT); // cancella l'istanza del CountDownTimer
	               		// Callers only request a previous track when mp3Count - 1 >= 0, so the
	               		// index stays valid.
	               		mp3Count--; // diminusce a 1 la variabile del conteggio mp3
	               		
	                 	txtTimePlayer.setText(timeAdjustNxtPrv(mp3Count));
	                 	updateMp3Info(mp3Count);
	                 	txtNumTrack.setText(String.valueOf(mp3Count+1) + "/" + String.valueOf(numTracks));
	               		
	               		cdTimer(TimeConverter.timeConverter(txtTimePlayer.getText().toString()));
	                	
               			statusBarControl.updateNotification(playListData.getMp3PlayList().get(mp3Count).getMp3Name(), playListData.getMp3PlayList().size(), mp3Count+1);
	               		break;
			}
		}
	};
	
	// MediaPlayerManager reports start, play, pause and track changes through this handler using
	// the codes above.
	mediaPlayerManager.setHandler(directControlHandler);
	
	/** SELETTORE PER LA COMUNICAZIONE TRA MODELE DI BROADCAST E QUESTA ACTIVITY ---------------------------------------- */
	Handler remoteControlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case REMOTE_PLAY:
					
					// This branch mirrors the PAUSA case of the play/pause click handler.
					btPlayPausa.setTag(PLAY); // Imposto il TAG a PLAY
            		btPlayPausa.setBackgroundResource(R.drawable.bt_pausa); // Imposto limg del bottone a PAUSA
            		
            		// Defionisco le variabili grazie ai dati presenti negli elciamenti alla pausa
            		timeDisplay = TimeConverter.timeConverter(txtTimePlayer.getText().toString());
            		timeMp3 = TimeConverter.timeConverter(txtDurationTrack.getText().toString());
            		
            		mediaPlayerManager.playTrack(); // Rimuove la pausa dall'audio
            		if((Integer)btPlayPausa.getTag() == PLAY){ // Se il TAG del bottone e' ancora su PLAY
            			txtTimePlayer.clearAnimation(); // toglie l'animazione al Timer
            		}
            		 
            		statusBarControl.playPausaButton(true);
					break;
					
				case REMOTE_PAUSA:
					
					// This branch mirrors the PLAY case of the play/pause click handler.
					btPlayPausa.setTag(PAUSA); // Imposto il TAG a PAUSA
            		btPlayPausa.setBackgroundResource(R.drawable.bt_play); // Imposto limg del bottone a PLAY
            		
            		mediaPlayerManager.pauseTrack(); // Mette in pausa la traccia audio
            		txtTimePlayer.startAnimation(animBlink); // ANIMAZIONE timer avvisa che il riproduttore audio ť in pausa
            		
            		statusBarControl.playPausaButton(false);
					
					break;
					
				case REMOTE_NXT:
	
					// Uses the same guard as the next-track button.
					if((Integer) btPlayPausa.getTag() == PLAY && mp3Count + 1  < playListData.getMp3PlayList().size()){
	            	
		            	mediaPlayerManager.nextTrack();
		            	timer = TimeConverter.timeConverter(txtTimePlayer.getText().toString());
	            	}	
					break;
					
				case REMOTE_PRV:
		               		
	                 	
	               	// Uses the same guard as the previous-track button.
	               	if((Integer)btPlayPausa.getTag() == PLAY && (mp3Count - 1) >= START){
		            	
		            	mediaPlayerManager.previousTrack();
		            	timer = TimeConverter.timeConverter(txtTimePlayer.getText().toString());
		            }	
	               		
                	break;
                	
                case REMOTE_CLOSE:
                	
                    // cdTimer(DEL_CDT) dereferences cdt, so it is only called in the PLAY state.
                    if((Integer)btPlayPausa.getTag() == PLAY){
                    	cdTimer(DEL_CDT); // cancella l'istanza del CountDownTimer
               			mediaPlayerManager.stopTrack();
                   	} 
                    PlayListSelector.setAutoClose(true);
                    finish();
                  	break;
		}
	}
};
		
	// The REMOTE_* codes handled above arrive through this handler, which is registered on
	// StatusBarControl.ButtonReceiver.
	StatusBarControl.ButtonReceiver.setHandler(remoteControlHandler);
	     
		
		/** AD BANNER */
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
	}
	
	@Override //onResume
	protected void onResume() {
		super.onResume();
		mAdView.resume();
	}
	
	@Override //onPause
	protected void onPause() {
		super.onPause();
		mAdView.pause();
	}
	
	@Override //onDestroy
	protected void onDestroy() {
		super.onDestroy();
		// The status bar notification, the countdown and the music end whenever the activity is destroyed.
		statusBarControl.cancelNotification();
		if (cdt != null) {
			cdTimer(DEL_CDT); // cancella l'istanza del CountDownTimer
		}
		mediaPlayerManager.stopTrack();
		if (mAdView != null) {
			mAdView.destroy();
		}
		finish();
	}
	
	@Override // Gestisce il tasto indietro
	public void onBackPressed() { // Sovrascrivo il metodo com'ť ora indietro non torna pi˘ alla selezione playlist
		
	    // A paused player counts as not playing, so back closes the activity.
	    if((Integer)btPlayPausa.getTag() != PLAY) // Se btnPlayPausa Ť != PLAY cioŪ la musica non ť attva
	    {
	    	finish();
	    }	    
	    else // se la musica ť in riproduzione
		{
			// torna alla schermata home lasciando la musica in riproduzione
	    	
	    	Intent startMain = new Intent(Intent.ACTION_MAIN);
	        startMain.addCategory(Intent.CATEGORY_HOME);
	        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(startMain);
		}
		
	}
	
/**
 * Index must be in [0, size). This also resets timeMp3 to the full track length, so onTick counts
 * that track down from the start.
 */
private void updateMp3Info(int mp3Count) {
		
		txtTitleTrack.setText(playListData.getMp3PlayList().get(mp3Count).getMp3Name());
		txtArtistTrack.setText(playListData.getMp3PlayList().get(mp3Count).getMp3Artist());
		txtAlbumTrack.setText(playListData.getMp3PlayList().get(mp3Count).getMp3Album());
		txtDurationTrack.setText(TimeConverter.timeConverter(playListData.getMp3PlayList().get(mp3Count).getMp3Duration()));
		
		timeMp3 = playListData.getMp3PlayList().get(mp3Count).getMp3Duration(); // Tempo residuo mp3
	}


/** SELETTORE CONTROLLA CD_TIMER ------------------------------------------------------------------------------------------------------------------- */
private void cdTimer(long time){
    
    // The long -1 is the cancel sentinel; any other value starts a new timer and overwrites cdt,
    // so callers cancel the old one first.
    if (time == DEL_CDT) {// Se time=-1 il countdown_timer va cancellato
            cdt.cancel(); // cancello il countdown_timer
            cdt = null; // cancello l'istanza del countdown_timer
    } else {// in questo caso il onFinish avvisa la fine del countdown_timer
            cdt = new CountDownTimer(time, SEC ) {
                
                @Override
                public void onTick(long millisUntilFinished) {
                	// The display is counted down from the fields, not from millisUntilFinished,
                	// so they must be set before start().
                	timeDisplay = timeDisplay - SEC;
                	timeMp3 = timeMp3 - SEC;
                	txtTimePlayer.setText(TimeConverter.timeConverter(timeDisplay));
                	txtDurationTrack.setText(TimeConverter.timeConverter(timeMp3));
                }
 
                @Override
                public void onFinish() {
                    
                	// Restores the full playlist time, so the next START click reads it again into
                	// timeDisplay and counts it down from timer.
                	txtTimePlayer.setText(playListData.getTitlePlayList()); // fine del conteggio lascia il TextView con il testo iniziale
                	timer = TimeConverter.timeConverter(playListData.getTitlePlayList());
                		
                    btPlayPausa.setBackgroundResource(R.drawable.bt_play);  // imposta limg a onPause
                    
            		// Tag START makes the next click restart from the first track.
            		btPlayPausa.setTag(START); // Imposto il TAG a ZERO
            		mp3Count = START;
            		txtNumTrack.setText("1/" + String.valueOf(numTracks));
            		updateMp3Info(START);
            	
            		if (MusicCountDown.getOptionReminder()[2]){ // Avvisa la fine della playlist
               			audioAlertManager.playEndPlaylist();
               		}
            		MusicCountDown.setStartPlayer(false);
            		statusBarControl.cancelNotification();
                }
            }.start();
    }
}

/**
 * Remaining time when track mp3Count begins is the total minus the durations of earlier tracks.
 * This also sets timeDisplay. Example: total 600000, tracks 200000 and 150000 before index 2 give
 * 250000.
 */
private String timeAdjustNxtPrv(int mp3Count){

	int time = 0;
	
   	for (int i = 0; i < mp3Count; i++){
   		time = time + playListData.getMp3PlayList().get(i).getMp3Duration();
   	}
   	time =  TimeConverter.timeConverter(playListData.getTitlePlayList()) - time;
   	timeDisplay = time;
	return TimeConverter.timeConverter(time);

  }	
}
