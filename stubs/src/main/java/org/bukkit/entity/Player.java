// Stand-in for a Bukkit player on the stand-in server: an op has every permission, others none.
// What the player receives, and every teleport, push and potion effect, is printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class Player implements CommandSender {

	private final String name;
	private final boolean op;
	private Location location;
	private boolean flying;

	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public Location getLocation() {
		return location.clone();
	}

	public Location getEyeLocation() {
		return location.clone().add(0, 1.62, 0);
	}

	public World getWorld() {
		return location.getWorld();
	}

	/** Where the stand-in server puts the player for a typed move. */
	public void moveTo(Location location) {
		this.location = location.clone();
	}

	@Override
	public void sendMessage(String message) {
		Server.print("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public boolean isOp() {
		return op;
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean flying) {
		this.flying = flying;
	}

	public void setVelocity(Vector velocity) {
		Server.print("Push " + name + " " + velocity);
	}

	public boolean teleport(Location location) {
		this.location = location.clone();
		Server.print("Teleport " + name + " " + location);
		return true;
	}

	/** Sounds are not played on the stand-in server. */
	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	public boolean addPotionEffect(PotionEffect effect) {
		Server.print("Effect " + name + " " + effect);
		return true;
	}
}
