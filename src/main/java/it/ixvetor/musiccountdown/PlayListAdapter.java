package it.ixvetor.musiccountdown;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One row per playlist, showing its total duration and track count, with buttons for details and
 * playback.
 */
public class PlayListAdapter extends ArrayAdapter<PlayListData> {
	
	private Context context; // contesto dell'applicazione
	private int resource; // indica il Layout di APlayListItem
	private LayoutInflater inflater; // inflater del Layout
		
	public PlayListAdapter(Context context, int resource,
			List<PlayListData> objects) { // adattatore
		super(context, resource, objects);
		this.resource = resource; // inizializzo le variabili d'istanza
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
		
	
	@Override // funzione per la gestione delle View
	public View getView(int position, View v, ViewGroup parent) {
		
		ViewHolder viewHolder; // oggetto che contiene elementi della View
		PlayListData playListData = getItem(position); // playlist corrente
		
		// A recycled row already carries its ViewHolder in the tag; only new rows are inflated.
		if (v == null) { // Se View ancora non Ë stata creata
			v = inflater.inflate(resource , parent, false); // Inflater della View
			viewHolder = new ViewHolder(); // Istaniziazione del ViewHolder
			viewHolder.txtTimePlayList = v.findViewById(R.id.txtTimePlayList); // associo gli oggetti grafici presenti in APlayListItem al ViewHolder
			viewHolder.txtTracksPlayList = v.findViewById(R.id.txtTracksPlayList);
			viewHolder.btInfoPayList = v.findViewById(R.id.btInfoPayList);
			viewHolder.btPlayPlayList = v.findViewById(R.id.btPlayPlayList);
			v.setTag(viewHolder); // Imposto il TAG con il viewholder di destinazione
			
		} else { // View e' gia' stata creata
			viewHolder = (ViewHolder) v.getTag(); // viewHolder di ritorno
		}
		
		// Durations are summed in milliseconds as an int.
		int duration = 0; // durata assoluta della playlist a zero
		int nTrack = 0; // numero di brani della play list a zero
		for (Mp3Data mp3Data : playListData.getMp3PlayList()) { // per ogni mp3 nella playlist
			nTrack = nTrack + 1; // incremento di uno i brani
			duration = duration + mp3Data.getMp3Duration(); // incremento la durata
		}
		// Overwrites the title with the duration text; MusicPlayer parses it back as the countdown
		// length.
		playListData.setTitlePlayList(timeConverter(duration));
		
		viewHolder.txtTimePlayList.setText(timeConverter(duration)); // assegno il testo definitivo al timeView
		viewHolder.txtTracksPlayList.setText(context.getResources().getString(R.string.tracks_play_list_item) + ": " + String.valueOf(nTrack)); // assegno il testo definitivo alla TrackView
		
		// Listeners are set again on every bind, so a recycled row opens the playlist now at this
		// position.
		viewHolder.btInfoPayList.setOnClickListener(new View.OnClickListener() { // definisco il OnclickListener personalizzato
			@Override
			public void onClick(View v) {
					
				Intent playListIntent = new Intent(context, DetailPlayList.class); // intent di destinazione
				Bundle dataBundle = new Bundle(); // bundle di dati
				// The key "PlayListSelected" must match the one MusicPlayer reads with
				// getSerializableExtra.
				dataBundle.putSerializable("PlayListSelected", playListData); // inserisco i dati
				playListIntent.putExtras(dataBundle); // inserisco il bundle
				context.startActivity(playListIntent); // startACAtivity
				
			}
		});
		
		viewHolder.btPlayPlayList.setOnClickListener(new View.OnClickListener() { // definisco il OnclickListener personalizzato
			@Override
			public void onClick(View v) {
					
				Intent playListIntent = new Intent(context, MusicPlayer.class); // intent di destinazione
				Bundle dataBundle = new Bundle(); // bundle di dati
				dataBundle.putSerializable("PlayListSelected", playListData); // inserisco i dati
				playListIntent.putExtras(dataBundle); // inserisco il bundle
				context.startActivity(playListIntent); // startACAtivity
				
			}
		});
	
		return v;
	}
	
	/**
	 * Formats milliseconds as hh:mm:ss. Example: 3723000 gives hours 1, minutes 62-60=2, seconds
	 * 3723-3720=3, so "01:02:03".
	 */
	private String timeConverter(int msTime){
		
		return String.format("%02d:%02d:%02d",
			    TimeUnit.MILLISECONDS.toHours(msTime),
			    TimeUnit.MILLISECONDS.toMinutes(msTime) - 
			    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(msTime)),
			    TimeUnit.MILLISECONDS.toSeconds(msTime) - 
			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(msTime)));
	}
	/*
	* Un ViewHolder consiste solamente in una collezione di riferimenti a widgets View,
	* il cui scopo Ë evitare interrogazioni costose a un ListView, velocizzando la personalizzazione
	* degli elementi.
	*/
	private static class ViewHolder { // ViewHolder
		TextView txtTimePlayList; // TextView durata
		TextView txtTracksPlayList; // TextView brani
		Button btInfoPayList;
		Button btPlayPlayList;
	}
}
