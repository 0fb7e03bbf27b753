/*
 * A catalogue entry (title, length in seconds, artist) held as a mutable bean with a no-argument
 * constructor, public fields and matching getters and setters.
 */
package Database;

/**
 * Une musique du catalogue (assets/ListeMorceaux.csv). duration est en secondes.
 */
public class OriginalSong {
	public String title;
	public int duration;
	public String artist;
	
	
	public OriginalSong() {
		
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public String getArtist() {
		return artist;
	}
	
	public void setArtist(String artist) {
		this.artist = artist;
	}
}
