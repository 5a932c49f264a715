// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Bukkit's Plugin has far more methods.
 */
public interface Plugin {

	FileConfiguration getConfig();

	void saveConfig();

	void reloadConfig();

	Server getServer();
}
