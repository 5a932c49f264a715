/*
 * Plays runs by moving players with typed lines and reading back the printed block changes and
 * messages. next() takes the last placed block from the printout, steps() walks onto each new
 * block, and fall() drops 20 below it. The tests check where blocks go, how scores, rewards,
 * highscores and the end event come out, each way to lose, and what stopping does.
 */
package cl.seldarix.kledioz.rparkour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/** Runs as players play them, the LeaderHeads board, and the server stopping. */
class RunTest extends ServerTest {

	/**
	 * players.yml keys players by this UUID string.
	 */
	static String uuid(String player) {
		return Bukkit.getPlayer(player).getUniqueId().toString();
	}

	@Test
	void steppingOnThePadStartsARun() throws Exception {
		start();
		arena();
		String run = play("Steve");
		// The first block is the last one placed before the teleport, and the second is the last
		// one in the whole printout.
		int[] first = next(run.substring(0, run.indexOf("Teleport")));
		int[] second = next(run);
		// The player lands on top of the first block at its centre, with x and z plus 0.5 and y
		// plus 1.
		assertTrue(run.contains("Teleport Steve world " + (first[0] + 0.5) + " " + (first[1] + 1.0) + " " + (first[2] + 0.5)));
		assertTrue(run.contains("[Steve] Ω RogueParkour » Tu propio record es de 0 puntos"));
		for (int[] block : new int[][] { first, second }) {
			// Both blocks lie inside the arena box, 0 to 19 in x and z and 63 to 66 in y.
			assertTrue(block[0] >= 0 && block[0] < 20 && block[2] >= 0 && block[2] < 20 && block[1] >= 63 && block[1] <= 66);
		}
		// The farther of the x and z distances between the two blocks is exactly 2.
		assertEquals(2, Math.max(Math.abs(second[0] - first[0]), Math.abs(second[2] - first[2])));
	}

	/** In a box so wide that no step meets its edge, 130 steps miss one of 8 directions with a chance under 8 * (7/8)^130, about 2e-7. */
	@Test
	void blocksGoInAllEightDirections() throws Exception {
		start();
		// Corners about 200000 apart make a box whose edge no step reaches.
		type("join Steve op", "Steve /rp setworld", "move Steve -99999.5 63 -99999.5", "Steve /rp pos1", "move Steve 100000.5 67 100000.5",
				"Steve /rp pos2", "move Steve 30.5 64 30.5", "Steve /rp startpos");
		// Only x and z of placed blocks are kept, and clearings, printed as 0:0, are skipped.
		Matcher placed = Pattern.compile("Block world (-?\\d+) -?\\d+ (-?\\d+) = [1-9]").matcher(steps("Steve", play("Steve"), 130));
		Set<String> directions = new HashSet<>();
		int[] last = null;
		while (placed.find()) {
			int[] block = { Integer.parseInt(placed.group(1)), Integer.parseInt(placed.group(2)) };
			if (last != null) {
				// The signs of the x and z change name the direction, for example from 4,7 to 6,5
				// gives 1,-1.
				directions.add(Integer.signum(block[0] - last[0]) + "," + Integer.signum(block[1] - last[1]));
			}
			last = block;
		}
		assertEquals(8, directions.size(), directions.toString());
	}

	@Test
	void withNoRoomForANextBlockTheNextMoveEndsTheRun() throws Exception {
		start();
		// The corners differ only in y, so the box is one column wide and has no room for a second
		// block.
		type("join Steve op", "Steve /rp setworld", "move Steve 10.5 64 10.5", "Steve /rp pos1", "move Steve 10.5 65 10.5", "Steve /rp pos2",
				"move Steve 30.5 64 30.5", "Steve /rp startpos");
		String run = play("Steve");
		assertTrue(run.contains("Teleport Steve world 10.5 64.0 10.5"));
		assertFalse(run.contains("Error"), run);
		assertTrue(type("move Steve 10.5 64 11.5").contains("[Steve] Ω RogueParkour » Te has caido.."));
	}

