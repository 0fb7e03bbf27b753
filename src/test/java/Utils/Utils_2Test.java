/*
 * Tests each Utils_2 operation on a freshly seeded database. Every test starts from a first start,
 * builds playlists for user 1 through newPlaylist, then checks the in-memory Database_2 and a copy
 * reread from disk, which shows that each change is written out. Users and playlists are passed
 * 1-based and songs by 0-based id, unless a comment says otherwise.
 */
package Utils;

import static org.junit.jupiter.api.Assertions.*;

import Database.Database_2;
import Database.Playlist;
import Database.Song;

import IOfile.IOfile_2;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Les tests tournent dans target/test-classes (voir pom.xml) : chacun repart d'un premier démarrage.
class Utils_2Test {
	
	private Database_2 db;
	
	@BeforeEach
	void firstStart() {
		// Deleting the file forces the first-start path, so playlists from earlier tests never
		// leak in.
		new File("datas/iTunesDatas.json").delete();
		db = IOfile_2.genesisProcess();
	}
	
	//playlist de l'utilisateur 1 avec les musiques du catalogue (ids à partir de 0)
	private void newPlaylist(String name, boolean isShared, int... ids) {
		List<Song> songs = new ArrayList<>();
		for (int id : ids) {
			Song song = new Song();
			song.setId(id);
			songs.add(song);
		}
		Utils_2.setNewPlaylist(db, 1, name, isShared, songs);
	}
	
	/**
	 * A new ObjectMapper rereads the file, so this sees only what was saved; user index 0 is user
	 * 1.
	 */
	private static Playlist saved(int idPlaylist) {
		return IOfile_2.getRootNode(new ObjectMapper()).getUsers().get(0).getPlaylists().get(idPlaylist - 1);
	}
	
	/**
	 * Song ids of user 1's first playlist in memory, used to check order after sorts and removals.
	 */
	private List<Integer> ids() {
		return db.getUsers().get(0).getPlaylists().get(0).getSongs().stream().map(Song::getId).toList();
	}
	
	/**
	 * Returns what job printed; the finally restores the console even if job throws.
	 */
	private static String out(Runnable job) {
		PrintStream console = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			job.run();
		} finally {
			System.setOut(console);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}
	
	@Test
	void firstStartSeedsCatalogAndUsersAndSecondStartReadsThemBack() {
		assertEquals(10, db.getOriginalSongs().size());
		assertEquals("Ne me quitte pas", db.getOriginalSongs().get(1).getTitle());
		assertEquals(232, db.getOriginalSongs().get(1).getDuration());
		assertEquals("Jacques Brel", db.getOriginalSongs().get(1).getArtist());
		newPlaylist("Ma liste", false, 2);
		
		// This second call finds the file written by setNewPlaylist and reads it instead of
		// seeding again.
		Database_2 again = IOfile_2.genesisProcess();
		assertArrayEquals(new String[] {"Alice", "Bruno", "Camille", "Denis", "Emma"}, Utils_2.getUsersName(again));
		assertEquals(10, again.getOriginalSongs().size());
		assertEquals("Ma liste", again.getUsers().get(0).getPlaylists().get(0).getName());
	}
	
	@Test
	void newPlaylistLastsTheSumOfItsSongs() {
		newPlaylist("Ma liste", true, 2, 4);
		
		// Ids 2 and 4 last 206 and 355 seconds, so 561.
		assertEquals(206 + 355, Utils_2.getTotalDuration(db, new int[] {2, 4}));
		Playlist playlist = Utils_2.getPlaylistNames(db, 1).get(0);
		assertEquals("Ma liste", playlist.getName());
		assertEquals(561, playlist.getDuration());
		assertTrue(playlist.isShared());
		assertEquals(561, saved(1).getDuration());
		assertEquals(2, saved(1).getSongs().size());
	}
	
	@Test
	void playlistSongsAreShownInPlaylistOrder() {
		newPlaylist("Ma liste", false, 4, 0);
		
		// Rows follow playlist order, not catalogue order, and hold title, seconds, artist and
		// play count as strings.
		assertArrayEquals(new String[][] {{"Bohemian Rhapsody", "355", "Queen", "0"}, {"La Vie en rose", "187", "Edith Piaf", "0"}}, Utils_2.getPlaylistSongs(db, 1, 1));
	}
	
