// Stand-in for Bukkit's Vector: a velocity.
package org.bukkit.util;

public class Vector {

	private double x;
	private double y;
	private double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector multiply(double factor) {
		x *= factor;
		y *= factor;
		z *= factor;
		return this;
	}

	public Vector setY(double y) {
		this.y = y;
		return this;
	}

	/**
	 * Bukkit separates them with commas instead.
	 */
	@Override
	public String toString() {
		return x + " " + y + " " + z;
	}
}
