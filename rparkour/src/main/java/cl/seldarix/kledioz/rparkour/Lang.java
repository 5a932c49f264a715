/*
 * Builds the chat messages sent to players from lang.yml. It turns & colour codes into § and fills
 * the {points}, {oldpoints} and {newpoints} placeholders. The stored best score comes from
 * players.yml or MySQL, following MYSQL.enabled, and the current run's points come from
 * HashmapsMagia.puntos, keyed by display name. Every message except PREFIX itself begins with
 * PREFIX().
 */
package cl.seldarix.kledioz.rparkour;

import java.sql.SQLException;

import org.bukkit.entity.Player;

public class Lang {

	public static String PREFIX(){

		return Main.langConfigz.getString("PREFIX").replace("&", "§");
	}

	public static String YOUHAVE(Player p) throws SQLException{

		if(!Main.get().getConfig().getBoolean("MYSQL.enabled")){

			// A player with no section in players.yml is shown 0 points.
			if(Main.newConfigz.isConfigurationSection(p.getUniqueId().toString())){

				String puntosconfig = Main.newConfigz.getString(p.getUniqueId().toString() + ".highscore");

				return PREFIX() + Main.langConfigz.getString("YOUHAVE").replace("&", "§").replace("{points}", puntosconfig);

			}else{

				return PREFIX() + Main.langConfigz.getString("YOUHAVE").replace("&", "§").replace("{points}", "0");
			}

		}else if(Main.get().getConfig().getBoolean("MYSQL.enabled")){

			// VerScore creates a zero row for a player not yet stored, so such a player sees 0.
			String puntosmysql = Integer.toString(BDatos.VerScore(p));

			return PREFIX() + Main.langConfigz.getString("YOUHAVE").replace("&", "§").replace("{points}", puntosmysql);

		}
		return PREFIX() + Main.langConfigz.getString("YOUHAVE").replace("&", "§").replace("{points}", "0");
	}


	public static String RECORD(Player p) throws SQLException{

		// The player must have an entry in puntos, because a missing key makes get return null and
		// toString throw NullPointerException.
		String puntoshash = HashmapsMagia.puntos.get(p.getDisplayName()).toString();

		if(!Main.get().getConfig().getBoolean("MYSQL.enabled")){
			// Whatever is stored at the moment of the call fills {oldpoints}, so the message shows
			// the previous record only if it is built before the new score is saved.
			String puntosconfig = Main.newConfigz.getString(p.getUniqueId().toString() + ".highscore");

			return PREFIX() + Main.langConfigz.getString("RECORD").replace("&", "§").replace("{oldpoints}", puntosconfig).replace("{newpoints}", puntoshash);

		}else if(Main.get().getConfig().getBoolean("MYSQL.enabled")){

			String puntosmysql = Integer.toString(BDatos.VerScore(p));

			return PREFIX() + Main.langConfigz.getString("RECORD").replace("&", "§").replace("{oldpoints}", puntosmysql).replace("{newpoints}", puntoshash);

		}


		return PREFIX() + Main.langConfigz.getString("RECORD").replace("&", "§").replace("{oldpoints}", "0").replace("{newpoints}", puntoshash);
	}


	public static String YOUSCORED(Player p){

		// Like RECORD, this needs a puntos entry for the player's display name.
		String puntoshash = HashmapsMagia.puntos.get(p.getDisplayName()).toString();

		return PREFIX() + Main.langConfigz.getString("YOUSCORED").replace("&", "§").replace("{points}", puntoshash);
	}

	public static String YOULOSE(){


		return PREFIX() + Main.langConfigz.getString("YOULOSE").replace("&", "§");
	}

	public static String NOPERM(){

		return PREFIX() + Main.langConfigz.getString("NOPERM").replace("&", "§");
	}


}
