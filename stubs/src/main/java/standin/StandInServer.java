// Stand-in for the program that loads this plug-in (a Bukkit/Spigot game server): it loads the
// plug-in jar named on the command line, with a stand-in LeaderHeads plug-in beside it, and turns
// typed lines into players joining, moving and running commands, one tick a line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.robin.leaderheads.datacollectors.OnlineDataCollector;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

	private final Server server = new Server();
	private final File folder;
	private JavaPlugin plugin;

	public StandInServer(File folder) {
		this.folder = folder;
		Bukkit.setServer(server);
		OnlineDataCollector.registered.clear();
	}

	public static void main(String[] args) throws Exception {
		StandInServer standIn = new StandInServer(new File("run"));
		standIn.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			standIn.type(line);
		}
		standIn.stop();
	}

	/** Loads the plug-in from its jar (or classes folder) in a class loader of its own, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					try {
						return loaded != null ? loaded : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		String name = (String) yml.get("name");
		PluginDescriptionFile description = new PluginDescriptionFile(String.valueOf(yml.get("version")), (String) yml.get("main"));
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yml.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			List<String> names = new ArrayList<>();
			names.add(command.getKey());
			names.addAll((List<String>) command.getValue().getOrDefault("aliases", new ArrayList<String>()));
			server.addCommand(new PluginCommand((String) command.getValue().get("usage")), names);
		}
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
		plugin.init(description, new File(folder, "plugins/" + name));
		server.getPluginManager().addPlugin(name, plugin);
		// A plug-in with no code of its own is registered under a second name, so that a lookup of
		// that name finds one.
		server.getPluginManager().addPlugin("LeaderHeads", new JavaPlugin() {
		});
		plugin.onEnable();
		return plugin;
	}

	/** Runs one typed line, then one tick; an error is printed and the server goes on. */
	public void type(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].equals("join")) {
				// Unlike a real server, no join event is fired, so listeners learn of the player
				// only from later events.
				server.addPlayer(new Player(words[1], words.length > 2 && words[2].equals("op"), new Location(server.getWorld("world"), 0.5, 64, 0.5)));
			} else if (words[0].equals("move")) {
				Player player = server.getPlayer(words[1]);
				String world = words.length > 5 ? words[5] : player.getWorld().getName();
				// Nothing can cancel the move here, while a real server's move event can be
				// cancelled to send the player back.
				player.moveTo(new Location(server.getWorld(world), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
				server.getPluginManager().callEvent(new PlayerMoveEvent(player));
			} else if (words[0].equals("fly")) {
				server.getPlayer(words[1]).setFlying(true);
			} else if (words[0].equals("quit")) {
				Player player = server.getPlayer(words[1]);
				server.getPluginManager().callEvent(new PlayerQuitEvent(player));
				server.removePlayer(player);
			} else if (words[0].equals("board")) {
				OnlineDataCollector.registered.forEach(OnlineDataCollector::printBoard);
			} else if (words[0].startsWith("/")) {
				server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
			} else if (words.length > 1 && words[1].startsWith("/")) {
				server.dispatchCommand(server.getPlayer(words[0]), line.trim().substring(words[0].length()).trim().substring(1));
			} else if (!line.trim().isEmpty()) {
				Server.print("Unknown line: " + line);
			}
		} catch (Exception e) {
			Server.print("Error: " + e);
			e.printStackTrace();
		}
		server.tick();
	}

	/** Stops the server: the plug-in is disabled. */
	public void stop() {
		plugin.onDisable();
	}
}
