/*
 * Runs lanroTix_2 in a fresh temporary folder through org.bukkit.Server, feeding it console lines,
 * joins, quits and player commands, then checks what was printed and what config.yml holds. Each
 * start() builds a server that enables the plug-in before returning. run() hands out only the
 * output printed since its previous call, so a test reads one step at a time, and later() waits
 * for scheduled tasks first. autoUpdate() routes HTTP through a local port to feed or block the
 * update check, and stop() undoes the proxy settings and stops any server still running after each
 * test.
 */
package lanroTix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Drives lanroTix_2 through the stand-in server as its start does. */
class LanroTixTest {
	/**
	 * The announcement counted on joins; the § codes are what ChatColor.BLUE and RED print as.
	 */
	static final String MESSAGE = "§9[lanroTix] §cTheres a vote going on";
	@TempDir
	Path dir;
	/**
	 * Collects everything the server and its players print; seen is how many characters of it
	 * run() has already returned.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;
	int seen;

	void start() throws Exception {
		server = new Server(dir.toFile(), new PrintStream(out, true, "UTF-8"));
	}

	/** What the lines print, with what was printed since the last call. */
	String run(String... lines) throws Exception {
		for (String line : lines)
			server.run(line);
		// For example, with 120 characters printed and seen at 80, this returns the last 40 and
		// seen becomes 120.
		String printed = out.toString("UTF-8").substring(seen);
		seen += printed.length();
		return printed;
	}

	String later() throws Exception {
		// 3400 ms is 68 ticks at the 50 ms per tick Server.schedule uses, so tasks scheduled that
		// far ahead have run; run() with no lines then only collects their output.
		Thread.sleep(3400);
		return run();
	}

	String config() throws Exception {
		return Files.readString(dir.resolve("plugins/lanroTix/config.yml"));
	}

