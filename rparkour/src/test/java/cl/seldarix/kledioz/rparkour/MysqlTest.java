/*
 * Runs the plug-in in MySQL mode against a local MariaDB and reads RPScore over a separate JDBC
 * connection. Scores are stored per player UUID. An unreachable server still lets the plug-in
 * enable. BDatos and API let other code change and read scores. Each test drops the table first,
 * and pluginConnections counts the plug-in's sessions, showing one while it runs and none after
 * stop.
 */
package cl.seldarix.kledioz.rparkour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** MySQL mode and the score API against the MariaDB on this machine, with the database and user that .ci/run makes. */
class MysqlTest extends ServerTest {

	static final String URL = "jdbc:mysql://127.0.0.1:3306/rparkour_test";
	Connection db;

	@BeforeEach
	void emptyDatabase() throws Exception {
		db = DriverManager.getConnection(URL, "rparkour", "rparkour");
		// No test starts with the table, so the enable test proves that the plug-in creates it.
		db.createStatement().executeUpdate("DROP TABLE IF EXISTS RPScore");
	}

	@AfterEach
	void closeDatabase() throws Exception {
		db.close();
	}

	void mysqlConfig(int port) throws Exception {
		// The first text must match the shipped config.yml exactly, or replace() changes nothing
		// and the plug-in stays on the flat file.
		config("MYSQL:\n  enabled: false\n  ip: localhost\n  port: 3306\n  database: rparkour\n  user: root\n  password: ''",
				"MYSQL:\n  enabled: true\n  ip: 127.0.0.1\n  port: " + port + "\n  database: rparkour_test\n  user: rparkour\n  password: rparkour");
	}

	int score(String player) throws Exception {
		PreparedStatement query = db.prepareStatement("SELECT score FROM RPScore WHERE player = ?");
		query.setString(1, Bukkit.getPlayer(player).getUniqueId().toString());
		ResultSet rows = query.executeQuery();
		// -1 marks a player who has no row.
		return rows.next() ? rows.getInt(1) : -1;
	}

	/** Whether the plug-in's connections to the server come to this count within five seconds. */
	boolean pluginConnections(int count) throws Exception {
		for (int i = 0; i < 50; i++) {
			// COUNT(*) - 1 leaves out this test's own session, which uses the same user. Fifty
			// tries with 100 ms between them make the five seconds.
			ResultSet rows = db.createStatement().executeQuery("SELECT COUNT(*) - 1 FROM information_schema.PROCESSLIST WHERE USER = 'rparkour'");
			if (rows.next() && rows.getInt(1) == count) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	void storesScoresInTheTable() throws Exception {
		mysqlConfig(3306);
		assertTrue(start().contains("Using MYSQL database.."));
		assertTrue(db.getMetaData().getTables(null, null, "RPScore", null).next());
		arena();
		String run = play("Steve");
		assertTrue(run.contains("Tu propio record es de 0 puntos"));
		// Starting a run already writes a row of 0.
		assertEquals(0, score("Steve"));
		assertTrue(fall("Steve", steps("Steve", run, 2)).contains("Rompiste tu propio record de 0 puntos con 2 puntos!"));
		assertEquals(2, score("Steve"));
		run = play("Steve");
		assertTrue(run.contains("Tu propio record es de 2 puntos"));
		// A lower score of 1 leaves the stored 2 untouched.
		assertFalse(fall("Steve", steps("Steve", run, 1)).contains("Rompiste"));
		assertEquals(2, score("Steve"));
		assertTrue(pluginConnections(1));
		stop();
		assertTrue(pluginConnections(0));
	}

	@Test
	void anUnreachableServerStillEnables() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once gives a free port where nothing listens,
		// so the plug-in's connection fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		mysqlConfig(port);
		String enable = start();
		assertTrue(enable.contains("MYSQL Mode > For some strange reason, i couldnt connect to the mysql..\n"
				+ "MYSQL Mode > ¿You configured the mysql on config.yml?\n"
				+ "MYSQL Mode > Or maybe i cant connect to the database because you have blocked access.."));
		type("join Steve");
		// Commands still answer after the failed connect.
		assertTrue(type("Steve /rp author").contains("Este plugin esta hecho"));
	}

	@Test
	void otherPluginsReadAndChangeScores() throws Exception {
		mysqlConfig(3306);
		start();
		type("join Steve");
		Player steve = Bukkit.getPlayer("Steve");
		// BDatos and API are loaded through the plug-in's own class loader and called by
		// reflection.
		ClassLoader loader = plugin.getClass().getClassLoader();
		Class<?> bdatos = loader.loadClass("cl.seldarix.kledioz.rparkour.BDatos");
		bdatos.getMethod("DarScore", Player.class, int.class).invoke(null, steve, 7);
		assertEquals(7, score("Steve"));
		bdatos.getMethod("RestarScore", Player.class, int.class).invoke(null, steve, 3);
		// 7 minus 3 leaves 4, read as the double 4.0 from API.getScore and shown on the board.
		assertEquals(4.0, loader.loadClass("cl.seldarix.kledioz.rparkour.API").getMethod("getScore", Player.class).invoke(null, steve));
		assertTrue(type("board").contains("Steve 4.0"));
	}
}
