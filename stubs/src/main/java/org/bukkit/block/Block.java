// Stand-in for a Bukkit block: its id and data, kept by its world; a change is printed.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;

public class Block {

	private final World world;
	private final int x;
	private final int y;
	private final int z;
	private int id;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public boolean isEmpty() {
		return id == 0;
	}

	public boolean setTypeId(int id) {
		return setTypeIdAndData(id, (byte) 0, true);
	}

	/**
	 * The data byte is only printed, applyPhysics is ignored, and the result is always true.
	 */
	public boolean setTypeIdAndData(int id, byte data, boolean applyPhysics) {
		this.id = id;
		Server.print("Block " + world.getName() + " " + x + " " + y + " " + z + " = " + id + ":" + data);
		return true;
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(new Location(world, x + face.getModX(), y + face.getModY(), z + face.getModZ()));
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}
}
