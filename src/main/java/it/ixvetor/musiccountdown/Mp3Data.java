/*
 * Serializable value holder for one library track, filled by Mp3Manager from the media store and
 * carried between screens inside PlayListData extras.
 */
package it.ixvetor.musiccountdown;

import java.io.Serializable;

public class Mp3Data implements Serializable{
	private static final long serialVersionUID = 1;
	private String mp3Name;
	/**
	 * Length in milliseconds as read from the media store.
	 */
	private int mp3Duration;
	/**
	 * File path from the store's data column, passed to MediaPlayer.setDataSource.
	 */
	private String mp3Uri;
	private String mp3Artist;
	private String mp3Album;

	public void setMp3Name(String mp3Name) {
		this.mp3Name = mp3Name;
	}

	public void setMp3Duration(int mp3Duration) {
		this.mp3Duration = mp3Duration;
	}

	public void setMp3Uri(String mp3Uri) { this.mp3Uri = mp3Uri; }

	public void setMp3Artist(String mp3Artist) {
		this.mp3Artist = mp3Artist;
	}

	public void setMp3Album(String mp3Album) {
		this.mp3Album = mp3Album;
	}

	public String getMp3Name() {
		return mp3Name;
	}

	public int getMp3Duration() {
		return mp3Duration;
	}

	public String getMp3Uri() {
		return mp3Uri;
	}

	public String getMp3Artist() {
		return mp3Artist;
	}

	public String getMp3Album() {
		return mp3Album;
	}

}