	@Test
	void addingACatalogSongByItsPrintedNumberGrowsThePlaylist() {
		newPlaylist("Ma liste", false, 2);
		// 10 is the printed catalogue number, stored as id 9; the duration grows by its 294
		// seconds.
		Utils_2.setNewSongInPlaylist(db, 1, 1, 10);
		
		assertEquals(List.of(2, 9), ids());
		assertEquals(206 + 294, saved(1).getDuration());
		assertEquals(9, saved(1).getSongs().get(1).getId());
	}
	
	@Test
	void removingASongLowersTheDurationByThatSong() {
		newPlaylist("Ma liste", false, 2, 4);
		// The last argument is a 1-based position, so 1 removes id 2 and leaves 355 seconds.
		Utils_2.removeSongFromPlaylist(db, 1, 1, 1);
		
		assertEquals(List.of(4), ids());
		assertEquals(355, saved(1).getDuration());
		assertEquals(1, saved(1).getSongs().size());
	}
	
	@Test
	void deletingAPlaylistIsSaved() {
		newPlaylist("Ma liste", false, 2);
		newPlaylist("Autre", false, 4);
		Utils_2.removePlaylistFromUser(db, 1, 1);
		
		assertEquals("Autre", Utils_2.getPlaylistNames(db, 1).get(0).getName());
		assertEquals(1, IOfile_2.getRootNode(new ObjectMapper()).getUsers().get(0).getPlaylists().size());
		assertEquals("Autre", saved(1).getName());
	}
	
	@Test
	void sortingByEachPropertyBothWays() {
		newPlaylist("Ma liste", false, 4, 0, 8);
		
		// Each sort starts from the order the previous one left. By the expected lists, id 8 sorts
		// after ids 0 and 4 by title and artist and before them by duration, while id 4 (Bohemian
		// Rhapsody, Queen, 355 s) precedes id 0 (La Vie en rose, Edith Piaf, 187 s) by title only.
		Utils_2.sortPlaylistSongsAlphaOrder(db, 1, 1, false, SongProps.TITLE);
		assertEquals(List.of(8, 0, 4), ids());
		Utils_2.sortPlaylistSongsAlphaOrder(db, 1, 1, true, SongProps.ARTIST);
		assertEquals(List.of(0, 4, 8), ids());
		Utils_2.sortPlaylistSongsAlphaOrder(db, 1, 1, true, SongProps.TITLE);
		assertEquals(List.of(4, 0, 8), ids());
		Utils_2.sortPlaylistSongsAlphaOrder(db, 1, 1, false, SongProps.ARTIST);
		assertEquals(List.of(8, 4, 0), ids());
		Utils_2.sortPlaylistSongsIntOrder(db, 1, 1, true, SongProps.DURATION);
		assertEquals(List.of(8, 0, 4), ids());
		Utils_2.sortPlaylistSongsIntOrder(db, 1, 1, false, SongProps.DURATION);
		assertEquals(List.of(4, 0, 8), ids());
		
		// Positions follow the last sort, 4, 0, 8: position 3 (id 8) gets two plays and position 2
		// (id 0) one.
		Utils_2.setListenSingleMusic(db, 1, 1, 3);
		Utils_2.setListenSingleMusic(db, 1, 1, 3);
		Utils_2.setListenSingleMusic(db, 1, 1, 2);
		Utils_2.sortPlaylistSongsIntOrder(db, 1, 1, false, SongProps.PLAYEDTIMES);
		assertEquals(List.of(8, 0, 4), ids());
		Utils_2.sortPlaylistSongsIntOrder(db, 1, 1, true, SongProps.PLAYEDTIMES);
		assertEquals(List.of(4, 0, 8), ids());
		assertEquals(2, saved(1).getSongs().get(2).getPlayedTimes());
		assertEquals(8, saved(1).getSongs().get(2).getId());
	}
	
	@Test
	void listeningToAPlaylistAndToOneSong() {
		newPlaylist("Ma liste", false, 4, 0);
		// The whole playlist gives each song one play, then position 2 gets a second.
		Utils_2.setListenWholePlaylist(db, 1, 1);
		Utils_2.setListenSingleMusic(db, 1, 1, 2);
		
		assertEquals("1", Utils_2.getPlaylistSongs(db, 1, 1)[0][3]);
		assertEquals("2", Utils_2.getPlaylistSongs(db, 1, 1)[1][3]);
		assertEquals(2, saved(1).getSongs().get(1).getPlayedTimes());
	}
	
