// Stand-in for Bukkit's PluginCommand: a plug-in's command, run through its executor.
package org.bukkit.command;

import org.bukkit.Server;

public class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(String usage) {
		super(usage);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when it returns false the usage line is shown, as on a real server. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor.onCommand(sender, this, label, args)) {
			return true;
		}
		if (getUsage() != null) {
			sender.sendMessage(getUsage().replace("<command>", label));
		}
		return false;
	}
}
