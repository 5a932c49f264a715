package cl.seldarix.kledioz.rparkour;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs the plug-in on the stand-in server as the README starts it (plugin.yml, Main.onEnable, the
 * registered command and listener), in a class loader of its own, and collects what it prints.
 */
abstract class ServerTest {

	@TempDir
	Path dir;
	StandInServer server;
	JavaPlugin plugin;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream console = System.out;

	@BeforeEach
	void capture() throws IOException {
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@AfterEach
	void release() {
		System.setOut(console);
	}

	String start() throws Exception {
		server = new StandInServer(dir.toFile());
		plugin = server.load(new File("target/classes"));
		return printed();
	}

	String type(String... lines) {
		for (String line : lines) {
			server.type(line);
		}
		return printed();
	}

	String stop() {
		server.stop();
		return printed();
	}

	private String printed() {
		String text = new String(out.toByteArray(), UTF_8);
		out.reset();
		return text;
	}

	Path file(String name) {
		return dir.resolve("plugins/RogueParkour/" + name);
	}

	String read(String name) throws IOException {
		return new String(Files.readAllBytes(file(name)), UTF_8);
	}

	FileConfiguration yaml(String name) {
		return YamlConfiguration.loadConfiguration(file(name).toFile());
	}

	void write(String name, String text) throws IOException {
		Files.createDirectories(file(name).getParent());
		Files.write(file(name), text.getBytes(UTF_8));
	}

	void edit(String name, String from, String to) throws IOException {
		write(name, read(name).replace(from, to));
	}

	/** Writes config.yml as the jar ships it, with one text replaced. */
	void config(String from, String to) throws IOException {
		write("config.yml", new String(Files.readAllBytes(Paths.get("target/classes/config.yml")), UTF_8).replace(from, to));
	}

	/** Steve, an op, marks the box 0 63 0 to 20 66 20, the start pad at 30 64 30 and the respawn at 32.5 64 30.5. */
	String arena() {
		return type("join Steve op", "Steve /rp setworld", "Steve /rp pos1", "move Steve 20.5 67 20.5", "Steve /rp pos2",
				"move Steve 30.5 64 30.5", "Steve /rp startpos", "move Steve 32.5 64 30.5", "Steve /rp respawn");
	}

	/** Steps on the start pad; where another run's block fills the random start cell nothing starts, so it steps off and on again. */
	String play(String player) {
		String printed = "";
		for (int i = 0; i < 5 && !printed.contains("Teleport " + player); i++) {
			printed = type("move " + player + " 30.5 64 31.5", "move " + player + " 30.5 64 30.5");
		}
		return printed;
	}

	/** The last block placed in what was printed: the next block of the run. */
	static int[] next(String printed) {
		Matcher m = Pattern.compile("Block world (-?\\d+) (-?\\d+) (-?\\d+) = [1-9]").matcher(printed);
		int[] block = null;
		while (m.find()) {
			block = new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)) };
		}
		return block;
	}

	String moveTo(String player, int[] block, double dx, double dy, double dz) {
		return type("move " + player + " " + (block[0] + dx) + " " + (block[1] + dy) + " " + (block[2] + dz));
	}

	/** Steps on top of the next block, n times; returns all that was printed. */
	String steps(String player, String printed, int n) {
		StringBuilder all = new StringBuilder(printed);
		for (int i = 0; i < n; i++) {
			all.append(moveTo(player, next(all.toString()), 0.5, 1, 0.5));
		}
		return all.toString();
	}

	String fall(String player, String printed) {
		return moveTo(player, next(printed), 0.5, -20, 0.5);
	}
}
