/*
 * Implements the playlist operations on an in-memory Database_2 and prints listings to the
 * console. Callers pass users, playlists and in-playlist song positions as 1-based numbers, which
 * are shifted down by one before list access. A Song's id is instead the zero-based index of its
 * entry in the original song list. That list supplies title, duration in seconds and artist
 * through getDatasFromOriginalSong. Each method that changes the database ends by calling
 * IOfile_2.writeCurrentDatabase, so the JSON file matches memory after every edit.
 */
package Utils;

import Database.Database_2;
import Database.OriginalSong;
import Database.Playlist;
import Database.Song;
import Database.User;

import IOfile.IOfile_2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils_2 { //static function
	
	/**
	 * Throws when there is no ':' (parts[1] is missing) or when a part is not an integer; any
	 * parts after the second are ignored.
	 */
	public static int parseTime(String duration) {
			String[] parts = duration.split(":"); // "02:50" -> 02 = parts[0] - 50 = parts[1]
			int minutes = Integer.parseInt(parts[0]);
			int seconds = Integer.parseInt(parts[1]);
			return minutes * 60 + seconds;
			
	}
	
	//charger en array les noms des users
	public static String[] getUsersName(Database_2 db) {
		// Array length equals the user count and names keep list order, so index i is user number
		// i + 1.
		String[] names = new String[db.getUsers().size()];
		int x = 0;
		
		for (User user : db.getUsers()) {
			names[x] = user.getName();
			x++;
		}
		
		return names;
	}
	
	/**
	 * The ids of the entries in originalSongs are already zero-based, and their durations are
	 * summed into the playlist total before the playlist is attached.
	 */
	public static void setNewPlaylist(Database_2 db, int who, String name, boolean isShared, List<Song> originalSongs) {
		Playlist playlist = new Playlist();
		int[] idSongs = new int[originalSongs.size()];
	
		playlist.setName(name);
		
		int index = 0;
		for (Song originalSong : originalSongs) {
			idSongs[index] = originalSong.getId();
			index++;
		}
		
		playlist.setDuration(getTotalDuration(db, idSongs));
		
		playlist.setShared(isShared);
		playlist.setSongs(originalSongs);
		
		db.getUsers().get(who - 1).getPlaylists().add(playlist);
			
		IOfile_2.writeCurrentDatabase(db);
	}
		
	/**
	 * idSong here is the 1-based catalogue number shown by getOriginalSongs. For example, 3 stores
	 * id 2 and adds that song's seconds to the playlist duration.
	 */
	public static void setNewSongInPlaylist(Database_2 db, int who, int idPlaylist, int idSong) {
		int actualDuration = db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getDuration();
		
		Song song = new Song();
		song.setId(idSong - 1);
		song.setPlayedTimes(0);

		db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs().add(song);
		db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).setDuration(actualDuration + getDurationFromOriginalSong(db, idSong - 1));
		
		IOfile_2.writeCurrentDatabase(db);
	}
	
	/**
	 * idSong here is the 1-based position inside the playlist, not a catalogue number.
	 */
	public static void removeSongFromPlaylist(Database_2 db, int who, int idPlaylist, int idSong) {
		int actualDuration = db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getDuration();
		
		// Duration is reduced before removal because the entry's id is read from the very position
		// that remove then empties.
		db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).setDuration(actualDuration - getDurationFromOriginalSong(db, db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs().get(idSong - 1).getId()));
		db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs().remove(idSong - 1);
		
		IOfile_2.writeCurrentDatabase(db);
	}
	
	/**
	 * Only PLAYEDTIMES and DURATION reorder anything; other properties leave the list as it is but
	 * still trigger a save.
	 */
	public static void sortPlaylistSongsIntOrder(Database_2 db, int who, int idPlaylist, boolean isAscending, SongProps songProps) {
		if (songProps.getProperty() == SongProps.PLAYEDTIMES.getProperty()) {
			List<Song> actualSongs = db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs();
			
			// Subtraction comparator: ascending puts fewer plays first, and descending swaps the
			// operands.
			actualSongs.sort((x, y) -> isAscending ? x.getPlayedTimes() - y.getPlayedTimes() : -(x.getPlayedTimes()) + y.getPlayedTimes());
			
		} else if (songProps.getProperty() == SongProps.DURATION.getProperty()) {
			List<Song> actualPlaylistSongs = db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs();
			
			Map<Integer[] /*indispensable pour ne pas fusionner les doublons*/, OriginalSong> mappedSongs = new HashMap<>();
			
			for (Song song : actualPlaylistSongs) {
				// Each key is a fresh array hashed by identity, so two entries of the same song
				// with the same count stay separate.
				mappedSongs.put(new Integer[] {song.getId(), song.getPlayedTimes()}, db.getOriginalSongs().get(song.getId()));
			}
			
			List<Map.Entry<Integer[], OriginalSong>> list = new ArrayList<>(mappedSongs.entrySet());
			// Orders by catalogue duration; songs with equal durations keep the map's iteration
			// order, which need not be the playlist order.
			list.sort(isAscending ? Comparator.comparingInt(o -> o.getValue().getDuration()) : Comparator.comparingInt((Map.Entry<Integer[], OriginalSong> o) -> o.getValue().getDuration()).reversed());
			
			Map<Integer[], OriginalSong> sortedMappedSongs = new LinkedHashMap<>();
			
			for (Map.Entry<Integer[], OriginalSong> entry : list) {
				sortedMappedSongs.put(entry.getKey(), entry.getValue());
			}
			
			List<Song> sortedPlaylistSongs = new ArrayList<>();
		
			// New Song objects are rebuilt from each key {id, playedTimes}, so the entries keep
			// their play counts.
			sortedMappedSongs.forEach((key, value) -> {
				Song song = new Song();
				song.setId(key[0]);
				song.setPlayedTimes(key[1]);
				
				sortedPlaylistSongs.add(song);
			});
			
			// The list is emptied and refilled rather than replaced, so the playlist's own list
			// object receives the sorted order.
			actualPlaylistSongs.clear();
			actualPlaylistSongs.addAll(sortedPlaylistSongs);
		}
		
		IOfile_2.writeCurrentDatabase(db);
	}
	
	public static void sortPlaylistSongsAlphaOrder(Database_2 db, int who, int idPlaylist, boolean isAscending, SongProps songProps) {
		List<Song> actualSongs = db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs();

		int sortByProperty = songProps.getProperty();
		
		// Compares the catalogue string at the enum's index with String.compareTo, so case
		// matters; descending order negates the result.
		actualSongs.sort((x, y) -> isAscending ? getDatasFromOriginalSong(db, x.getId())[sortByProperty].compareTo(getDatasFromOriginalSong(db, y.getId())[sortByProperty]) : -getDatasFromOriginalSong(db, x.getId())[sortByProperty].compareTo(getDatasFromOriginalSong(db, y.getId())[sortByProperty]));
		
		IOfile_2.writeCurrentDatabase(db);
	}
	
	public static void removePlaylistFromUser(Database_2 db, int who, int idPlaylist) {
		// Later playlists shift down, so their 1-based numbers drop by one.
		db.getUsers().get(who - 1).getPlaylists().remove(idPlaylist - 1);
		
		IOfile_2.writeCurrentDatabase(db);
	}
	
	//mapper en string une playlist grâce à l'originalSong et ses infos
	public static String[][] getPlaylistSongs(Database_2 db, int who, int idPlaylist) {
		// One row per entry, with columns in SongProps order. Duration stays in seconds, and the
		// play count comes from the entry, not the catalogue.
		String[][] songs = new String[db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs().size()][4];
		
		int indexSong = 0;
		
		for (Song song : db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs()) {
			String[] originalSong = getDatasFromOriginalSong(db, song.getId());
			
			songs[indexSong][SongProps.TITLE.getProperty()] = originalSong[SongProps.TITLE.getProperty()];
			songs[indexSong][SongProps.DURATION.getProperty()] = originalSong[SongProps.DURATION.getProperty()];
			songs[indexSong][SongProps.ARTIST.getProperty()] = originalSong[SongProps.ARTIST.getProperty()];
			songs[indexSong][SongProps.PLAYEDTIMES.getProperty()] = Integer.toString(song.getPlayedTimes());
			
			indexSong++;
		}
		
		return songs;
	}
	
	//récupérer les datas d'une music par indexation
	private static String[] getDatasFromOriginalSong(Database_2 db, int id) {
		// Only three slots, since catalogue data has no play count; id is the zero-based catalogue
		// index.
		String[] originalSong = new String[3];
		
		originalSong[SongProps.TITLE.getProperty()] = db.getOriginalSongs().get(id).getTitle();
		originalSong[SongProps.DURATION.getProperty()] = Integer.toString(db.getOriginalSongs().get(id).getDuration());
		originalSong[SongProps.ARTIST.getProperty()] = db.getOriginalSongs().get(id).getArtist();
		
		return originalSong;
	}
		
	private static int getDurationFromOriginalSong(Database_2 db, int idSong) {
		return db.getOriginalSongs().get(idSong).getDuration();
	}
	
	public static List<Playlist> getPlaylistNames(Database_2 db, int who) {
		return db.getUsers().get(who - 1).getPlaylists();
	}
	
	public static void getOriginalSongs(Database_2 db) {
		int idSong = 1;
		
		for (OriginalSong song : db.getOriginalSongs()) {
			
			// ANSI codes colour the number red, the title green and the artist blue. duration / 60
			// truncates, so 200 seconds shows as 3 minutes.
			System.out.println("\033[31m" + idSong + "\t\033[0m:\t\033[32m" + song.getTitle() + "\t\033[0m" + song.getDuration() / 60 + " minutes\t\033[34m" + song.getArtist() + "\033[0m");
			idSong++;
		}
	}
	
	public static void setListenWholePlaylist(Database_2 db, int who, int idPlaylist) {
		List<Song> songs = db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs();
		
		for (Song song : songs) {
			song.setPlayedTimes(song.getPlayedTimes() + 1);
		}
		IOfile_2.writeCurrentDatabase(db);
	}
	
	public static void setListenSingleMusic(Database_2 db, int who, int idPlaylist, int idSong) {
		// idSong is the 1-based position in the playlist.
		int playedTimes = db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs().get(idSong - 1).getPlayedTimes();
		
		db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs().get(idSong - 1).setPlayedTimes(playedTimes + 1);
		IOfile_2.writeCurrentDatabase(db);
	}
	
	public static boolean getExistingSongFromPlaylist(Database_2 db, int who, int idPlaylist, SongProps songProps, String string) {
		List<Song> songs = db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs();
		
		for (Song song : songs) {
			// Case-insensitive prefix match on the chosen column. An empty search string returns
			// true for any non-empty playlist, and an empty playlist gives false.
			if (getDatasFromOriginalSong(db, song.getId())[songProps.getProperty()].toLowerCase().startsWith(string.toLowerCase())) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean getExistingSongFromOriginalSong(Database_2 db, SongProps songProps, String string) {
		
		for (OriginalSong originalSong : db.getOriginalSongs()) {

			// Only TITLE and ARTIST are checked, so DURATION or PLAYEDTIMES always return false.
			if ((songProps.getProperty() == SongProps.TITLE.getProperty()) && originalSong.getTitle().toLowerCase().startsWith(string.toLowerCase())) {
				return true;
			} 
			if ((songProps.getProperty() == SongProps.ARTIST.getProperty()) && originalSong.getArtist().toLowerCase().startsWith(string.toLowerCase())) {
				return true;
			}
		}
		
		return false;
	}
	
	public static void getTopSongsFromPlaylist(Database_2 db, int who, int idPlaylist) {
		
		if (minThreeSongs(db, who, idPlaylist)) {
			// A copy is passed because mergedSongs sorts its argument in place, which would
			// otherwise reorder the saved playlist.
			List<Song> top = new ArrayList<>(db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs());
			
			mergedSongs(db, top);
			
		} else {
			System.out.println("Il faut au minimum trois musiques pour créer un top 3 !");
		}
	}

	private static boolean minThreeSongs(Database_2 db, int who, int idPlaylist) {
		return db.getUsers().get(who - 1).getPlaylists().get(idPlaylist - 1).getSongs().size() >= 3;
	}
	
	/**
	 * Each playlist with at least three entries contributes its three most played songs, and
	 * shorter playlists add nothing. For example, counts [5, 4, 1, 0] and [9, 2] merge to 5, 4, 1.
	 */
	public static void getTopSongsFromPlaylists(Database_2 db, int who) {
		List<Song> mergedTopPlaylists = new ArrayList<>();
		
		db.getUsers().get(who - 1).getPlaylists().forEach(playlist -> {
			List<Song> top = new ArrayList<>(playlist.getSongs());
			
			top.sort(Comparator.comparingInt(Song::getPlayedTimes).reversed());
			
			if (top.size() >= 3) {
				mergedTopPlaylists.addAll(top.subList(0, 3));
			}
		});
		
		if (mergedTopPlaylists.size() >= 3) {
			mergedSongs(db, mergedTopPlaylists);
		} else {
			System.out.println("Il faut au minimum trois musiques pour pouvoir faire un top trois !");
		}
	}

	/**
	 * Needs at least three songs, or subList throws; both callers check this. Sorts the given list
	 * in place by descending play count and prints the first three.
	 */
	private static void mergedSongs(Database_2 db, List<Song> mergedTopPlaylists) {
		mergedTopPlaylists.sort(Comparator.comparingInt(Song::getPlayedTimes).reversed());
		
		// AtomicInteger gives the lambda a mutable counter, since captured locals must be
		// effectively final.
		AtomicInteger idTop = new AtomicInteger(0);
		mergedTopPlaylists.subList(0, 3).forEach(song -> {
			String[] topDatas = getDatasFromOriginalSong(db, song.getId());
			
			System.out.println(idTop.incrementAndGet() + " : " + topDatas[SongProps.TITLE.getProperty()] + ", " + Integer.parseInt(topDatas[SongProps.DURATION.getProperty()]) / 60 + " minutes, " + topDatas[SongProps.ARTIST.getProperty()] + ", écoutée " + song.getPlayedTimes() + "x");
		});
	}
	
	/**
	 * ids are zero-based catalogue indexes, and an empty array returns 0.
	 */
	public static int getTotalDuration(Database_2 db, int[] idSongs) {
		int totalTime = 0;
		
		for (int idSong : idSongs) {
			totalTime += Integer.parseInt(getDatasFromOriginalSong(db, idSong)[SongProps.DURATION.getProperty()]);
		}
		
		return totalTime;
	}
	
	/**
	 * Prints each shared playlist with a running number from 1 and returns it keyed by {number,
	 * zero-based user index, zero-based playlist index}. For example, user 1's second playlist
	 * then user 2's first give {1, 0, 1} and {2, 1, 0}.
	 */
	public static Map<int[], Playlist> getSharedPlaylists(Database_2 db) {
		List<User> users = new ArrayList<>(db.getUsers());
		
		Map<int[] /*indispensable pour ne pas fusionner les doublons*/, Playlist> mappedSharedPlaylists = new HashMap<>();
		
		int index = 1;
		for (int idUser = 0; idUser < users.size(); idUser++) {
			for (int idPlaylist = 0; idPlaylist < users.get(idUser).getPlaylists().size(); idPlaylist++) {
				if (users.get(idUser).getPlaylists().get(idPlaylist).isShared()) {
					Playlist playlistDatas = users.get(idUser).getPlaylists().get(idPlaylist);
					
					System.out.println(index + " : " + users.get(idUser).getName() + " -> " + playlistDatas.getName() );
					// Array keys use identity hashing, so entries can only be found by iterating,
					// not by get with a new array, and iteration order need not follow the number.
					mappedSharedPlaylists.put(new int[] {index, idUser, idPlaylist}, playlistDatas);
			
					index++;
				}
			}
		}
		
		return mappedSharedPlaylists;
	}
}
