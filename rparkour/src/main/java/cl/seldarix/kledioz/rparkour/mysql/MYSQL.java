package cl.seldarix.kledioz.rparkour.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Deque;

import org.bukkit.plugin.Plugin;

/**
 * JDBC access to the MySQL/MariaDB server named in config.yml. Each openConnection opens a new
 * connection and each closeConnection closes the newest one still open, so a caller's Statement
 * keeps working while a call in between opens and closes its own.
 */
public class MYSQL {

	private final String url;
	private final String user;
	private final String password;
	private final Deque<Connection> conexiones = new ArrayDeque<Connection>();

	public MYSQL(Plugin plugin, String ip, String port, String database, String user, String password) {

		this.url = "jdbc:mysql://" + ip + ":" + port + "/" + database;
		this.user = user;
		this.password = password;
	}

	/**
	 * Null when no connection can be opened.
	 */
	public Connection openConnection() {

		try {
			Connection c = DriverManager.getConnection(url, user, password);
			conexiones.push(c);
			return c;
		} catch (SQLException e) {
			return null;
		}
	}

	public Connection getConnection() {

		return conexiones.peek();
	}

	public void updateSQL(String sql) {

		try (Statement st = getConnection().createStatement()) {
			st.executeUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void closeConnection() {

		Connection c = conexiones.poll();
		if (c != null) {
			try {
				c.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
