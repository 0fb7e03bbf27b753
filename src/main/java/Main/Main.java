/*
 * Console front end that loads the database once, asks who is using it, then loops over a numbered
 * menu until 0 is typed. Each choice becomes one Utils_2 call on the same in-memory Database_2.
 * Every prompt reads one whole line, so answers must come one per line in the order asked. Users
 * and playlists are passed on as the 1-based numbers that are printed.
 */
package Main;

import Database.Database_2;
import Database.Playlist;
import Database.Song;

import IOfile.IOfile_2;

import Utils.SongProps;
import Utils.Utils_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class Main {
	
	private static Scanner scanner;
	
	public static void main(String[] args) {
		scanner = new Scanner(System.in);
		Database_2 db = IOfile_2.genesisProcess();
		
		//choix de l'utilisateur, numéroté à partir de 1
		String[] names = Utils_2.getUsersName(db);
		for (int x = 0; x < names.length; x++) {
			System.out.println((x + 1) + " : " + names[x]);
		}
		// The number stays 1-based: typing 2 picks the second printed name.
		int who = readInt("Qui êtes-vous ? ");
		
		int choice;
		do {
			System.out.println("\n1 : Afficher le catalogue\n2 : Chercher dans le catalogue\n3 : Mes playlists\n4 : Créer une playlist\n5 : Afficher une playlist\n6 : Ajouter une musique à une playlist\n7 : Retirer une musique d'une playlist\n8 : Trier une playlist\n9 : Supprimer une playlist\n10 : Écouter une playlist\n11 : Écouter une musique d'une playlist\n12 : Chercher dans une playlist\n13 : Top 3 d'une playlist\n14 : Top 3 de mes playlists\n15 : Playlists partagées\n0 : Quitter");
			// A number with no case below, such as 16, does nothing and the menu is shown again;
			// every answer read by readInt must parse as an int.
			choice = readInt("Votre choix : ");
			
			switch (choice) {
				case 1 -> Utils_2.getOriginalSongs(db);
				case 2 -> printFound(Utils_2.getExistingSongFromOriginalSong(db, readSearchProp(), read("Début du texte : ")));
				case 3 -> {
					int idPlaylist = 1;
					for (Playlist playlist : Utils_2.getPlaylistNames(db, who)) {
						// Integer division floors the minutes: 561 seconds prints as 9 minutes.
						System.out.println(idPlaylist + " : " + playlist.getName() + ", " + playlist.getDuration() / 60 + " minutes");
						idPlaylist++;
					}
				}
				case 4 -> {
					String name = read("Nom de la playlist : ");
					boolean isShared = read("Partagée (o/n) : ").equalsIgnoreCase("o");
					List<Song> songs = new ArrayList<>();
					
					//les numéros du catalogue commencent à 1, les ids à 0
					for (String idSong : read("Numéros des musiques du catalogue, séparés par des espaces : ").split(" +")) {
						// With the answer "3 5", splitting on runs of spaces gives ids 2 and 4;
						// only the id is set on each Song here.
						Song song = new Song();
						song.setId(Integer.parseInt(idSong) - 1);
						songs.add(song);
					}
					Utils_2.setNewPlaylist(db, who, name, isShared, songs);
				}
				case 5 -> printSongs(Utils_2.getPlaylistSongs(db, who, readPlaylist()));
				// The catalogue number is passed as printed, unlike case 4, which subtracts 1
				// itself.
				case 6 -> Utils_2.setNewSongInPlaylist(db, who, readPlaylist(), readInt("Numéro de la musique du catalogue : "));
				case 7 -> Utils_2.removeSongFromPlaylist(db, who, readPlaylist(), readInt("Numéro de la musique dans la playlist : "));
				case 8 -> {
					int idPlaylist = readPlaylist();
					// SongProps dans l'ordre : titre, durée, artiste, écoutes
					SongProps songProps = SongProps.values()[readInt("Trier par 1 : titre, 2 : durée, 3 : artiste, 4 : écoutes : ") - 1];
					boolean isAscending = read("Ordre croissant (o/n) : ").equalsIgnoreCase("o");
					
					// Answers 1 to 4 index SongProps.values() after subtracting 1; title and
					// artist take the alphabetical sort, duration and plays the numeric one.
					if (songProps == SongProps.TITLE || songProps == SongProps.ARTIST) {
						Utils_2.sortPlaylistSongsAlphaOrder(db, who, idPlaylist, isAscending, songProps);
					} else {
						Utils_2.sortPlaylistSongsIntOrder(db, who, idPlaylist, isAscending, songProps);
					}
				}
				case 9 -> Utils_2.removePlaylistFromUser(db, who, readPlaylist());
				case 10 -> Utils_2.setListenWholePlaylist(db, who, readPlaylist());
				case 11 -> Utils_2.setListenSingleMusic(db, who, readPlaylist(), readInt("Numéro de la musique dans la playlist : "));
				case 12 -> printFound(Utils_2.getExistingSongFromPlaylist(db, who, readPlaylist(), readSearchProp(), read("Début du texte : ")));
				case 13 -> Utils_2.getTopSongsFromPlaylist(db, who, readPlaylist());
				case 14 -> Utils_2.getTopSongsFromPlaylists(db, who);
				case 15 -> {
					//la clé : {numéro affiché, utilisateur, playlist}, ces deux derniers à partir de 0
					Map<int[], Playlist> sharedPlaylists = Utils_2.getSharedPlaylists(db);
					int number = readInt("Numéro de la playlist partagée : ");
					
					// The keys are int arrays, which hash by identity, so a new array could not
					// find an entry; the loop compares the first cell instead. It then adds 1 to
					// the user and playlist indexes to get the 1-based numbers that
					// getPlaylistSongs takes.
					for (int[] key : sharedPlaylists.keySet()) {
						if (key[0] == number) {
							printSongs(Utils_2.getPlaylistSongs(db, key[1] + 1, key[2] + 1));
						}
					}
				}
			}
		} while (choice != 0);
	}
	
	private static String read(String question) {
		System.out.print(question);
		// Trimming lets "2 " still parse and " o" still count as yes.
		return scanner.nextLine().trim();
	}
	
	private static int readInt(String question) {
		return Integer.parseInt(read(question));
	}
	
	private static int readPlaylist() {
		return readInt("Numéro de la playlist : ");
	}
	
	private static SongProps readSearchProp() {
		// Only a or A selects the artist; any other answer, even an empty one, searches titles.
		return read("Chercher par titre (t) ou artiste (a) : ").equalsIgnoreCase("a") ? SongProps.ARTIST : SongProps.TITLE;
	}
	
	private static void printFound(boolean isFound) {
		System.out.println(isFound ? "Trouvée !" : "Aucune musique trouvée.");
	}
	
	//une ligne par musique : numéro, titre, minutes, artiste, écoutes
	private static void printSongs(String[][] songs) {
		// Cells are indexed by SongProps.getProperty(); the duration cell holds seconds as text,
		// so "355" shows as 5 minutes.
		for (int x = 0; x < songs.length; x++) {
			System.out.println((x + 1) + " : " + songs[x][SongProps.TITLE.getProperty()] + ", " + Integer.parseInt(songs[x][SongProps.DURATION.getProperty()]) / 60 + " minutes, " + songs[x][SongProps.ARTIST.getProperty()] + ", écoutée " + songs[x][SongProps.PLAYEDTIMES.getProperty()] + "x");
		}
	}
}
