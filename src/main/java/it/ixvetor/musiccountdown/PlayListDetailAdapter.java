package it.ixvetor.musiccountdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per track: title, artist, album and duration.
 */
public class PlayListDetailAdapter extends ArrayAdapter<Mp3Data> {
	
	private int resource; // indica il Layout dell'elemento
	private LayoutInflater inflater; // inflater del Layout
	
	//Costruttore
	public PlayListDetailAdapter(Context context, int resource, List<Mp3Data> objects) { // adattatore
		super(context, resource, objects);
		this.resource = resource; // inizializzo le variabili d'istanza
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override // funzione per la gestione delle View
	public View getView(int position, View v, ViewGroup parent) {
		
		ViewHolder viewHolder; // oggetto che contiene elementi della View
		Mp3Data mp3Data = getItem(position); // mp3 corrente
		
		// A recycled row already carries its ViewHolder in the tag; only new rows are inflated.
		if (v == null) { // Se View ancora non Ë stata creata
			v = inflater.inflate(resource , parent, false); // Inflater della View
			viewHolder = new ViewHolder(); // Istaniziazione del ViewHolder
			viewHolder.txtTitleMp3 = v.findViewById(R.id.txtPlayListDetailTitleMp3); // associo gli oggetti grafici dell'elemento al ViewHolder
			viewHolder.txtArtistMp3 = v.findViewById(R.id.txtPlayListDetailArtistMp3);
			viewHolder.txtAlbumMp3 = v.findViewById(R.id.txtPlayListDetailAlbumMp3);
			viewHolder.txtDurationMp3 = v.findViewById(R.id.txtPlayListDetailDurationMp3);
			v.setTag(viewHolder); // Imposto il TAG con il viewholder di destinazione
			
		} else { // View e' gia' stata creata
			viewHolder = (ViewHolder) v.getTag(); // viewHolder di ritorno
		}
		
		viewHolder.txtTitleMp3.setText(mp3Data.getMp3Name());
		viewHolder.txtArtistMp3.setText(mp3Data.getMp3Artist());
		viewHolder.txtAlbumMp3.setText(mp3Data.getMp3Album());
		// Durations are stored in milliseconds and shown as text through TimeConverter.
		viewHolder.txtDurationMp3.setText(TimeConverter.timeConverter(mp3Data.getMp3Duration()));
	
		return v;
	}
	
	/*
	* Un ViewHolder consiste solamente in una collezione di riferimenti a widgets View,
	* il cui scopo Ë evitare interrogazioni costose a un ListView, velocizzando la personalizzazione
	* degli elementi.
	*/
	private class ViewHolder { // ViewHolder
		/**
		 * These references are filled once per inflated row and reused on every later bind of that
		 * row.
		 */
		TextView txtTitleMp3; // TextView titolo
		TextView txtArtistMp3; // TextView artista
		TextView txtAlbumMp3;
		TextView txtDurationMp3;
	}
		
}
