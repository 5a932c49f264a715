/*
 * Drives /rp through typed lines and checks the replies and config.yml. Ops get help and can set
 * the world, corners, start pads, respawn and event mode. A player who is not an op gets the
 * no-permission line for each admin subcommand and changes nothing. The console can only broadcast
 * or message online players. Each test calls start() for a fresh server, and type() returns only
 * what was printed since the last call, so each assertion sees just the output of its own
 * commands.
 */
package cl.seldarix.kledioz.rparkour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

/** The /rp command of admins, players and the console. */
class CommandTest extends ServerTest {

	@Test
	void helpForAdminsAndNopermForEveryoneElse() throws Exception {
		start();
		type("join Steve op", "join Alex");
		assertTrue(type("Steve /rp").contains("[Steve] /rogueparkour setworld » Set world"));
		// The file is read before Alex's commands, so the comparison after the loop shows that no
		// refused subcommand wrote to it.
		String config = read("config.yml");
		// The empty string covers bare /rp, and each reply must begin with the no-permission line.
		for (String sub : new String[] { "", " setworld", " pos1", " pos2", " startpos", " startpos2", " respawn", " event", " reload" }) {
			String said = type("Alex /rp" + sub);
			assertTrue(said.startsWith("[Alex] Ω RogueParkour » No tienes permisos\n"), sub + ": " + said);
		}
		assertEquals(config, read("config.yml"));
	}

	@Test
	void setworldAndCornersOnlyInThatWorld() throws Exception {
		start();
		// Steve stands in the nether before any setworld, so pos1 is refused and Positions.pos1
		// stays unset.
		type("join Steve op", "move Steve 3.5 70 -4.2 nether");
		String refused = type("Steve /rp pos1");
		assertTrue(refused.contains("You must be in the same world as specified in the config.yml"));
		assertTrue(refused.contains("You should run /rp setworld"));
		assertFalse(yaml("config.yml").isConfigurationSection("Positions.pos1"));

		assertTrue(type("Steve /rp setworld").contains("(nether)"));
		type("Steve /rp pos1", "move Steve 8.5 64 9.5", "Steve /rp pos2");
		FileConfiguration config = yaml("config.yml");
		assertEquals("nether", config.getString("Positions.world"));
		// Corners are stored as the block below the feet, by floor: x 3.5 gives 3, z -4.2 gives -5
		// (not -4), and y 70 gives 69, while pos2 taken at y 64 gives 63.
		assertEquals(3, config.getInt("Positions.pos1.X"));
		assertEquals(69, config.getInt("Positions.pos1.Y"));
		assertEquals(-5, config.getInt("Positions.pos1.Z"));
		assertEquals(63, config.getInt("Positions.pos2.Y"));
	}

	@Test
	void startPadsNeedBothCornersFirst() throws Exception {
		start();
		type("join Steve op", "move Steve 30.5 64 30.5");
		// startpos needs pos1 and startpos2 needs pos2, and a refusal stores nothing.
		assertTrue(type("Steve /rp startpos").contains("You need to setup pos1 first!"));
		type("move Steve 0.5 64 0.5", "Steve /rp pos1", "move Steve 30.5 64 30.5");
		assertTrue(type("Steve /rp startpos2").contains("You need to setup pos2 first!"));
		assertFalse(yaml("config.yml").isConfigurationSection("Positions.start2"));
		type("move Steve 20.5 67 20.5", "Steve /rp pos2", "move Steve 25.5 64 25.5");
		// Unlike the corners, a start pad is stored at the block of the feet, y 64.
		assertTrue(type("Steve /rp startpos2").contains("You set Start Pos #2(x:25, y:64, z:25)"));
		assertEquals(64, yaml("config.yml").getInt("Positions.start2.Y"));

		type("join Alex");
		// Alex is not an op, and standing on the second pad at y 64.5 still starts a run, as the
		// record line shows.
		assertTrue(type("move Alex 25.5 64.5 25.5").contains("[Alex] Ω RogueParkour » Tu propio record es de 0 puntos"));
	}

