package Database;

import java.util.ArrayList;
import java.util.List;

/**
 * La base entière, écrite et relue par Jackson dans datas/iTunesDatas.json : le catalogue et les
 * utilisateurs.
 */
public class Database_2 {
	public List<OriginalSong> originalSongs = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	
	
	public Database_2() {
		
	}
	
	public List<OriginalSong> getOriginalSongs() {
		return originalSongs;
	}
	
	public List<User> getUsers() {
		return users;
	}
}
