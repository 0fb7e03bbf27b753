/*
 * Runs main end to end with a scripted keyboard and a captured console, after deleting the saved
 * JSON so that first-start data is used. It then rereads the file to check what was saved.
 */
package Main;

import static org.junit.jupiter.api.Assertions.*;

import Database.Playlist;

import IOfile.IOfile_2;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class MainTest {
	
	@Test
	void typedLinesCreateAPlaylistThatIsShownAndSaved() {
		new File("datas/iTunesDatas.json").delete();
		InputStream keyboard = System.in;
		PrintStream console = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Bruno (2), create (4) "Ma liste", shared, catalogue 3 and 5 meaning ids 2 and 4, list
		// playlists (3), quit (0).
		System.setIn(new ByteArrayInputStream("2\n4\nMa liste\no\n3 5\n3\n0\n".getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			Main.main(new String[0]);
		} finally {
			// Restoring in finally keeps later tests on the real streams even if main throws.
			System.setIn(keyboard);
			System.setOut(console);
		}
		
		assertTrue(bytes.toString(StandardCharsets.UTF_8).contains("2 : Bruno"));
		assertTrue(bytes.toString(StandardCharsets.UTF_8).contains("1 : Ma liste, 9 minutes"));
		Playlist saved = IOfile_2.getRootNode(new ObjectMapper()).getUsers().get(1).getPlaylists().get(0);
		assertEquals(206 + 355, saved.getDuration());
		assertTrue(saved.isShared());
		assertEquals(4, saved.getSongs().get(1).getId());
	}
}
