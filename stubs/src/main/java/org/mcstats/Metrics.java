// Stand-in for MCStats Metrics: no stats server is reached, so it sends nothing and says so.
package org.mcstats;

import java.io.IOException;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class Metrics {

	public Metrics(Plugin plugin) throws IOException {
	}

	public boolean start() {
		Server.print("Metrics started (stand-in: no stats are sent)");
		return true;
	}
}
