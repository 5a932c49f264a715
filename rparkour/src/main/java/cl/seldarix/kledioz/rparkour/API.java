/*
 * Returns a player's stored best score, from the MySQL table when MYSQL.enabled is true, otherwise
 * from the players.yml highscore value.
 */
package cl.seldarix.kledioz.rparkour;

import java.sql.SQLException;

import org.bukkit.entity.Player;

public class API {
	
	public static double getScore(Player p){
		
		double puntos = 0;
		
		if(Main.get().getConfig().getBoolean("MYSQL.enabled")){
		    try {
				puntos = BDatos.VerScore(p);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}else if(!Main.get().getConfig().getBoolean("MYSQL.enabled")){
			puntos = Main.newConfigz.getInt(p.getUniqueId().toString() + ".highscore");	
		}
		
		return puntos;
		
	}
}
