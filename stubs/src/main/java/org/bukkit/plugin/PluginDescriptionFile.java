// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says of a plug-in.
package org.bukkit.plugin;

public class PluginDescriptionFile {

	private final String version;
	private final String main;

	public PluginDescriptionFile(String version, String main) {
		this.version = version;
		this.main = main;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}
}
