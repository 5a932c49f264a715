package cl.seldarix.kledioz.rparkour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;

/**
 * Run state shared by the listener, the commands and Utilidades, keyed by the player's display
 * name: uno is the block stood on, dos the next block.
 */
public class HashmapsMagia {

	public static HashMap<String, Location> uno = new HashMap<String, Location>();
	public static HashMap<String, Location> dos = new HashMap<String, Location>();
	public static HashMap<String, Byte> color = new HashMap<String, Byte>();
	public static HashMap<String, Integer> bloque = new HashMap<String, Integer>();
	public static HashMap<String, Integer> puntos = new HashMap<String, Integer>();
	public static HashMap<String, Integer> dificultad = new HashMap<String, Integer>();

	// Reward levels, the keys of rewards.yml without version.
	public static List<String> recompensas = new ArrayList<String>();
	// Names of the players who receive the debug lines.
	public static List<String> debuggers = new ArrayList<String>();
}
