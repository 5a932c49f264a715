/*
 * Plugin entry point. onEnable stores the instance that get() returns, loads config.yml and
 * migrates it, then loads or seeds players.yml, rewards.yml and lang.yml into public static
 * FileConfiguration fields that other classes read directly. It then picks flat-file or MySQL
 * storage, registers the listener and the command, and one tick later checks for another plugin by
 * name. onDisable ends active runs through Quitar, closes MySQL when enabled and clears the shared
 * HashmapsMagia state. Each save then reload pair writes the in-memory configuration to disk and
 * parses it again into a new object.
 */
package cl.seldarix.kledioz.rparkour;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.mcstats.Metrics;

public class Main extends JavaPlugin{

	/**
	 * Null until onEnable runs, and BDatos reads the config through get() when it loads, so
	 * nothing may use them earlier.
	 */
	private static Plugin pl; 

	private static File newConfig;
	/**
	 * The reload methods replace these objects, so code should read the field each time rather
	 * than keep a reference to an older object.
	 */
	public static FileConfiguration newConfigz;
	private static File langConfig;
	public static FileConfiguration langConfigz;
	private static File rewConfig;
	public static FileConfiguration rewConfigz;

	public void onEnable() {
		// instancia estatica devuelta por get()
		pl = this;		

		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "--------------------------------------");
		Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_PURPLE + "RogueParkour " +  this.getDescription().getVersion() + " " + ChatColor.GREEN + "enabling");
		Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_AQUA + "Made by: " + ChatColor.AQUA + "Devname " + ChatColor.DARK_GRAY + "(rparkour.example)");
		Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "Any feedbacks on Spigot PM: Devname");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "--------------------------------------");

		// saveDefaultConfig writes the bundled config.yml only when the file is missing, and
		// reloadConfig then reads the copy on disk.
		saveDefaultConfig();
		reloadConfig();


		if(getConfig().getBoolean("useMetrics")){

			// If Metrics fails to start, the exception is swallowed and enabling continues.
			try {
				Metrics metrics = new Metrics(this);
				metrics.start();
			} catch (IOException e) {
			}
		}

		// Configs at version 3 or below get the new keys, are marked version 4, and lose mode and
		// particlemode, because setting a key to null removes it.
		if(getConfig().getInt("version") <= 3){
			Bukkit.getConsoleSender().sendMessage("§5RP§7> §cAdded new stuff on config.yml!");
			Bukkit.getConsoleSender().sendMessage("§5RP§7> §bThanks for using my plugin! §c<3");
			Bukkit.getConsoleSender().sendMessage("§5RP§7> §7(If you dont know how the new features work, please see the page where you downloaded my plugin)");

			List<String> bloques = new ArrayList<String>();
			bloques.add("159:true");
			bloques.add("35:true");
			bloques.add("95:true");
			bloques.add("160:true");


			get().getConfig().set("blocks", bloques);
			get().getConfig().set("particle", "EXPLOSION");
			get().getConfig().set("always-event", false);
			get().getConfig().set("limit", 0);
			get().getConfig().set("version", 4);
			get().getConfig().set("mode", null);
			get().getConfig().set("particlemode", null);

			saveConfig();
			reloadConfig();

		}

		// Any version of 5 or more is set back to 4, for example 7 becomes 4.
		if(getConfig().getInt("version") >= 5){

			get().getConfig().set("version", 4);
			saveConfig();
			reloadConfig();

		}

		// The key is removed only when it holds a string value.
		if(getConfig().isString("useMCTPcommand")){

			get().getConfig().set("useMCTPcommand", null);
			saveConfig();
			reloadConfig();

		}

		newConfig = new File(getDataFolder(), "players.yml");

		// loadConfiguration gives an empty configuration when players.yml is missing, and the save
		// that follows creates the file.
		newConfigz = YamlConfiguration.loadConfiguration(newConfig);
		saveNewConfig();
		reloadPlayerConfig();


		rewConfig = new File(getDataFolder(), "rewards.yml");
		rewConfigz = YamlConfiguration.loadConfiguration(rewConfig);

		// Default rewards are written only when rewards.yml has no integer version, so an edited
		// file is kept. The top-level keys are level numbers, and %player% stands in each command
		// for the player.
		if(!rewConfigz.isInt("version")){

			rewConfigz.set("version", 3);
			List<String> comandos5 = new ArrayList<String>();
			comandos5.add("give %player% minecraft:diamond 1");
			comandos5.add("rp message %player% &bFelicidades llegaste al nivel 5 toma esta cosa fea xd");
			comandos5.add("rp message %player% &bCongrats, you reached level 5, take this ugly stuff xd");
			rewConfigz.set("5.commands", comandos5);

			List<String> comandos10 = new ArrayList<String>();
			comandos10.add("give %player% minecraft:golden_apple 1 1");
			comandos10.add("rp broadcast %player% &bFelicidades llegaste al nivel 10 toma esto we xdxddx nomnomnomn");
			comandos10.add("rp broadcast %player% &bCongrats, you reached level 10, take this good think nomnomnomn");
			rewConfigz.set("10.commands", comandos10);

		}
		saveRewConfig();
		reloadRewConfig();
		// Each top-level key becomes a reward level, and "version" is removed on every pass, so
		// keys version, 5 and 10 leave only 5 and 10.
		for (String key :rewConfigz.getKeys(false)) {

			HashmapsMagia.recompensas.add(key);
			HashmapsMagia.recompensas.remove("version");

		}


		//lang.yml crear
		langConfig = new File(getDataFolder(), "lang.yml");

		langConfigz = YamlConfiguration.loadConfiguration(langConfig);


		// An old marker key is swapped for version 0, which then skips the defaults below.
		if(langConfigz.isInt("dont-delete-this-or-modify-please")){

			langConfigz.set("version", 0);
			langConfigz.set("dont-delete-this-or-modify-please", null);
			saveLangConfig();
			reloadLangConfig();
		}

		// Default messages are written only when lang.yml lacks an integer version.
		if(!langConfigz.isInt("version")){

			langConfigz.set("version", 0);
			langConfigz.set("PREFIX", "&eΩ &5&lRogue&d&lParkour &7&l» ");					
			langConfigz.set("YOUHAVE", "&aTu propio record es de &e&l{points} &apuntos");
			langConfigz.set("YOUSCORED", "&aHas llegado hasta los &e&l{points} &apuntos");
			langConfigz.set("RECORD", "&aRompiste tu propio record de &e&l{oldpoints}&a puntos con &e&l{newpoints} &apuntos!");
			langConfigz.set("YOULOSE", "&cTe has caido..");
			langConfigz.set("NOPERM", "&c&lNo tienes permisos");
			langConfigz.set("FULL", "&c&lEl parkour esta lleno, intentalo de nuevo mas tarde");

			saveLangConfig();
			reloadLangConfig();
		}

		// The file is saved and reloaded even when nothing changed, so lang.yml always exists on
		// disk after enabling.
		saveLangConfig();
		reloadLangConfig();

		if(!getConfig().getBoolean("MYSQL.enabled")){

			Bukkit.getConsoleSender().sendMessage("§5RP§7> §aUsing players.yml flatfile..");
		}else{
			Bukkit.getConsoleSender().sendMessage("§5RP§7> §bUsing MYSQL database..");
			// Creates the RPScore table when the connection succeeds.
			BDatos.HabilitarBaseDatos();
		}


			getServer().getPluginManager().registerEvents(new PlayerListener(), this);
			this.getCommand("rogueparkour").setExecutor(new RogueCommand());	
			
			 // The one-tick delay runs the check after the server has finished enabling plugins,
			 // and RPPointsLeader is created only when that plugin is found.
			 new BukkitRunnable(){
                 public void run(){
          				Plugin apiheads = Main.get().getServer().getPluginManager().getPlugin("LeaderHeads");
          				if (apiheads != null) {
          				Bukkit.getConsoleSender().sendMessage("§5RP§7> §aLeaderheads hook enabled");
          				new RPPointsLeader();
          				}
                 }
                 }.runTaskLater(Main.get(), 1L);
	}

		
	/**
	 * For each online player with a run in progress, clears the run's blocks and map entries and
	 * saves a qualifying score to players.yml. It writes to players.yml even when MySQL is
	 * enabled.
	 */
	private void Quitar(){
		
		for(Player p : Bukkit.getOnlinePlayers()){
			
			
			if(HashmapsMagia.uno.containsKey(p.getDisplayName())){

				Location loc = HashmapsMagia.uno.get(p.getDisplayName());
				// The dos location may be null, and it is used only inside the containsKey guard
				// below.
				Location loc2 = HashmapsMagia.dos.get(p.getDisplayName());
				Utilidades.debug("§c" + p.getName() + ": §rBorrando bloques: §b§lUNO:§r" + loc + " §b§lDOS:§r" + loc2);

				HashmapsMagia.uno.remove(p.getDisplayName());

				if(HashmapsMagia.dos.containsKey(p.getDisplayName())){

					// Sets the block at the dos location to type id 0.
					loc2.getBlock().setTypeId(0);
				}


				if(HashmapsMagia.dos.containsKey(p.getDisplayName())){

					HashmapsMagia.dos.remove(p.getDisplayName());
				}

				HashmapsMagia.color.remove(p.getDisplayName());
				HashmapsMagia.dificultad.remove(p.getDisplayName());

				
				
				loc.getBlock().setTypeId(0);

				// Existing player: the stored highscore is overwritten when the run's points are
				// equal or higher, for example stored 12 and run 15 saves 15.
				if(Main.newConfigz.isConfigurationSection(p.getUniqueId().toString())){

					// Unboxing puntos.get requires a puntos entry for the player, or a
					// NullPointerException is thrown.
					if(HashmapsMagia.puntos.get(p.getDisplayName()) >= Main.newConfigz.getInt(p.getUniqueId().toString() + ".highscore")){

						Main.newConfigz.set(p.getUniqueId().toString() + ".highscore", HashmapsMagia.puntos.get(p.getDisplayName()));

						Main.saveNewConfig();
						Main.reloadPlayerConfig();

					}

				}else if(!Main.newConfigz.isConfigurationSection(p.getUniqueId().toString())){


					// A player with no section is saved only with 10 or more points, so a first
					// run of 9 is not written.
					if(HashmapsMagia.puntos.get(p.getDisplayName()) >= 10){

						Main.newConfigz.createSection(p.getUniqueId().toString() + ".name");
						Main.newConfigz.createSection(p.getUniqueId().toString() + ".highscore");
						Main.newConfigz.set(p.getUniqueId().toString() + ".highscore", HashmapsMagia.puntos.get(p.getDisplayName()));
						Main.newConfigz.set(p.getUniqueId().toString() + ".name", p.getDisplayName());	


						Main.saveNewConfig();
						Main.reloadPlayerConfig();

					}


				}
				if(HashmapsMagia.puntos.containsKey(p.getDisplayName())){

					HashmapsMagia.puntos.remove(p.getDisplayName());
				}
			}
		}


		
	}

	public void onDisable() {

		// Runs before the maps are cleared below, because Quitar reads them.
		Quitar();
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "--------------------------------------");
		Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_PURPLE + "RogueParkour " + this.getDescription().getVersion() + ChatColor.RED + " disabling");
		Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_AQUA + "Made by: " + ChatColor.AQUA + "Devname " + ChatColor.DARK_GRAY + "(rparkour.example)");
		Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "See you soon.");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "--------------------------------------");


		if(getConfig().getBoolean("MYSQL.enabled")){
			BDatos.DeshabilitarBaseDatos();
		}

		// The maps are cleared so that a later enable starts without leftover runs or rewards.
		HashmapsMagia.puntos.clear();
		HashmapsMagia.color.clear();
		HashmapsMagia.dificultad.clear();
		HashmapsMagia.recompensas.clear();

		HashmapsMagia.dos.clear();
		HashmapsMagia.uno.clear();

	}

	public static Plugin get() {

		return pl;
	}

	// guardar configuracion

	public static void saveNewConfig() {
		// A save failure is printed and sent to debug, not rethrown, so callers go on with the
		// unsaved in-memory data.
		try {
			newConfigz.save(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
			Utilidades.debug("§b§lGUARDANDO CONFIGURACION DE JUGADORES");
		}
	}
	public static void saveLangConfig() {
		try {
			langConfigz.save(langConfig);
		} catch (Exception e) {
			e.printStackTrace();
			Utilidades.debug("§b§lGUARDANDO CONFIGURACION DE IDIOMA");		}
	}
	public static void saveRewConfig() {
		try {
			rewConfigz.save(rewConfig);
		} catch (Exception e) {
			e.printStackTrace();
			Utilidades.debug("§b§lGUARDANDO CONFIGURACION DE RECOMPENSAS");		}
	}
	// recargar configuracion

	public static void reloadPlayerConfig() {
		// The file is parsed into a new object, so unsaved in-memory changes are discarded.
		newConfigz = YamlConfiguration.loadConfiguration(newConfig);

		Utilidades.debug("§E§lRECARGANDO CONFIGURACION DE JUGADORES");

	}
	public static void reloadLangConfig() {
		langConfigz = YamlConfiguration.loadConfiguration(langConfig);

		Utilidades.debug("§E§lRECARGANDO CONFIGURACION DE IDIOMA");

	}
	public static void reloadRewConfig() {
		rewConfigz = YamlConfiguration.loadConfiguration(rewConfig);

		Utilidades.debug("§E§lRECARGANDO CONFIGURACION DE RECOMPENSAS");

	}

}
