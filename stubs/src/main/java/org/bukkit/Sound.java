// Stand-in for Bukkit's Sound: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
	ITEM_BREAK, LEVEL_UP, CHICKEN_EGG_POP
}
