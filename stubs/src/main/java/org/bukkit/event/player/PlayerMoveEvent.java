// Stand-in for Bukkit's PlayerMoveEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Lacks Bukkit's from, to and cancelling.
 */
public class PlayerMoveEvent extends PlayerEvent {

	private static final HandlerList handlers = new HandlerList();

	public PlayerMoveEvent(Player player) {
		super(player);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