	@Test
	void searchingByTheStartOfATitleOrAnArtist() {
		// Only the start of the chosen field is matched, ignoring case: "Bohem" matches no artist
		// and "Queen" no title.
		assertTrue(Utils_2.getExistingSongFromOriginalSong(db, SongProps.TITLE, "bohem"));
		assertTrue(Utils_2.getExistingSongFromOriginalSong(db, SongProps.ARTIST, "QUEEN"));
		assertFalse(Utils_2.getExistingSongFromOriginalSong(db, SongProps.ARTIST, "Bohem"));
		assertFalse(Utils_2.getExistingSongFromOriginalSong(db, SongProps.TITLE, "Queen"));
		
		newPlaylist("Ma liste", false, 0);
		assertTrue(Utils_2.getExistingSongFromPlaylist(db, 1, 1, SongProps.TITLE, "la vie"));
		assertTrue(Utils_2.getExistingSongFromPlaylist(db, 1, 1, SongProps.ARTIST, "edith"));
		assertFalse(Utils_2.getExistingSongFromPlaylist(db, 1, 1, SongProps.TITLE, "Bohem"));
	}
	
	@Test
	void topThreeOfAPlaylistAndOfAllPlaylists() {
		newPlaylist("Ma liste", false, 4, 0, 8, 1);
		newPlaylist("Courte", false, 2, 3);
		// In playlist 1 (ids 4, 0, 8, 1), position 3 gets two plays and position 4 one; each song
		// of "Courte" gets one play.
		Utils_2.setListenSingleMusic(db, 1, 1, 3);
		Utils_2.setListenSingleMusic(db, 1, 1, 3);
		Utils_2.setListenSingleMusic(db, 1, 1, 4);
		Utils_2.setListenWholePlaylist(db, 1, 2);
		
		String top = "1 : Yesterday, 2 minutes, The Beatles, écoutée 2x\n2 : Ne me quitte pas, 3 minutes, Jacques Brel, écoutée 1x\n3 : Bohemian Rhapsody, 5 minutes, Queen, écoutée 0x\n";
		// Printing the top leaves the stored order unchanged; removing \r lets the check hold with
		// either line ending.
		assertEquals(top, out(() -> Utils_2.getTopSongsFromPlaylist(db, 1, 1)).replace("\r", ""));
		assertEquals(List.of(4, 0, 8, 1), ids());
		// The top over all playlists prints the same three lines, though both songs of "Courte"
		// also have one play.
		assertEquals(top, out(() -> Utils_2.getTopSongsFromPlaylists(db, 1)).replace("\r", ""));
		// "Courte" has only two songs and user 2 has fewer than three, so each prints its warning.
		assertTrue(out(() -> Utils_2.getTopSongsFromPlaylist(db, 1, 2)).startsWith("Il faut au minimum trois musiques pour créer un top 3 !"));
		assertTrue(out(() -> Utils_2.getTopSongsFromPlaylists(db, 2)).startsWith("Il faut au minimum trois musiques pour pouvoir faire un top trois !"));
	}
	
	@Test
	void printingTheCatalogAndTheSharedPlaylists() {
		String catalog = out(() -> Utils_2.getOriginalSongs(db));
		assertEquals(10, catalog.lines().count());
		// Each line carries ANSI colour codes around the number, title and artist, and shows whole
		// minutes.
		assertTrue(catalog.lines().toList().get(9).contains("10\t\033[0m:\t\033[32mBillie Jean\t\033[0m4 minutes\t\033[34mMichael Jackson"));
		
		newPlaylist("A moi", false, 0);
		newPlaylist("Pour tous", true, 1);
		Utils_2.setNewPlaylist(db, 3, "De Camille", true, new ArrayList<>());
		List<Map<int[], Playlist>> result = new ArrayList<>();
		// The list carries the map out of the Runnable, which cannot return it; only shared
		// playlists are printed and numbered, from 1.
		assertEquals("1 : Alice -> Pour tous\n2 : Camille -> De Camille\n", out(() -> result.add(Utils_2.getSharedPlaylists(db))).replace("\r", ""));
		Map<int[], Playlist> playlists = result.get(0);
		assertEquals(2, playlists.size());
		// Keys hold the shown number, then 0-based user and playlist indexes: "Pour tous" is
		// Alice's second playlist, and Camille is user index 2.
		playlists.forEach((key, playlist) -> assertEquals(key[0] == 1 ? "0 1 Pour tous" : "2 0 De Camille", key[1] + " " + key[2] + " " + playlist.getName()));
	}
}
