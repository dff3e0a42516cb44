package it.ixvetor.musiccountdown;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so it can travel as an intent extra between activities.
 */
public class PlayListData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<Mp3Data> mp3PlayList; // mp3 confifurati per la playlist
	/**
	 * Holds the total duration text set by PlayListAdapter, not a name.
	 */
	private String titlePlayList;

	public void setTitlePlayList(String titlePlayList){
		this.titlePlayList = titlePlayList;
	}
	
	public void setMp3PlayList(ArrayList<Mp3Data> mp3PlayList) { // Salva le informazioni del mp3
		// Stores the given list reference itself; changes to it are seen here.
		this.mp3PlayList = mp3PlayList;
	}
	
	public String getTitlePlayList(){
		return titlePlayList;
	}
	
	public ArrayList<Mp3Data> getMp3PlayList() { // Ritorna le informazioni del mp3
		return mp3PlayList;
	}
}
