// Stand-in for LeaderHeads' OnlineDataCollector: a board of online players' scores, which
// registers itself when made, as LeaderHeads does.
package me.robin.leaderheads.datacollectors;

import java.util.ArrayList;
import java.util.List;

import me.robin.leaderheads.objects.BoardType;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public abstract class OnlineDataCollector {

	public static final List<OnlineDataCollector> registered = new ArrayList<>();

	private final String name;

	public OnlineDataCollector(String name, String pluginName, BoardType type, String title, String command, List<String> lines) {
		this.name = name;
		registered.add(this);
	}

	public abstract Double getScore(Player player);

	/** Prints each online player's name and score, highest first. */
	public void printBoard() {
		Server.print("Board " + name + ":");
		List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
		players.sort((a, b) -> getScore(b).compareTo(getScore(a)));
		for (Player player : players) {
			Server.print("  " + player.getName() + " " + getScore(player));
		}
	}
}
