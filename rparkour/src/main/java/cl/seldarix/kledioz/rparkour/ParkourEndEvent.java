package cl.seldarix.kledioz.rparkour;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player's run ends, after the run state is cleared, for other plugins to listen to.
 */
public class ParkourEndEvent extends Event {

	private static final HandlerList handlers = new HandlerList();

	private final Player player;

	public ParkourEndEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
