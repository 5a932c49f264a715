/*
 * Checks what enabling writes and prints. On an empty folder it creates config.yml at version 4,
 * players.yml, rewards.yml at version 3 and lang.yml with its keys in a fixed order, uses the flat
 * file, and hooks the board once a player joins. The other tests seed old or odd files before
 * start() and read back what migration left.
 */
package cl.seldarix.kledioz.rparkour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

/** Enabling on a new server and over old files. */
class EnableTest extends ServerTest {

	@Test
	void enablesOnANewServer() throws Exception {
		String enable = start();
		assertTrue(enable.contains("RogueParkour 1.0 enabling"));
		assertTrue(enable.contains("Using players.yml flatfile.."));
		// Metrics stay off unless useMetrics is true.
		assertFalse(enable.contains("Metrics"));
		assertEquals(4, yaml("config.yml").getInt("version"));
		assertTrue(file("players.yml").toFile().exists());
		FileConfiguration rewards = yaml("rewards.yml");
		assertEquals(3, rewards.getInt("version"));
		assertEquals("give %player% minecraft:diamond 1", rewards.getStringList("5.commands").get(0));
		assertEquals(3, rewards.getStringList("10.commands").size());
		FileConfiguration lang = yaml("lang.yml");
		// The keys must come out in exactly this order.
		assertEquals(Arrays.asList("version", "PREFIX", "YOUHAVE", "YOUSCORED", "RECORD", "YOULOSE", "NOPERM", "FULL"), Arrays.asList(lang.getKeys(false).toArray()));

		String tick = type("join Steve op");
		// The hook message appears in what the first join printed, and the board then lists Steve
		// with 0.0.
		assertTrue(tick.contains("Leaderheads hook enabled"));
		assertTrue(type("board").contains("Board rp-score:\n  Steve 0.0"));
		assertTrue(type("Steve /rp").contains("RogueParkour by: Pathmaker"));
		assertTrue(type("Steve /rogueparkour").contains("RogueParkour by: Pathmaker"));
	}

	@Test
	void startsMetricsWhenAsked() throws Exception {
		// The shipped config.yml is copied with metrics turned on.
		config("useMetrics: false", "useMetrics: true");
		assertTrue(start().contains("Metrics started"));
	}

	@Test
	void migratesAVersion3Config() throws Exception {
		// A version 3 config loses mode and particlemode, gets the four default block types,
		// particle and always-event, has limit 5 reset to 0, and keeps Positions.
		write("config.yml", "version: 3\nmode: 1\nparticlemode: 2\nblocks:\n- '1:false'\nlimit: 5\nPositions:\n  world: world\n");
		assertTrue(start().contains("Added new stuff on config.yml!"));
		FileConfiguration config = yaml("config.yml");
		assertEquals(Arrays.asList("159:true", "35:true", "95:true", "160:true"), config.getStringList("blocks"));
		assertEquals("EXPLOSION", config.getString("particle"));
		assertFalse(config.getBoolean("always-event"));
		assertEquals(0, config.getInt("limit"));
		assertEquals(4, config.getInt("version"));
		assertFalse(config.getKeys(false).contains("mode"));
		assertFalse(config.getKeys(false).contains("particlemode"));
		assertEquals("world", config.getString("Positions.world"));
	}

	@Test
	void setsANewerConfigBackAndDropsAStringMctpCommand() throws Exception {
		// A version above 4 is written back as 4, and a string useMCTPcommand is removed.
		config("version: 4", "version: 7\nuseMCTPcommand: 'yes'");
		start();
		FileConfiguration config = yaml("config.yml");
		assertEquals(4, config.getInt("version"));
		assertFalse(config.getKeys(false).contains("useMCTPcommand"));
	}

	@Test
	void migratesAnOldLangAndKeepsFilesWithAVersion() throws Exception {
		// A lang.yml carrying the old marker key becomes version 0 and keeps only its own texts,
		// so YOULOSE is not added but PREFIX and NOPERM are used.
		write("lang.yml", "dont-delete-this-or-modify-please: 1\nPREFIX: '[RP] '\nNOPERM: 'Nope'\n");
		write("rewards.yml", "version: 1\n'3':\n  commands:\n  - say three\n");
		start();
		FileConfiguration lang = yaml("lang.yml");
		assertEquals(0, lang.getInt("version"));
		assertFalse(lang.getKeys(false).contains("dont-delete-this-or-modify-please"));
		assertFalse(lang.getKeys(false).contains("YOULOSE"));
		type("join Alex");
		assertTrue(type("Alex /rp pos1").contains("[Alex] [RP] Nope"));
		// A rewards.yml that has any version is left as written.
		assertEquals(Arrays.asList("version", "3"), Arrays.asList(yaml("rewards.yml").getKeys(false).toArray()));
	}
}