	static int count(String text, String part) {
		// Limit -1 keeps trailing empty parts, so "x[A] " split on "[A] " gives 2 parts and a
		// count of 1; quote keeps "[" and "§" literal.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@AfterEach
	void stop() throws Exception {
		// The proxy settings are JVM-wide and set by autoUpdate, so they must not reach the next
		// test.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null)
			server.stop();
	}

	@Test
	void freshFolderWritesDefaultsAndHelpListsCommands() throws Exception {
		start();
		// run() with no lines returns what enabling printed.
		assertTrue(run().contains("Auto-Update in the config is turned off!"));
		assertTrue(config().contains("active: false\nmsg-status: true\nauto-update: false"));
		assertEquals(7, run("lanroTix").lines().count());
	}

	@Test
	void startvoteOpensOnePoll() throws Exception {
		start();
		// Without "/" the words go to the console, and dispatch strips a leading "/", so both
		// forms reach the same command.
		assertTrue(run("lanroTix Startvote Map best map").contains("You started the poll!"));
		assertTrue(run("/lanroTix Startvote Other poll").contains("There's a poll already active!"));
		// "Map best map" stores name Map and description 'best map ', with a trailing space.
		assertTrue(config().contains("active: true\nmsg-status: true\nauto-update: false\nvote:\n  name: Map\n  desc: 'best map '\nvoters:\n  Votes: ':'"));
	}

	@Test
	void playerVotesAndChangesVoteAndPeekShowsThem() throws Exception {
		start();
		run("join Steve", "join Alex");
		// Steve's line counts as his command because he joined and the second word starts with
		// "/".
		assertTrue(run("Steve /lanroTix Vote red wool").contains("No polls are active at the moment"));
		assertTrue(run("lanroTix Peek").contains("There aren't any polls open right now!"));
		run("lanroTix Startvote Map best map");
		assertTrue(run("Steve /lanroTix Vote red wool").contains("[Steve] §9[lanroTix] §aVote successful!"));
		run("Alex /lanroTix Vote green");
		assertTrue(run("Alex /lanroTix vote blue").contains("You already voted! Your vote has been changed to §ablue"));
		assertTrue(run("lanroTix Peek").contains("Votes:\n§2{Votes=:, Steve=red wool , Alex=blue }"));
		assertTrue(config().contains("Alex: 'blue '"));
	}

	@Test
	void playerWithoutPermissionGetsNoReply() throws Exception {
		start();
		run("join Steve");
		// Players only get the permissions that plugin.yml marks default true, and these commands
		// print nothing for them.
		assertEquals("", run("Steve /lanroTix Startvote Map best", "Steve /lanroTix Togglemsg"));
		run("lanroTix Startvote Map best map");
		String config = config();
		assertEquals("", run("Steve /lanroTix Peek", "Steve /lanroTix Endvote", "Steve /lanroTix Togglemsg"));
		assertEquals(config, config());
	}

	@Test
	void endvoteClosesThePollAndANewOneClearsTheVotes() throws Exception {
		start();
		run("lanroTix Startvote Map best map", "join Steve", "Steve /lanroTix Vote red");
		String printed = run("lanroTix Endvote");
		assertTrue(printed.contains("Votes:\n§2{Votes=:, Steve=red }\n§9[lanroTix] §aAll polls were closed"));
		// Endvote's output holds the startup notice again.
		assertTrue(printed.contains("Auto-Update in the config is turned off!"), "enabled again");
		assertTrue(config().startsWith("active: false"));
		run("join Alex");
		// A join after the poll closed gets no lines.
		assertEquals(0, count(later(), "[Alex] "), "the join is not announced");
		run("lanroTix Startvote Map2 again", "join Bob");
		// Steve's vote from the closed poll is gone from config.yml.
		assertFalse(config().contains("Steve: "));
		assertEquals(1, count(later(), MESSAGE));
	}

	@Test
	void joinDuringAPollShowsTheMessageUnlessQuitOrToggledOff() throws Exception {
		start();
		// Alex quits before the scheduled messages run, so none reach him.
		run("lanroTix Startvote Map best map", "join Steve", "join Alex", "quit Alex");
		String printed = later();
		assertEquals(6, count(printed, "[Steve] "));
		assertTrue(printed.contains("Vote Name: §aMap") && printed.contains("Vote Description: §abest map "));
		assertFalse(printed.contains("[Alex]"));
		assertTrue(run("lanroTix Togglemsg").contains("Login message toggled!"));
		run("join Bob");
		assertEquals("", later());
		// Stopping disables the plug-in before config.yml is read; server becomes null so stop()
		// doesn't stop it twice.
		server.stop();
		server = null;
		assertTrue(config().contains("msg-status: false"));
	}

	@Test
	void twoJoinsEachSeeTheMessageOnce() throws Exception {
		start();
		// Joining both outputs catches the message whether it is printed on join or by a later
		// task.
		String printed = run("lanroTix Startvote Map best map", "join Steve", "join Alex") + later();
		assertEquals(1, count(printed, "[Steve] " + MESSAGE));
		assertEquals(1, count(printed, "[Alex] " + MESSAGE));
	}

	@Test
	void restartKeepsThePollAndAnnouncesJoins() throws Exception {
		start();
		run("lanroTix Startvote Map best map", "join Steve", "Steve /lanroTix Vote red");
		server.stop();
		// The new server reads the config.yml saved in the same folder.
		start();
		assertTrue(run("lanroTix Peek").contains("{Votes=:, Steve=red }"));
		run("join Alex");
		assertEquals(1, count(later(), "[Alex] " + MESSAGE));
	}

	String autoUpdate(int proxyPort) throws Exception {
		Files.createDirectories(dir.resolve("plugins/lanroTix"));
		// Written before start so enabling reads auto-update as true.
		Files.writeString(dir.resolve("plugins/lanroTix/config.yml"), "auto-update: true\n");
		// With a proxy set, URL.openStream sends the request to this port with the full address as
		// the request URI, which is what the handler compares.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + proxyPort);
		start();
		return run();
	}

	@Test
	void newerVersionInTheFeedIsLoggedThreeTimes() throws Exception {
		HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feed.createContext("/", exchange -> {
			byte[] body = ("<rss><channel><item><title>lanroTix 2.1</title><link>http://new</link></item>"
					+ "<item><title>lanroTix 1.9</title><link>http://old</link></item></channel></rss>").getBytes();
			// Only a request for the feed address gets response headers.
			if (exchange.getRequestURI().toString().equals("http://dev.bukkit.org/server-mods/lanrotix/files.rss"))
				exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		feed.start();
		try {
			// The first item's version, 2.1, is taken, and its link is the one logged.
			assertEquals(3, count(autoUpdate(feed.getAddress().getPort()), "[INFO] [lanroTix] New version available! http://new\n"));
		} finally {
			feed.stop(0);
		}
	}

	@Test
	void unreadableFeedLogsOneWarningAndCommandsWork() throws Exception {
		int port;
		// The socket is closed again, so connecting to this free port is refused and the check
		// fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		String printed = autoUpdate(port);
		assertEquals(1, count(printed, "[WARNING] [lanroTix]"));
		assertFalse(printed.contains("New version"));
		// A failed update check still leaves commands working.
		assertTrue(run("lanroTix Startvote Map best map").contains("You started the poll!"));
	}
}