	@Test
	void theLimitRefusesWithEachBlockType() throws Exception {
		// With a limit of one run, Alex is refused while Steve plays. limit-block-type 0 pushes
		// him back by 0, 0.5, -1, type 1 teleports him to the respawn, and type 2 shows nothing.
		config("limit: 0", "limit: 1");
		start();
		arena();
		type("join Alex");
		play("Steve");
		assertTrue(play("Alex").contains("Push Alex 0.0 0.5 -1.0"));
		edit("config.yml", "limit-block-type: 0", "limit-block-type: 1");
		type("/rp reload");
		assertTrue(play("Alex").contains("Teleport Alex world 32.5 64.0 30.5"));
		edit("config.yml", "limit-block-type: 1", "limit-block-type: 2");
		type("/rp reload");
		String refused = play("Alex");
		assertFalse(refused.contains("Alex world"));
		assertFalse(refused.contains("[Alex]"));
	}

	@Test
	void advancingScoresAndRewardsLevels() throws Exception {
		start();
		arena();
		// Four steps give no reward, and the substring keeps only the fifth step's output, which
		// reaches level 5.
		String run = steps("Steve", play("Steve"), 4);
		assertFalse(run.contains("Server runs"));
		String level5 = steps("Steve", run, 1).substring(run.length());
		assertTrue(level5.contains("Server runs: give Steve minecraft:diamond 1"));
		assertTrue(level5.contains("[Steve] Ω RogueParkour » Congrats, you reached level 5, take this ugly stuff xd"));
		// After 19 steps, the block placed on the 20th is three away from the one stood on, where
		// the first blocks were two away.
		String before = steps("Steve", level5, 14);
		String after = steps("Steve", before, 1);
		int[] stood = next(before);
		int[] placed = next(after);
		assertEquals(3, Math.max(Math.abs(placed[0] - stood[0]), Math.abs(placed[2] - stood[2])));
		assertTrue(fall("Steve", after).contains("Has llegado hasta los 20 puntos"));
	}

	@Test
	void eventModeRepeatsRewardsForTheMultiplier() throws Exception {
		start();
		arena();
		// With event mode on, Steve, an op, gets level 5's command twice and its message once,
		// while Alex gets the command once. The counts come from splitting the printout on the
		// text.
		type("join Alex", "Steve /rp event");
		String steve = steps("Steve", play("Steve"), 5);
		assertEquals(2, steve.split("give Steve").length - 1);
		assertEquals(1, steve.split("Congrats, you reached level 5").length - 1);
		String alex = steps("Alex", play("Alex"), 5);
		assertEquals(1, alex.split("give Alex").length - 1);
	}

	/**
	 * The event is matched by simple name and getPlayer is called by reflection, since the event
	 * class comes from the plug-in's class loader.
	 */
	static class EndListener implements Listener {

		final List<Object> players = new ArrayList<>();

		@EventHandler
		public void on(Event event) throws Exception {
			if (event.getClass().getSimpleName().equals("ParkourEndEvent")) {
				players.add(event.getClass().getMethod("getPlayer").invoke(event));
			}
		}
	}

	@Test
	void fallingEndsTheRunAndKeepsTheHighscore() throws Exception {
		start();
		arena();
		EndListener listener = new EndListener();
		Bukkit.getServer().getPluginManager().registerEvents(listener, null);
		String run = steps("Steve", play("Steve"), 2);
		int[] stood = next(run.substring(0, run.lastIndexOf("Block world")));
		int[] placed = next(run);
		String lost = fall("Steve", run);
		assertTrue(lost.startsWith("[Steve] Ω RogueParkour » Te has caido.."));
		// A fall clears both the next block and the one stood on, each printed as set to 0:0.
		assertTrue(lost.contains("Block world " + placed[0] + " " + placed[1] + " " + placed[2] + " = 0:0"));
		assertTrue(lost.contains("Block world " + stood[0] + " " + stood[1] + " " + stood[2] + " = 0:0"));
		assertFalse(lost.contains("Rompiste"));
		assertTrue(lost.contains("[Steve] Ω RogueParkour » Has llegado hasta los 2 puntos"));
		// Resistance for 60 ticks at amplifier 255 comes before the teleport to the respawn.
		assertTrue(lost.contains("Effect Steve DAMAGE_RESISTANCE 60 ticks, amplifier 255\nTeleport Steve world 32.5 64.0 30.5"));
		assertEquals(2, yaml("players.yml").getInt(uuid("Steve") + ".highscore"));
		assertEquals(1, listener.players.size());
		assertEquals(Bukkit.getPlayer("Steve"), listener.players.get(0));

		// A lower score keeps the highscore of 2 without a record message, an equal 2 counts as
		// breaking it, and 3 raises it to 3.
		String lower = fall("Steve", steps("Steve", play("Steve"), 1));
		assertFalse(lower.contains("Rompiste"));
		assertEquals(2, yaml("players.yml").getInt(uuid("Steve") + ".highscore"));
		String tie = fall("Steve", steps("Steve", play("Steve"), 2));
		assertTrue(tie.contains("Rompiste tu propio record de 2 puntos con 2 puntos!"));
		String higher = steps("Steve", play("Steve"), 3);
		assertTrue(higher.contains("Tu propio record es de 2 puntos"));
		assertTrue(fall("Steve", higher).contains("record de 2 puntos con 3 puntos!"));
		assertEquals(3, yaml("players.yml").getInt(uuid("Steve") + ".highscore"));
	}

