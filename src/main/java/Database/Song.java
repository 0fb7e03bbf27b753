/*
 * Playlist entry that points at an original song by its zero-based index and keeps its own play
 * count.
 */
package Database;

public class Song {
	public int id;
	public int playedTimes;
	
	
	public Song() {
		
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getPlayedTimes() {
		return playedTimes;
	}
	
	public void setPlayedTimes(int playedTimes) {
		this.playedTimes = playedTimes;
	}
}
