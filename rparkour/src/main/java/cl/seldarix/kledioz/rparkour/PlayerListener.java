/*
 * Runs a block-by-block parkour for each player, keyed by display name, with the per-player state
 * held in the static maps of HashmapsMagia: uno holds the block under the player, dos the next
 * target block, and puntos, dificultad and color hold the score, the level and a colour. Move
 * events start a run on a configured start pad, advance it when the player stands on the target
 * block, and end it on a fall, flying, a world change or straying too far. Quitting the server
 * also ends it. Ending a run clears both blocks, saves the high score to MySQL or to the player
 * YAML, moves the player to the respawn point and fires ParkourEndEvent.
 */
package cl.seldarix.kledioz.rparkour;

import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerListener implements Listener {

	@EventHandler
	private void playerEmpieza(final PlayerMoveEvent e) throws SQLException {

		final Player p = e.getPlayer();

		// empezar
		final int x = Main.get().getConfig().getInt("Positions.start.X");
		// The start positions are read from the config on every move event, so edits to the config
		// take effect without re-registering the listener.
		final int y = Main.get().getConfig().getInt("Positions.start.Y");
		final int z = Main.get().getConfig().getInt("Positions.start.Z");

		// The second start pad is optional; when it is absent these stay 0 and the isInt guard
		// below keeps them from matching.
		int x2 = 0;
		int y2 = 0;
		int z2 = 0;

		if(Main.get().getConfig().isInt("Positions.start2.X")) {
			x2 = Main.get().getConfig().getInt("Positions.start2.X");
			y2 = Main.get().getConfig().getInt("Positions.start2.Y");
			z2 = Main.get().getConfig().getInt("Positions.start2.Z");
		}

		// A start pad that is absent in the config matches nowhere, so block 0,0,0 starts no run.
		if(Main.get().getConfig().isInt("Positions.start.X") && p.getLocation().getBlockX() == x && p.getLocation().getBlockY() == y && p.getLocation().getBlockZ() == z || Main.get().getConfig().isInt("Positions.start2.X") && p.getLocation().getBlockX() == x2 && p.getLocation().getBlockY() == y2 && p.getLocation().getBlockZ() == z2){


			// check returns true when the player limit is full; the player has then already been
			// pushed back or teleported, so no run starts.
			if(this.check(p)) {
				return;
			}
			Utilidades.debug("§a"+p.getName()+": §rHa sido agregado al parkour");
			Utilidades.Empezar(p);
		}

	}

	// Blocks the player when the configured player limit is reached
	private boolean check(final Player p){
		boolean bloqueado = false;
		// A limit of 0 turns the check off. uno has one entry per player in a run, so with limit 3
		// and three runners the next player on the pad is blocked.
		if ((Main.get().getConfig().getInt("limit") != 0) && (HashmapsMagia.uno.size() >= Main.get().getConfig().getInt("limit"))) {
			
			// Any value other than 1 or 2 acts like type 0. Type 2 marks the player as blocked
			// without moving them.
			int blocktype = 0;
			
			
			if (Main.get().getConfig().getInt("limit-block-type") == 0) {
				blocktype = 0;
			}
			if (Main.get().getConfig().getInt("limit-block-type") == 1) {
				blocktype = 1;
			}
			if (Main.get().getConfig().getInt("limit-block-type") == 2) {
				blocktype = 2;
			}
			
			if(blocktype == 0){
				// Throws the player opposite to where they look, flattened and lifted by 0.5, so
				// they leave the pad.
				p.setVelocity(p.getEyeLocation().getDirection().multiply(-1.0D).setY(0.5D));
			}else if(blocktype == 1){
				// The respawn Y is read as an int, so a fractional Y in the config is cut down to
				// a whole number.
				p.teleport(new Location(p.getWorld(), Main.get().getConfig().getDouble("Positions.respawn.X"), Main.get().getConfig().getInt("Positions.respawn.Y"), Main.get().getConfig().getDouble("Positions.respawn.Z")));
			}
			bloqueado = true;	
		}
		if(bloqueado == false){
			Utilidades.debug("§aBloqueado?"+bloqueado + "|| " + HashmapsMagia.uno.size() + " >= " + Main.get().getConfig().getInt("limit"));
		}else{
			Utilidades.debug("§cBloqueado?"+bloqueado + "|| " + HashmapsMagia.uno.size() + " >= " + Main.get().getConfig().getInt("limit"));
		}
		return bloqueado;

	}

	@SuppressWarnings("deprecation")
	@EventHandler(priority=EventPriority.LOWEST)
	private void playerSig(final PlayerMoveEvent e) throws NumberFormatException, SQLException {

		final Player p = e.getPlayer();

		// dos maps a player who is in a run to the block they must reach next.
		if(HashmapsMagia.dos.containsKey(p.getDisplayName())){
			final Location sigpos = HashmapsMagia.dos.get(p.getDisplayName());
			final int PosX = sigpos.getBlockX();
			final int PosY = sigpos.getBlockY();
			final int PosZ = sigpos.getBlockZ();
			// The player's block Y must be one above the target, meaning their feet are in the
			// block over it, i.e. they stand on it.
			if(p.getLocation().getBlockX() == PosX && p.getLocation().getBlockY() == PosY+1 && p.getLocation().getBlockZ() == PosZ){
				this.siguienteBloque(p);
			}
		}

	}

	@EventHandler(priority=EventPriority.LOWEST)
	private void playerPierde(final PlayerMoveEvent e) throws SQLException {

		final Player p = e.getPlayer();


		if(HashmapsMagia.uno.containsKey(p.getDisplayName())){

			final Location loc = HashmapsMagia.uno.get(p.getDisplayName());
			final Location loc2 = HashmapsMagia.dos.get(p.getDisplayName());
			final String pworld = p.getLocation().getWorld().getName();

			// A fall counts from two blocks under the current block: with loc Y 64.0 the bound is
			// 62, so a player at block Y 62 loses.
			if(p.getLocation().getBlockY() <= new Location(p.getWorld(), 0, loc.getY() - 2.0, 0).getBlockY()){
				Utilidades.debug("§e"+p.getName()+": §rPerdio porque esta debajo de 2 bloques del parkour");
				this.playerPierde(p);
				return;
			}

			if (p.isFlying()) {
				Utilidades.debug("§e"+p.getName()+": §rPerdio por volar");
				this.playerPierde(p);
				return;
			}

			// The world check has to run before the distance check, because Location.distance
			// throws IllegalArgumentException for locations in different worlds.
			if(! pworld.equals(loc.getWorld().getName())){
				Utilidades.debug("§e"+p.getName()+": §rPerdio por que cambio de mundo: Esta en "+pworld+" y el parkour esta en "+loc.getWorld().getName());
				this.playerPierde(p);
				return;
			}

			if(p.getLocation() == null || loc2 == null){
				Utilidades.debug("§e"+p.getName()+": §rLocacion de jugador/loc2 es nula");
				this.playerPierde(p);
				return;
			}

			// A player who gets 6 or more blocks from the target block loses, which catches
			// jumping the wrong way or leaving the course.
			if(p.getLocation().distance(loc2) >= 6.0D ){
				Utilidades.debug("§e"+p.getName()+": §rPerdio por distancia es mayor o igual a seis");
				this.playerPierde(p);
			}
		}
	}

	@EventHandler
	private void playerSale(final PlayerQuitEvent e) throws SQLException {

		final Player p = e.getPlayer();

		// Only players with both a current block and a target block are in a run, so only they
		// lose on disconnect.
		if(HashmapsMagia.uno.containsKey(p.getDisplayName()) && HashmapsMagia.dos.containsKey(p.getDisplayName())){
			Utilidades.debug("§e"+p.getName()+": §rPerdio por desconexion");
			this.playerPierde(p);
		}
	}

	@SuppressWarnings("deprecation")
	private void playerPierde(final Player p) throws SQLException {

		// Both locations are read first because their map entries are removed below, while the
		// blocks still have to be cleared after that.
		final Location loc = HashmapsMagia.uno.get(p.getDisplayName());
		final Location loc2 = HashmapsMagia.dos.get(p.getDisplayName());

		p.sendMessage(Lang.YOULOSE());
		HashmapsMagia.uno.remove(p.getDisplayName());

		if(HashmapsMagia.dos.containsKey(p.getDisplayName())){
			// Type id 0 is air, so the target block disappears.
			loc2.getBlock().setTypeId(0);
			Utilidades.ParticleSpawn(loc2);
		}

		if(HashmapsMagia.dos.containsKey(p.getDisplayName())){
			HashmapsMagia.dos.remove(p.getDisplayName());
		}

		HashmapsMagia.color.remove(p.getDisplayName());
		HashmapsMagia.dificultad.remove(p.getDisplayName());
		loc.getBlock().setTypeId(0);

		p.getWorld().playSound(loc, Sounds.ITEM_BREAK.bukkitSound(), 0.6F, 5.0F);


		// A score equal to the stored best also counts as a record and is written again.
		if ((Main.get().getConfig().getBoolean("MYSQL.enabled") == true)) {
			if(HashmapsMagia.puntos.get(p.getDisplayName()).intValue() >= BDatos.VerScore(p)){
				p.sendMessage(Lang.RECORD(p));
				Utilidades.debug("§b"+p.getName()+": §rMysql guardando puntos");
				BDatos.SetScore(p, HashmapsMagia.puntos.get(p.getDisplayName()).intValue());
				Utilidades.debug("§b"+p.getName()+": §rMysql §aguardados §rpuntos");
			}

		}else if(Main.get().getConfig().getBoolean("MYSQL.enabled") == false){
			if (Main.newConfigz.isConfigurationSection(p.getUniqueId().toString())){
				// The stored highscore is compared with the score of this run; only a score at
				// least as high overwrites it, and then the file is saved and reloaded.
				if(HashmapsMagia.puntos.get(p.getDisplayName()).intValue() >= Main.newConfigz.getInt(p.getUniqueId().toString()+".highscore")){
					p.sendMessage(Lang.RECORD(p));
					Utilidades.debug("§b"+p.getName()+": §rYML guardando puntos");
					Main.newConfigz.set(p.getUniqueId().toString()+".highscore", HashmapsMagia.puntos.get(p.getDisplayName()));
					Utilidades.debug("§b"+p.getName()+": §rYML §aguardados §rpuntos");
					Main.saveNewConfig();
					Main.reloadPlayerConfig();
				}

			}else if(!Main.newConfigz.isConfigurationSection(p.getUniqueId().toString())){
				// A player with no section yet gets a name and a highscore written, whatever the
				// score is.
				Main.newConfigz.createSection(p.getUniqueId().toString() + ".name");
				Main.newConfigz.createSection(p.getUniqueId().toString() + ".highscore");
				Main.newConfigz.set(p.getUniqueId().toString()+".highscore", HashmapsMagia.puntos.get(p.getDisplayName()));
				Main.newConfigz.set(p.getUniqueId().toString()+".name", p.getDisplayName());
				Main.saveNewConfig();
				Main.reloadPlayerConfig();
				Utilidades.debug("§b"+p.getName()+": §rYML jugador nuevo guardado: "+ p.getDisplayName()+" "+HashmapsMagia.puntos.get(p.getDisplayName()));
			}

		}

		// puntos is removed only here, after the saving steps above, because they read the score
		// from it.
		if(HashmapsMagia.puntos.containsKey(p.getDisplayName())){
			p.sendMessage(Lang.YOUSCORED(p));
			HashmapsMagia.puntos.remove(p.getDisplayName());
		}

		// Teleporting needs a respawn X stored as a double. The damage resistance at amplifier 255
		// lasts 60 ticks, 3 seconds at 20 ticks a second, or 140 ticks when there is no teleport.
		if(Main.get().getConfig().isDouble("Positions.respawn.X")) {
			final Location respawn = new Location(p.getWorld(), Main.get().getConfig().getDouble("Positions.respawn.X"), Main.get().getConfig().getInt("Positions.respawn.Y"), Main.get().getConfig().getDouble("Positions.respawn.Z"));

			p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 60, 255));
			p.teleport(respawn);
		}else{
			p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 140, 255));
		}
		// The event is fired last, once the player's run state is cleared and the player has been
		// moved.
		final ParkourEndEvent event = new ParkourEndEvent(p);
		Bukkit.getServer().getPluginManager().callEvent(event);
	}

	@SuppressWarnings("deprecation")
	private void siguienteBloque(final Player p) {

		// uno still holds the block the player just left, which is removed before the next block
		// is placed.
		final Location loc2 = HashmapsMagia.uno.get(p.getDisplayName());
		loc2.getBlock().setTypeId(0);

		final int puntos = HashmapsMagia.puntos.get(p.getDisplayName());
		HashmapsMagia.puntos.put(p.getDisplayName(), puntos+ 1);

		Utilidades.Chequeo(p);

		// The levels only go up when the score hits 5, 20 or 25 exactly. Since each jump adds one
		// point, each level is set once; for example going from 19 to 20 sets level 2.
		if(HashmapsMagia.puntos.containsKey(p.getDisplayName())){
			//5 - 20 - 25
			if(HashmapsMagia.puntos.get(p.getDisplayName()).intValue() == 5){
				HashmapsMagia.dificultad.put(p.getDisplayName(), 1);
			}
			if(HashmapsMagia.puntos.get(p.getDisplayName()).intValue() == 20){
				HashmapsMagia.dificultad.put(p.getDisplayName(), 2);
			}
			if(HashmapsMagia.puntos.get(p.getDisplayName()).intValue() == 25){
				HashmapsMagia.dificultad.put(p.getDisplayName(), 3);
			}
		}

		//HashmapsMagia.dificultad 0 1 2 y 3
		// Levels 0 and 1 share the same gap of 1; level 3 is the only one that passes 1 as the
		// third argument.
		if(HashmapsMagia.dificultad.get(p.getDisplayName()).intValue() == 0){
			Utilidades.NuevoBloque(p, 1, 0);
		}
		if(HashmapsMagia.dificultad.get(p.getDisplayName()).intValue() == 1){
			Utilidades.NuevoBloque(p, 1, 0);
		}
		if(HashmapsMagia.dificultad.get(p.getDisplayName()).intValue() == 2){
			Utilidades.NuevoBloque(p, 2, 0);
		}
		if(HashmapsMagia.dificultad.get(p.getDisplayName()).intValue() == 3){
			Utilidades.NuevoBloque(p, 3, 1);
		}

		// The block under the player's feet becomes the new current block, which sets the fall
		// limit in playerPierde and is cleared on the next jump.
		HashmapsMagia.uno.put(p.getDisplayName(), p.getLocation().subtract(0.0D, 1.0D, 0.0D));
	}
}
