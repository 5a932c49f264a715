/*
 * Handles the plugin's admin command for the console and for players, choosing a branch from the
 * first argument and ending every branch with false. From the console it can broadcast or
 * privately send a colour-coded message naming an online player, or reload the plugin. Players
 * with rogueparkour.admin write the parkour world, two corner positions, start points and a
 * respawn point into the plugin config, toggle the shared Utilidades.event flag, or reload. The
 * position subcommands expect setworld to have been run first, and startpos expects both corners
 * to be set. Reloading rebuilds the shared HashmapsMagia.recompensas collection from the top-level
 * keys of the reward config.
 */
package cl.seldarix.kledioz.rparkour;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RogueCommand implements CommandExecutor {

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// The console may only use /rp broadcast, /rp message or /rp reload
		if (!(sender instanceof Player)) {
			// A console call with no arguments only gets a usage hint, since every branch below
			// reads args[0].
			if (args.length == 0) {
				System.out.println("Use /rp message or /rp broadcast");
				return false;
			}
			if (args[0].equalsIgnoreCase("broadcast")) {
				Player jugador = args.length > 1 ? Bukkit.getPlayer(args[1]) : null;
				// With no player, or one who is not online, the console gets a usage hint instead.
				if (jugador == null) {
					System.out.println("Use /rp broadcast <online player> <message>");
					return false;
				}
				StringBuilder msg = new StringBuilder();
				// Joins args[2] onward with single spaces, so the target name in args[1] is not
				// part of the text. With no words after the name the result is just the prefix.
				// Example: "broadcast Steve &aGood job %player%" becomes "Good job Steve" in
				// green, sent to everyone.
				for (int i = 2; i < args.length; i++) {
					if (i > 2) {
						msg.append(" ");
					}
					msg.append(args[i]);
				}
				// The player is needed only to fill %player%; the message goes to the whole
				// server, and & colour codes are turned into chat colours after the substitution.
				Bukkit.broadcastMessage(Lang.PREFIX() + ChatColor.translateAlternateColorCodes('&', msg.toString().replace("%player%", jugador.getName())));
				return false;
			} else if (args[0].equalsIgnoreCase("message")) {
				Player jugador = args.length > 1 ? Bukkit.getPlayer(args[1]) : null;
				if (jugador == null) {
					System.out.println("Use /rp message <online player> <message>");
					return false;
				}
				StringBuilder msg = new StringBuilder();
				for (int i = 2; i < args.length; i++) {
					if (i > 2) {
						msg.append(" ");
					}
					msg.append(args[i]);
				}
				// Same text building as broadcast, but only the named player receives it.
				jugador.sendMessage(Lang.PREFIX() + ChatColor.translateAlternateColorCodes('&', msg.toString().replace("%player%", jugador.getName())));
				return false;
			} else if (args[0].equalsIgnoreCase("reload")) {
				// Reloads the main, language, player and reward configs before rebuilding the
				// reward collection, so the collection is read from the freshly loaded reward
				// file.
				Main.get().reloadConfig();
    			Main.reloadLangConfig();
    			Main.reloadPlayerConfig();
    			// Clearing first keeps keys that were removed from the file from staying in the
    			// collection after a reload.
    			HashmapsMagia.recompensas.clear();
    			Main.reloadRewConfig();
    			for(String key : Main.rewConfigz.getKeys(false)) {
    				HashmapsMagia.recompensas.add(key);
    				// Removing "version" on every pass leaves no "version" entry, whether or not
    				// that key appears and in whatever order the keys come; it is metadata, not a
    				// reward.
    				HashmapsMagia.recompensas.remove("version");
    			}
    			sender.sendMessage(ChatColor.DARK_PURPLE+"You reloaded the plugin!");
    			return false;
			}
		} else {
			// Only players reach this branch, so the cast holds.
			Player p = (Player) sender;
			if (args.length == 0) {
				// Players without the admin permission get the no-permission text instead of the
				// help list.
				if (p.hasPermission("rogueparkour.admin")) {
					p.sendMessage("" + ChatColor.GRAY + ChatColor.UNDERLINE + "______________________________");
					p.sendMessage("");
					p.sendMessage("" + ChatColor.DARK_PURPLE + ChatColor.BOLD + "RogueParkour by:" + ChatColor.GREEN + " Pathmaker" + ChatColor.YELLOW + " Ω");
					p.sendMessage(ChatColor.GRAY + "" + ChatColor.ITALIC + "(You should read the tutorial where you downloaded this plugin)");
					p.sendMessage(ChatColor.LIGHT_PURPLE + "/rogueparkour setworld" + ChatColor.DARK_GRAY + ChatColor.BOLD + " » " + ChatColor.AQUA + "Set world (Use this if you are lazy to edit config.yml)");
					p.sendMessage(ChatColor.LIGHT_PURPLE + "/rogueparkour pos1" + ChatColor.DARK_GRAY + ChatColor.BOLD + "     » " + ChatColor.AQUA + "Set position #1");
					p.sendMessage(ChatColor.LIGHT_PURPLE + "/rogueparkour pos2" + ChatColor.DARK_GRAY + ChatColor.BOLD + "     » " + ChatColor.AQUA + "Set position #2");
					p.sendMessage(ChatColor.LIGHT_PURPLE + "/rogueparkour startpos" + ChatColor.DARK_GRAY + ChatColor.BOLD + " » " + ChatColor.AQUA + "Set where players should stay to start playing");
					p.sendMessage(ChatColor.LIGHT_PURPLE + "/rogueparkour startpos2" + ChatColor.DARK_GRAY + ChatColor.BOLD + " » " + ChatColor.AQUA + "Set where players should stay to start playing (Optional secondary position)");
					p.sendMessage(ChatColor.LIGHT_PURPLE + "/rogueparkour respawn" + ChatColor.DARK_GRAY + ChatColor.BOLD + " » " + ChatColor.AQUA + "Set where players should be teleported when they lose");
					p.sendMessage(ChatColor.LIGHT_PURPLE + "/rogueparkour reload" + ChatColor.DARK_GRAY + ChatColor.BOLD + "   » " + ChatColor.AQUA + "Reads again the config files");
					p.sendMessage(ChatColor.LIGHT_PURPLE + "/rogueparkour event" + ChatColor.DARK_GRAY + ChatColor.BOLD + "   » " + ChatColor.AQUA + "Toggles mode event (reward multiplier)");
					p.sendMessage("");
					p.sendMessage(ChatColor.LIGHT_PURPLE + "/rogueparkour message" + ChatColor.DARK_GRAY + ChatColor.BOLD + "   » " + ChatColor.AQUA + "Proposed for Rewards commands");
					p.sendMessage(ChatColor.LIGHT_PURPLE + "/rogueparkour broadcast" + ChatColor.DARK_GRAY + ChatColor.BOLD + " » " + ChatColor.AQUA + "Proposed for Rewards commands");
					p.sendMessage("" + ChatColor.GRAY + ChatColor.UNDERLINE + "______________________________");
				} else {
					p.sendMessage(Lang.NOPERM());
				}
				return false;
			}
			if (args[0].equalsIgnoreCase("startpos")) {
				if (p.hasPermission("rogueparkour.admin")) {
					// Each position is stored as bare coordinates without a world, so they are
					// accepted only while the player stands in the world named in the config.
					if (Main.get().getConfig().getString("Positions.world").equals(p.getWorld().getName())) {
						// A corner counts as unset when all three of its coordinates are 0, so a
						// corner really placed at 0,0,0 is also reported as missing.
						if (Main.get().getConfig().getInt("Positions.pos1.X") == 0 && (Main.get().getConfig().getInt("Positions.pos1.Y") == 0) && (Main.get().getConfig().getInt("Positions.pos1.Z") == 0)) {
							p.sendMessage(ChatColor.RED + "You need to setup " + ChatColor.YELLOW + "pos1 " + ChatColor.RED + "first!");
							return false;
						}
						if (Main.get().getConfig().getInt("Positions.pos2.X") == 0 && (Main.get().getConfig().getInt("Positions.pos2.Y") == 0) && (Main.get().getConfig().getInt("Positions.pos2.Z") == 0)) {
							p.sendMessage(ChatColor.RED + "You need to setup " + ChatColor.YELLOW + "pos2 " + ChatColor.RED + "first!");
							return false;
						}
						// The start point is the block the player's feet are in, unlike pos1 and
						// pos2, which record the block below.
						Main.get().getConfig().set("Positions.start.X", p.getLocation().getBlockX());
						Main.get().getConfig().set("Positions.start.Y", p.getLocation().getBlockY());
						Main.get().getConfig().set("Positions.start.Z", p.getLocation().getBlockZ());
						// Saving writes the in-memory change to disk, and reloading then reads
						// that file back, so later reads of the config match what was just saved.
						Main.get().saveConfig();
						Main.get().reloadConfig();
						p.sendMessage(ChatColor.DARK_PURPLE + "You set Start Pos " + ChatColor.DARK_GRAY + ChatColor.ITALIC + "(x:" + p.getLocation().getBlockX() + ", y:" + p.getLocation().getBlockY() + ", z:" + p.getLocation().getBlockZ() + ")");
					} else {
						p.sendMessage(ChatColor.RED + "You must be in the same world as specified in the config.yml");
						p.sendMessage(ChatColor.YELLOW + "You should run /rp setworld");
					}
				} else {
					p.sendMessage(Lang.NOPERM());
				}
				return false;
			}
			if (args[0].equalsIgnoreCase("startpos2")) {
				if (p.hasPermission("rogueparkour.admin")) {
					if (Main.get().getConfig().getString("Positions.world").equals(p.getWorld().getName())) {
						if (Main.get().getConfig().getInt("Positions.pos1.X") == 0 && (Main.get().getConfig().getInt("Positions.pos1.Y") == 0) && (Main.get().getConfig().getInt("Positions.pos1.Z") == 0)) {
							p.sendMessage(ChatColor.RED + "You need to setup " + ChatColor.YELLOW + "pos1 " + ChatColor.RED + "first!");
							return false;
						}
						if (Main.get().getConfig().getInt("Positions.pos2.X") == 0 && (Main.get().getConfig().getInt("Positions.pos2.Y") == 0) && (Main.get().getConfig().getInt("Positions.pos2.Z") == 0)) {
							p.sendMessage(ChatColor.RED + "You need to setup " + ChatColor.YELLOW + "pos2 " + ChatColor.RED + "first!");
							return false;
						}
						// Same checks and storage as startpos, but under the start2 section, which
						// holds the optional second start point.
						Main.get().getConfig().set("Positions.start2.X", p.getLocation().getBlockX());
						Main.get().getConfig().set("Positions.start2.Y", p.getLocation().getBlockY());
						Main.get().getConfig().set("Positions.start2.Z", p.getLocation().getBlockZ());
						Main.get().saveConfig();
						Main.get().reloadConfig();
						p.sendMessage(ChatColor.DARK_PURPLE + "You set Start Pos #2" + ChatColor.DARK_GRAY + ChatColor.ITALIC + "(x:" + p.getLocation().getBlockX() + ", y:" + p.getLocation().getBlockY() + ", z:" + p.getLocation().getBlockZ() + ")");
					} else {
						p.sendMessage(ChatColor.RED + "You must be in the same world as specified in the config.yml");
						p.sendMessage(ChatColor.YELLOW + "You should run /rp setworld");
					}
				} else {
					p.sendMessage(Lang.NOPERM());
				}
				return false;
			}
			if (args[0].equalsIgnoreCase("setworld")) {
				if (p.hasPermission("rogueparkour.admin")) {
					// The stored world name is what the position subcommands compare against, so
					// it has to be set before them, and no world check applies here.
					Main.get().getConfig().set("Positions.world", p.getWorld().getName());
					Main.get().saveConfig();
					Main.get().reloadConfig();
					p.sendMessage(ChatColor.DARK_PURPLE + "You set the world where all the magic happen " + ChatColor.DARK_GRAY + ChatColor.ITALIC + "(" + p.getWorld().getName() + ")");
				} else {
					p.sendMessage(Lang.NOPERM());
				}
				return false;
			}
			if (args[0].equalsIgnoreCase("pos1")) {
				if (p.hasPermission("rogueparkour.admin")) {
					if (Main.get().getConfig().getString("Positions.world").equals(p.getWorld().getName())) {
						Main.get().getConfig().set("Positions.pos1.X", p.getLocation().getBlockX());
						// Y is taken from the block below the player's feet, so standing on the
						// parkour floor records the floor itself. Example: feet at y=65 store
						// Y=64.
						Main.get().getConfig().set("Positions.pos1.Y", p.getLocation().getBlock().getRelative(BlockFace.DOWN).getLocation().getBlockY());
						Main.get().getConfig().set("Positions.pos1.Z", p.getLocation().getBlockZ());
						Main.get().saveConfig();
						Main.get().reloadConfig();
						p.sendMessage(ChatColor.DARK_PURPLE + "You set Pos #1 " + ChatColor.DARK_GRAY + ChatColor.ITALIC + "(x:" + p.getLocation().getBlockX() + ", y:" + p.getLocation().getBlock().getRelative(BlockFace.DOWN).getLocation().getBlockY() + ", z:" + p.getLocation().getBlockZ() + ")");
					} else {
						p.sendMessage(ChatColor.RED + "You must be in the same world as specified in the config.yml");
						p.sendMessage(ChatColor.YELLOW + "You should run /rp setworld");
					}
				} else {
					p.sendMessage(Lang.NOPERM());
				}
				return false;
			}
			if (args[0].equalsIgnoreCase("pos2")) {
				if (p.hasPermission("rogueparkour.admin")) {
					if (Main.get().getConfig().getString("Positions.world").equals(p.getWorld().getName())) {
						Main.get().getConfig().set("Positions.pos2.X", p.getLocation().getBlockX());
						// As for pos1, Y is the block under the player.
						Main.get().getConfig().set("Positions.pos2.Y", p.getLocation().getBlock().getRelative(BlockFace.DOWN).getLocation().getBlockY());
						Main.get().getConfig().set("Positions.pos2.Z", p.getLocation().getBlockZ());
						Main.get().saveConfig();
						Main.get().reloadConfig();
						p.sendMessage(ChatColor.DARK_PURPLE + "You set Pos #2 " + ChatColor.DARK_GRAY + ChatColor.ITALIC + "(x:" + p.getLocation().getBlockX() + ", y:" + p.getLocation().getBlock().getRelative(BlockFace.DOWN).getLocation().getBlockY() + ", z:" + p.getLocation().getBlockZ() + ")");
					} else {
						p.sendMessage(ChatColor.RED + "You must be in the same world as specified in the config.yml");
						p.sendMessage(ChatColor.YELLOW + "You should run /rp setworld");
					}
				} else {
					p.sendMessage(Lang.NOPERM());
				}
				return false;
			}
			if (args[0].equalsIgnoreCase("respawn")) {
				if (p.hasPermission("rogueparkour.admin")) {
					// Block coordinates are floored and then shifted by 0.5 on X and Z to the
					// centre of the block. Example: a player at (10.3, 64.2, -5.7) gives block
					// (10, 64, -6) and stores (10.5, 64.0, -5.5).
					Location respawn = new Location(p.getWorld(), p.getLocation().getBlockX(), p.getLocation().getBlockY(), p.getLocation().getBlockZ()).add(0.5, 0, 0.5);
					// The respawn point is saved as doubles, keeping the .5 offsets, while the
					// chat message below shows the whole block coordinates.
					Main.get().getConfig().set("Positions.respawn.X", respawn.getX());
					Main.get().getConfig().set("Positions.respawn.Y", respawn.getY());
					Main.get().getConfig().set("Positions.respawn.Z", respawn.getZ());
					Main.get().saveConfig();
					Main.get().reloadConfig();
					p.sendMessage(ChatColor.DARK_PURPLE + "You set Respawn point " + ChatColor.DARK_GRAY + ChatColor.ITALIC + "(x:" + p.getLocation().getBlockX() + ", y:" + p.getLocation().getBlockY() + ", z:" + p.getLocation().getBlockZ() + ")");
				} else {
					p.sendMessage(Lang.NOPERM());
				}
				return false;
			}
			if (args[0].equalsIgnoreCase("event")) {
				if (p.hasPermission("rogueparkour.admin")) {
					// Flips the static flag shared with Utilidades, so the change lasts until
					// toggled again or the server restarts, and it is never written to the config.
					if (Utilidades.event == true) {
						p.sendMessage(ChatColor.DARK_PURPLE + "You deactivated event mode");
						Utilidades.event = false;
					} else {
						p.sendMessage(ChatColor.DARK_PURPLE + "You activated event mode, it will only affect to users who have rogueparkour.multiplier");
						Utilidades.event = true;
					}
				} else {
					p.sendMessage(Lang.NOPERM());
				}
				return false;
			}
			if (args[0].equalsIgnoreCase("reload")) {
				if (p.hasPermission("rogueparkour.admin")) {
	    			// Same reload sequence as the console branch, limited to players with the
	    			// admin permission.
	    			Main.get().reloadConfig();
	    			Main.reloadLangConfig();
	    			Main.reloadPlayerConfig();
	    			HashmapsMagia.recompensas.clear();
	    			Main.reloadRewConfig();
	    			for(String key : Main.rewConfigz.getKeys(false)) {
	    				HashmapsMagia.recompensas.add(key);
	    				HashmapsMagia.recompensas.remove("version");
	    			}
	    			p.sendMessage(ChatColor.DARK_PURPLE+"You reloaded the plugin!");
				} else {
					p.sendMessage(Lang.NOPERM());
				}
				return false;
			}
			// The author line needs no permission.
			if (args[0].equalsIgnoreCase("author")) {
				p.sendMessage(ChatColor.AQUA + "Este plugin esta hecho por el tio Pathmaker! :)");
				return false;
			} else if (args[0].equalsIgnoreCase("debug")) {
				// Toggles the player's name in the shared HashmapsMagia.debuggers collection: it
				// is added if missing, otherwise removed. A player who passes neither check gets
				// no reply.
				if (p.getName().equals("Pathmaker") || p.hasPermission("rogueparkour.admin")) {
					if (!HashmapsMagia.debuggers.contains(p.getName())) {
						p.sendMessage("Agregado");
						HashmapsMagia.debuggers.add(p.getName());
					} else {
						p.sendMessage("Removido");
						HashmapsMagia.debuggers.remove(p.getName());
					}
				}
			}
		}
		// Reached by unknown subcommands from either kind of sender, by the console with an
		// unrecognised first argument, and after the debug branch.
		return false;
	}
}
