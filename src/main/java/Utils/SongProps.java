/*
 * Column positions shared by the song string arrays and by the sort and search choices.
 */
package Utils;

public enum SongProps {
	TITLE(0), DURATION(1), ARTIST(2), PLAYEDTIMES(3);
	
	private final int property;
		
	private SongProps(int property) {
		this.property = property;
	}
	
	public int getProperty() {
		return property;
	}
}