	@Test
	void eachWayToLose() throws Exception {
		start();
		arena();
		String lose = "Te has caido..";
		String run = play("Steve");
		int[] stood = next(run.substring(0, run.indexOf("Teleport")));
		// Feet one block below the stood-on block still count, and two below end the run.
		assertFalse(moveTo("Steve", stood, 0.5, -1, 0.5).contains(lose));
		assertTrue(moveTo("Steve", stood, 0.5, -2, 0.5).contains(lose));
		run = play("Steve");
		stood = next(run.substring(0, run.indexOf("Teleport")));
		type("fly Steve");
		// With flight on, even standing on the block ends the run.
		assertTrue(moveTo("Steve", stood, 0.5, 1, 0.5).contains(lose));

		type("join Alex");
		play("Alex");
		// Moving to another world ends the run.
		assertTrue(type("move Alex 0.5 80 0.5 nether").contains(lose));
		type("move Alex 0.5 64 0.5 world");
		run = play("Alex");
		// 5.5 along x from the next block keeps the run, and 6.5 ends it.
		assertFalse(moveTo("Alex", next(run), 5.5, 1, 0.5).contains(lose));
		assertTrue(moveTo("Alex", next(run), 6.5, 1, 0.5).contains(lose));
		run = play("Alex");
		int[] placed = next(run);
		// Quitting ends the run and clears the next block.
		String quit = type("quit Alex");
		assertTrue(quit.contains(lose));
		assertTrue(quit.contains("Block world " + placed[0] + " " + placed[1] + " " + placed[2] + " = 0:0"));
	}

	@Test
	void withoutARespawnTheResistanceLastsLonger() throws Exception {
		start();
		type("join Steve op", "Steve /rp pos1", "move Steve 20.5 67 20.5", "Steve /rp pos2", "move Steve 30.5 64 30.5", "Steve /rp startpos");
		String lost = fall("Steve", play("Steve"));
		// With no respawn set, resistance lasts 140 ticks and the player is not moved.
		assertTrue(lost.contains("Effect Steve DAMAGE_RESISTANCE 140 ticks, amplifier 255"));
		assertFalse(lost.contains("Teleport"));
	}

	@Test
	void theBoardListsHighscores() throws Exception {
		start();
		type("join Steve", "join Alex");
		write("players.yml", uuid("Steve") + ":\n  highscore: 5\n" + uuid("Alex") + ":\n  highscore: 9\n");
		// players.yml is written directly and picked up by /rp reload, and the board lists Alex's
		// 9 above Steve's 5.
		type("/rp reload");
		assertTrue(type("board").contains("Board rp-score:\n  Alex 9.0\n  Steve 5.0\n"));
	}

	@Test
	void stoppingRemovesRunsAndSavesFromTenPoints() throws Exception {
		start();
		arena();
		type("join Alex");
		String steve = steps("Steve", play("Steve"), 10);
		String alex = steps("Alex", play("Alex"), 9);
		// Stopping clears both runs' next blocks but saves only Steve's 10, so Alex's 9 leaves no
		// section.
		String stop = stop();
		for (int[] block : new int[][] { next(steve), next(alex) }) {
			assertTrue(stop.contains("Block world " + block[0] + " " + block[1] + " " + block[2] + " = 0:0"));
		}
		assertEquals(10, yaml("players.yml").getInt(uuid("Steve") + ".highscore"));
		assertFalse(yaml("players.yml").isConfigurationSection(uuid("Alex")));
	}
}
