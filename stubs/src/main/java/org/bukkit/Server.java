// Stand-in for the game server: it keeps the worlds, online players, plug-ins, commands and
// scheduled tasks, and prints what happens on it, colour codes removed.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = message -> print(message);
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private long tick;

	public static void print(String line) {
		System.out.println(line.replaceAll("§.", ""));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * Bukkit also matches the start of a name; here only the whole name, in any case, finds a
	 * player.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	/** Every world name is a world here: a new name makes an empty world. */
	public World getWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	/**
	 * Only printed: no player receives it, unlike Bukkit.
	 */
	public void broadcastMessage(String message) {
		print("[Broadcast] " + message);
	}

	/**
	 * A command that no plug-in registered is only printed and false returned, where a real server
	 * would try its own commands or report an unknown one.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			print("Server runs: " + commandLine);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public void addCommand(PluginCommand command, List<String> names) {
		for (String name : names) {
			commands.put(name.toLowerCase(), command);
		}
	}

	public void addPlayer(Player player) {
		players.put(player.getName().toLowerCase(), player);
	}

	public void removePlayer(Player player) {
		players.remove(player.getName().toLowerCase());
	}

	public void runTaskLater(Runnable task, long delay) {
		tasks.put(task, tick + delay);
	}

	/** One server tick: the tasks that are due run. */
	public void tick() {
		tick++;
		List<Runnable> due = new ArrayList<>();
		for (Iterator<Map.Entry<Runnable, Long>> it = tasks.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Runnable, Long> task = it.next();
			if (task.getValue() <= tick) {
				due.add(task.getKey());
				it.remove();
			}
		}
		due.forEach(Runnable::run);
	}
}