	@Test
	void respawnStoresTheBlockCentre() throws Exception {
		start();
		// x and z go to the block centre (10.7 gives 10.5, -3.4 gives -3.5) and y goes down to the
		// block (64.2 gives 64.0).
		type("join Steve op", "move Steve 10.7 64.2 -3.4", "Steve /rp respawn");
		FileConfiguration config = yaml("config.yml");
		assertEquals(10.5, config.getDouble("Positions.respawn.X"));
		assertEquals(64.0, config.getDouble("Positions.respawn.Y"));
		assertEquals(-3.5, config.getDouble("Positions.respawn.Z"));
	}

	@Test
	void eventTogglesAndSaysWhich() throws Exception {
		start();
		type("join Steve op");
		// Each /rp event flips the mode, so two calls in a row activate it and then deactivate it.
		assertTrue(type("Steve /rp event").contains("You activated event mode"));
		assertTrue(type("Steve /rp event").contains("You deactivated event mode"));
	}

	@Test
	void reloadRereadsMessagesAndRewardLevels() throws Exception {
		start();
		arena();
		// Both files change on disk after enabling, and only /rp reload brings in the new NOPERM
		// text and the single reward level 1, whose version key runs no command.
		edit("lang.yml", "No tienes permisos", "Sin permiso");
		write("rewards.yml", "version: 3\n'1':\n  commands:\n  - say first block for %player%\n");
		assertTrue(type("/rp reload").contains("You reloaded the plugin!"));
		type("join Alex");
		assertTrue(type("Alex /rp").contains("Sin permiso"));
		String run = steps("Alex", play("Alex"), 1);
		assertTrue(run.contains("Server runs: say first block for Alex"));
		assertFalse(run.contains("Server runs: version"));
		// A reload typed by an op player is answered in that player's chat.
		assertTrue(type("Steve /rp reload").contains("[Steve] You reloaded the plugin!"));
	}

	@Test
	void authorAndDebug() throws Exception {
		start();
		arena();
		assertTrue(type("Steve /rp author").contains("Este plugin esta hecho por el tio Pathmaker!"));
		// /rp debug toggles the sender in the debug list, and while listed they see every run's
		// join and each new block.
		assertTrue(type("Steve /rp debug").contains("[Steve] Agregado"));
		String run = play("Steve");
		assertTrue(run.contains("[Steve] RP DEBUG: Steve: Ha sido agregado al parkour"));
		assertTrue(run.contains("[Steve] RP DEBUG: Steve: Nuevo bloque"));
		assertTrue(type("Steve /rp debug").contains("[Steve] Removido"));
		assertFalse(fall("Steve", run).contains("RP DEBUG"));
	}

	@Test
	void aDebuggerWhoLeftStopsNoRunAndNoSave() throws Exception {
		start();
		arena();
		// Steve quits while still listed as a debugger, yet Alex's run starts, scores and is saved
		// on stop.
		type("join Alex op", "Steve /rp debug", "Alex /rp debug", "quit Steve");
		String run = play("Alex");
		assertTrue(run.contains("[Alex] RP DEBUG: Alex: Ha sido agregado al parkour"));
		steps("Alex", run, 10);
		stop();
		assertEquals(10, yaml("players.yml").getInt(RunTest.uuid("Alex") + ".highscore"));
	}

	@Test
	void consoleBroadcastsAndMessages() throws Exception {
		start();
		type("join Steve", "join Alex");
		assertTrue(type("/rp").contains("Use /rp message or /rp broadcast"));
		// The name matches in any case (steve finds Steve), the &a code does not appear in the
		// printed line, and %player% gets the real name.
		assertTrue(type("/rp broadcast steve &aWell done %player%").contains("[Broadcast] Ω RogueParkour » Well done Steve"));
		String message = type("/rp message Alex &bHi %player%");
		assertTrue(message.contains("[Alex] Ω RogueParkour » Hi Alex"));
		assertFalse(message.contains("[Steve]"));
		// A missing or offline player (Bob) gives the usage line first and sends nothing.
		for (String sub : new String[] { "broadcast", "message" }) {
			for (String line : new String[] { "/rp " + sub, "/rp " + sub + " Bob &aHi %player%" }) {
				String said = type(line);
				assertTrue(said.startsWith("Use /rp " + sub + " <online player> <message>\n"), line + ": " + said);
				assertFalse(said.contains("Hi"), line + ": " + said);
			}
		}
	}
}
