package cl.seldarix.kledioz.rparkour;

import org.bukkit.Sound;

/**
 * The sounds of a run: starting, placing the next block, and losing.
 */
public enum Sounds {

	ITEM_BREAK, LEVEL_UP, CHICKEN_EGG_POP;

	public Sound bukkitSound() {

		return Sound.valueOf(name());
	}
}
