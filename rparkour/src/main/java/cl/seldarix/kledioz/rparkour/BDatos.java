/*
 * Keeps player scores in a MySQL table named RPScore, with one row per player keyed by the
 * player's UUID string, through one static MYSQL helper built from the MYSQL.* entries of the
 * plugin config. Each score method opens the connection, queries by UUID and closes the connection
 * before it returns. VerScore inserts a row with score 0 for a player who has none, and DarScore
 * and RestarScore call it before they compute the new total. SetScore only updates an existing row
 * and never inserts one.
 */
package cl.seldarix.kledioz.rparkour;

import cl.seldarix.kledioz.rparkour.mysql.MYSQL;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class BDatos extends JavaPlugin implements Listener
{
	private static BDatos tc;

	/**
	 * Built when the class loads and reads Main.get().getConfig(), so BDatos must not be touched
	 * before Main.onEnable has set the plugin instance.
	 */
	private static MYSQL sql = new MYSQL(tc, Main.get().getConfig().getString("MYSQL.ip"), Main.get().getConfig().getString("MYSQL.port"), Main.get().getConfig().getString("MYSQL.database"), Main.get().getConfig().getString("MYSQL.user"), Main.get().getConfig().getString("MYSQL.password"));

	public static void HabilitarBaseDatos()
	{
		Connection c = sql.openConnection();

		// A null connection means the connection failed, so the table is created only after a
		// successful connect.
		if(c != null){
			Bukkit.getConsoleSender().sendMessage("§eMYSQL mode = true");
			Bukkit.getConsoleSender().sendMessage("§eMYSQL §aEnabling..");
			sql.updateSQL("CREATE TABLE IF NOT EXISTS `RPScore` (`id` int(11) NOT NULL AUTO_INCREMENT,`player` varchar(40) NOT NULL,`score` int(11) NOT NULL, PRIMARY KEY (`id`))");

		}else{
			Bukkit.getConsoleSender().sendMessage("§cMYSQL Mode > For some strange reason, i couldnt connect to the mysql..");
			Bukkit.getConsoleSender().sendMessage("§cMYSQL Mode > ¿You configured the mysql on config.yml?");
			Bukkit.getConsoleSender().sendMessage("§cMYSQL Mode > Or maybe i cant connect to the database because you have blocked access..");

		}
	}

	public static void DeshabilitarBaseDatos()
	{
		sql.closeConnection();
	}

	public static void SetScore(Player jugador, int cantidad) throws SQLException{

		sql.openConnection();

		Statement st = sql.getConnection().createStatement();
		ResultSet rs = st.executeQuery("SELECT * FROM `RPScore` WHERE player='" + jugador.getUniqueId() + "';");

		// If the player has no row, SetScore changes nothing.
		if(rs.next())
		{
			st.executeUpdate("UPDATE `RPScore` SET score=" + cantidad + " WHERE player='" + jugador.getUniqueId() + "';");
		}
		sql.closeConnection();
	}

	public static void DarScore(Player jugador, int cantidad) throws SQLException{

		sql.openConnection();
		Statement st = sql.getConnection().createStatement();

		int i = VerScore(jugador);

		ResultSet rs = st.executeQuery("SELECT * FROM `RPScore` WHERE player='" + jugador.getUniqueId() + "';");

		// The new total is the stored score plus the amount, for example 7 stored plus 3 gives 10.
		int t = i + cantidad;

		if(rs.next())
		{
			st.executeUpdate("UPDATE `RPScore` SET score=" + t + " WHERE player='" + jugador.getUniqueId() + "';");
		}
		sql.closeConnection();
	}


	public static void RestarScore(Player jugador, int cantidad) throws SQLException{

		sql.openConnection();
		Statement st = sql.getConnection().createStatement();

		int i = VerScore(jugador);

		ResultSet rs = st.executeQuery("SELECT * FROM `RPScore` WHERE player='" + jugador.getUniqueId() + "';");

		// No lower bound is applied, so 2 stored minus 5 writes -3.
		int t = i - cantidad;

		if(rs.next())
		{
			st.executeUpdate("UPDATE `RPScore` SET score=" + t + " WHERE player='" + jugador.getUniqueId() + "';");
		}
		sql.closeConnection();
	}


	public static int VerScore(Player jugador) throws SQLException{

		sql.openConnection();
		int i = 0;
		Statement st = sql.getConnection().createStatement();

		ResultSet rs = st.executeQuery("SELECT * FROM `RPScore` WHERE player='" + jugador.getUniqueId() + "';");

		if(rs.next())
		{
			// Only the first matching row's score is read.
			i = rs.getInt("score");
		}else{
			// An unknown player gets a row with score 0 and the method returns 0, so later updates
			// have a row to change.
			st.executeUpdate("INSERT INTO `RPScore` (`player`, `score`) VALUES ('" + jugador.getUniqueId() + "', " + i + ");");

		}
		sql.closeConnection();
		return i;
	}

}
