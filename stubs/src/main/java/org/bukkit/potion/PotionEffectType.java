// Stand-in for Bukkit's PotionEffectType: the effect the plug-in gives.
package org.bukkit.potion;

public class PotionEffectType {

	public static final PotionEffectType DAMAGE_RESISTANCE = new PotionEffectType("DAMAGE_RESISTANCE");

	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
