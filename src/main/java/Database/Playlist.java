package Database;

import java.util.List;

/**
 * Une playlist d'un utilisateur. duration est la somme en secondes de ses musiques, et shared la
 * montre dans les playlists partagées.
 */
public class Playlist {
	public String name;
	public int duration;
	public boolean shared;
	public List<Song> songs;
	
	
	public Playlist() {
		
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public boolean isShared() {
		return shared;
	}
	
	public void setShared(boolean shared) {
		this.shared = shared;
	}
	
	public List<Song> getSongs() {
		return songs;
	}
	
	public void setSongs(List<Song> songs) {
		this.songs = songs;
	}
}
