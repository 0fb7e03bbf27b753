/*
 * Loads and saves the whole music database as one JSON file through Jackson, and seeds it on first
 * run. genesisProcess is the entry point. When the JSON file is absent, it parses the
 * semicolon-separated song list, writes those songs, then reopens the file to add five starting
 * users. Otherwise it just reads the file back. Every later change is persisted by
 * writeCurrentDatabase, which overwrites the file with the full in-memory database. Both paths are
 * relative to the working directory.
 */
package IOfile;

import Database.Database_2;
import Database.OriginalSong;
import Database.User;

import Utils.Utils_2;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class IOfile_2 {
	
	private static final File itunesDatabasePath = new File("datas/iTunesDatas.json");
	private static final File listeMorceauxPath = new File("assets/ListeMorceaux.csv");
	
	/**
	 * Creates the datas directory if it is missing. The first branch covers a directory that
	 * exists without the JSON file, and the last branch covers an existing file, so only that last
	 * case skips seeding.
	 */
	public static Database_2 genesisProcess() {
		File datasDirectory = new File("datas");
		Database_2 db;
		
		//flux qui collecte les données ListeMorceaux.csv
		if (!checkDatabaseExists() && datasDirectory.exists()) {
			List<OriginalSong> retrievedDatas = readInitialDatas();
			
			// Songs must be written first, because writeInitialUsers reads the file back and would
			// otherwise start from an empty database.
			writeInitialSongs(retrievedDatas);
			db = writeInitialUsers();
			
		} else if (!datasDirectory.exists()) {
			datasDirectory.mkdir();
			List<OriginalSong> retrievedDatas = readInitialDatas();
			
			writeInitialSongs(retrievedDatas);
			db = writeInitialUsers();
			
		} else {
			ObjectMapper mapper = new ObjectMapper();
			db = getRootNode(mapper);
		}
		
		return db;
	}
	
	private static List<OriginalSong> readInitialDatas() {
		//ouvrir et fermer la connexion avec le fichier ListeMorceaux.csv
		Path listeMorceauxDatasPath = Paths.get(listeMorceauxPath.toURI());
		List<OriginalSong> originalSongs = new ArrayList<>();

		try (InputStream input = Files.newInputStream(listeMorceauxDatasPath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
			String retrievedDatas;
			
			//lire ligne par ligne
			while ((retrievedDatas = reader.readLine()) != null) {
				
				OriginalSong tempOriginalSong = new OriginalSong();
				// Field bounds are start, first ';', second ';' and end. For example,
				// "Song;03:20;Artist" gives {0, 4, 10, 17}, so the later substrings keep a leading
				// ';' that replace strips.
				int[] indexes = new int[] {0, retrievedDatas.indexOf(';'), retrievedDatas.indexOf(';', retrievedDatas.indexOf(';') + 1), retrievedDatas.length()};

				//les datas d'une ligne
				for (int x = 0; x < indexes.length - 1; x++) {
					String tempData = retrievedDatas.substring(indexes[x], indexes[x + 1]).replace(";", "");
					
					switch (x) {
						case 0 -> tempOriginalSong.setTitle(tempData);
						case 1 -> {
							int seconds = Utils_2.parseTime(tempData);
							tempOriginalSong.setDuration(seconds);
						}
						case 2 -> tempOriginalSong.setArtist(tempData);
						// Never reached, since x only runs from 0 to 2.
						case 3 -> {}
					}
				}
				
				originalSongs.add(tempOriginalSong);
			} 
				
		} catch (Exception e) {
			// A line with fewer than two ';' makes substring throw, which ends the read here; the
			// songs parsed before that line are still returned.
			System.out.println("Message erreur d'entrée : " + e);
		}
		
		return originalSongs;
	}
	
	private static void writeInitialSongs(List<OriginalSong> originalSongs) {
		
		ObjectMapper mapper = new ObjectMapper();
		
		if (!itunesDatabasePath.exists()) {
			try {
				if (itunesDatabasePath.createNewFile()) {
					Database_2 db = new Database_2();

					//remplissage Json avec les données originales
					db.getOriginalSongs().addAll(originalSongs);
					
					//écrire remplissage du JSON
					mapper.writeValue(itunesDatabasePath, db);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The file is already present, so its existing original songs are kept and the new
				// ones are appended after them.
				Database_2 db = getRootNode(mapper);
		
				//écrire remplissage du JSON
				db.getOriginalSongs().addAll(originalSongs);
				mapper.writeValue(itunesDatabasePath, db);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static Database_2 writeInitialUsers() {
		ObjectMapper mapper = new ObjectMapper();
		
		Database_2 db = getRootNode(mapper);
		
		String[] usersNames = new String[] {"Alice", "Bruno", "Camille", "Denis", "Emma"};
		
		List<User> users;
		
		try {
			users = new ArrayList<>();
			
			for (String name : usersNames) {
				User user = new User();
				
				user.setName(name);
				
				users.add(user);
			}
			
			db.getUsers().addAll(users);
			mapper.writeValue(itunesDatabasePath, db);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return db;
	}
	
	public static Database_2 getRootNode(ObjectMapper mapper) {
		Database_2 db;
				
		try {
			db = mapper.readValue(itunesDatabasePath, Database_2.class);
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable or absent file yields an empty database instead of an exception.
			db = new Database_2();
		}
		
		return db;
	}
	
	private static boolean checkDatabaseExists() {
		return itunesDatabasePath.exists();
	}
	
	public static void writeCurrentDatabase(Database_2 db) {
		ObjectMapper mapper = new ObjectMapper();
		
		try {
			mapper.writeValue(itunesDatabasePath, db);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
