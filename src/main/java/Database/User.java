package Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Un utilisateur et ses playlists. Un nouvel utilisateur n'a aucune playlist.
 */
public class User {
	public String name;
	public List<Playlist> playlists = new ArrayList<>();
	
	
	public User() {
		
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public List<Playlist> getPlaylists() {
		return playlists;
	}
}
