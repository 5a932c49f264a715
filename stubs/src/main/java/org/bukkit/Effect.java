// Stand-in for Bukkit's Effect: the particle that config.yml names.
package org.bukkit;

public enum Effect {
	EXPLOSION
}
