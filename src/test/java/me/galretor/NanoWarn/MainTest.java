/*
 * Drives the plugin in target/classes end to end: type launches the stub org.bukkit.Server in a
 * separate JVM, writes console lines to its stdin and reads its stdout. Each test runs in a fresh
 * temporary folder, so plugins/NanoWarn/config.yml is absent unless write seeds it. The process
 * stays alive across type calls in one test until a call passes null, which ends input so the
 * server disables the plugin and exits before the file is checked.
 */
package me.galretor.NanoWarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs the stand-in server on the built classes in an empty folder.
public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Process server;
	private BufferedReader out;

	// Types lines; returns the output, uncoloured, up to until (if null, to the exit).
	private String type(String until, String... lines) throws IOException {
		if (server == null) {
			// Reuses this JVM's java binary and classpath so the stub classes and SnakeYAML are
			// found; the classes path is made absolute because the working directory becomes the
			// temporary folder.
			server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), "org.bukkit.Server", Path.of("target/classes").toAbsolutePath().toString())
					.directory(folder.getRoot()).start();
			out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		}
		OutputStream in = server.getOutputStream();
		in.write((String.join("\n", lines) + "\n").getBytes());
		in.flush();
		if (until == null) {
			// Closing stdin makes the server's reader thread queue stop, so onDisable runs and the
			// server exits, ending the output stream.
			in.close();
			server = null;
		}
		String text = "";
		// With until set, reading stops as soon as the collected text contains it, which leaves
		// the server running for the next call.
		for (String line; (until == null || !text.contains(until)) && (line = out.readLine()) != null;) {
			// Removes each § or ? together with the character after it, which strips the colour
			// codes, and drops the [NanoWarn] tag.
			text += line.replaceAll("[\u00a7?].", "").replace("[NanoWarn] ", "") + "\n";
		}
		return text;
	}

	private Path config() {
		return folder.getRoot().toPath().resolve("plugins/NanoWarn/config.yml");
	}

	private void write(String yaml) throws IOException {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), yaml);
	}

	@Test
	public void enableCreatesConfigAndStopSavesCounts() throws IOException {
		// Alice has not joined, so the answer is the not-online message; once it arrives, the
		// server has already enabled the plugin.
		type("online", "checkwarnings Alice");
		assertTrue(Files.exists(config()));
		type("has 1", "join Alice", "warn Alice spam", "checkwarnings Alice");
		// Deleting the file shows the count is kept in memory and written again when the server
		// stops.
		Files.delete(config());
		type(null, "stop");
		assertEquals("Alice: 1\n", Files.readString(config()));
	}

	@Test
	public void warnMessagesThenKicksThenBans() throws IOException {
		String text = type(null, "join Alice", "warn Alice spam chat", "warn Alice b", "join Alice", "warn Alice c",
				"join Alice", "warn Alice d");
		assertTrue(text.startsWith("[Alice] You have been warned for: spam chat \nAlice has been warned for: spam chat \n"
				+ "Alice was kicked: Warned: b \nAlice has been warned for: b \n"));
		assertTrue(text.contains("Warned: c \nAlice is banned\n"));
		assertTrue(text.endsWith("Warned: d \nAlice is banned\n"));
		assertEquals("Alice: 4\n", Files.readString(config()));
	}

	@Test
	public void delwarnTakesOneOffAndLiftsTheBanFromFour() throws IOException {
		// Bob is online and gets a personal message, while Alice is not online and gets none;
		// Bob's count of 0 leaves no entry in the saved file.
		write("Alice: 4\nBob: 1\n");
		assertTrue(type(null, "join Bob", "delwarn Alice 1", "delwarn Bob 1").endsWith(
				"Warning removed!\nAlice is no longer banned\n[Bob] 1 warning has been removed! You now have 0 warnings!\nWarning removed!\n"));
		assertEquals("Alice: 3\n", Files.readString(config()));
	}

	@Test
	public void checkwarningsReportsTheCount() throws IOException {
		write("Alice: 2\n");
		assertTrue(type(null, "join Alice", "join Bob", "checkwarnings Alice", "checkwarnings Bob")
				.endsWith("Alice has 2 warning(s)!\nBob has no warnings!\n"));
	}

	@Test
	public void reloadMakesAHandEditCount() throws IOException {
		type("has 1", "join Alice", "warn Alice spam", "checkwarnings Alice");
		write("Alice: 3\n");
		// On reload the hand-written 3 replaces the in-memory 1, so one more warning saves 4.
		String text = type(null, "nanowarnreload", "checkwarnings Alice", "warn Alice x");
		assertTrue(text.startsWith("Reloaded NanoWarn!\nAlice has 3 warning(s)!\n"));
		assertEquals("Alice: 4\n", Files.readString(config()));
	}

	@Test
	public void joinOfAWarnedPlayerIsAnnouncedToAll() throws IOException {
		write("Alice: 1\n");
		// The console line comes first, then each online player in join order; Alice is already
		// online when her own join is announced, and Bob, with no warnings, causes no
		// announcement.
		assertEquals("Alice has 1 warning(s)!\n[Carol] Alice has 1 warning(s)!\n[Alice] Alice has 1 warning(s)!\n",
				type(null, "join Carol", "join Alice", "join Bob"));
	}

	@Test
	public void sendersWithoutPermissionAreRefused() throws IOException {
		assertEquals("[Alice] You do not have permission for this Command!\n".repeat(2)
				+ "[Alice] You do not have permission to check other players warnings!\n"
				+ "[Alice] You do not have permission for this command!\n", type(null, "join Alice",
						"as Alice warn Alice x", "as Alice delwarn Alice 1", "as Alice checkwarnings Alice", "as Alice nanowarnreload"));
	}

	@Test
	public void wrongArgumentsOfflinePlayersAndEmptyCountsAreRefused() throws IOException {
		assertEquals("Usage: /Warn [Player] [Reason]\nUsage: /Delwarn [Player] [Amaount]\n"
				+ "Usage: /CheckWarnings [Player]\n".repeat(2) + "Bob could not be found!\n"
				+ "Player Bob is not online!\nAlice Already has 0 Warnings!\n",
				type(null, "join Alice", "warn Alice", "delwarn Alice", "checkwarnings", "checkwarnings Alice Bob",
						"warn Bob x", "checkwarnings Bob", "delwarn Alice 1"));
	}
}
