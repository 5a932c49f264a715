/*
 * Runs each player's parkour round from Bukkit move and quit events. Stepping onto a configured
 * start pad starts a round unless the player cap is reached. During a round, static maps in
 * HashmapsMagia, keyed by display name, hold the block the player last stood on (uno), the next
 * target block (dos), the points, and the difficulty. Standing on the target scores a point,
 * clears the old block and asks Utilidades for the next one. Falling, flying, changing world or
 * straying six blocks from the target ends the round, which clears both blocks and the player's
 * map entries, saves the highscore to MySQL or the player YAML, and sends the player to the
 * respawn point.
 */
package cl.seldarix.kledioz.rparkour;

import java.sql.SQLException;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerListener implements Listener{

	@EventHandler
	private void playerEmpieza(PlayerMoveEvent e) throws SQLException {
			Player p = e.getPlayer();			
			
			// getInt returns 0 for a missing key, and the player only has to stand anywhere inside
			// this one block.
			int x  = Main.get().getConfig().getInt("Positions.start.X");
			int y  = Main.get().getConfig().getInt("Positions.start.Y");
			int z  = Main.get().getConfig().getInt("Positions.start.Z");
			
			int x2 = 0;
			int y2 = 0;
			int z2 = 0;
					
			// The second start pad is optional and is read only when its X key holds an int;
			// otherwise x2, y2 and z2 stay 0 and, like an absent first pad, match nowhere.
			if(Main.get().getConfig().isInt("Positions.start2.X")) {
				x2  = Main.get().getConfig().getInt("Positions.start2.X");
				y2  = Main.get().getConfig().getInt("Positions.start2.Y");
				z2  = Main.get().getConfig().getInt("Positions.start2.Z");
			}
	
			// When both pads share a block, this branch wins and the second pad's branch is never
			// reached.
			if(Main.get().getConfig().isInt("Positions.start.X") && p.getLocation().getBlockX() == x && p.getLocation().getBlockY() == y && p.getLocation().getBlockZ() == z) {
				// If the cap blocks the player, no round starts, but every further move on the pad
				// runs the check and the knockback again.
				if(check(p)) return;
				Utilidades.debug("§a" + p.getName() + ": §rHa sido agregado al parkour");
				Utilidades.Empezar(p);
			}
			else if(Main.get().getConfig().isInt("Positions.start2.X") && p.getLocation().getBlockX() == x2 && p.getLocation().getBlockY() == y2 && p.getLocation().getBlockZ() == z2) {
				if(check(p)) return;
				Utilidades.debug("§a" + p.getName() + ": §rHa sido agregado al parkour");
				Utilidades.Empezar(p);
			}
			
	}
	
	/**
	 * The cap comes from the config key "limit", and 0 turns it off. Active rounds are counted as
	 * entries in uno, so with limit 3 and three rounds running, a fourth player is blocked. The
	 * push takes the eye direction times -1.5 and forces Y to 0.5, which throws the player
	 * backward and slightly upward.
	 */
	private boolean check(Player p) {
		boolean blocked = false;
		if(Main.get().getConfig().getInt("limit") != 0)
			if(HashmapsMagia.uno.size() >= Main.get().getConfig().getInt("limit")) {
				p.setVelocity(p.getEyeLocation().getDirection().multiply(-1.5).setY(0.5));
				blocked = true;
			}
		if(!blocked)
			Utilidades.debug("§aBloqueado?" + blocked + "|| " + HashmapsMagia.uno.size() + " >= " + Main.get().getConfig().getInt("limit"));
		else
			Utilidades.debug("§cBloqueado?" + blocked + "|| " + HashmapsMagia.uno.size() + " >= " + Main.get().getConfig().getInt("limit"));
		return blocked;
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void playerSig(PlayerMoveEvent e) throws NumberFormatException, SQLException {
		Player p = e.getPlayer();
		Location SigPos;
		
		int PosX;
		int PosY;
		int PosZ;
		
		// Only players in a round have an entry in dos.
		if(HashmapsMagia.dos.containsKey(p.getDisplayName())) {
			
			SigPos = HashmapsMagia.dos.get(p.getDisplayName());
			PosX = SigPos.getBlockX();
			PosY = SigPos.getBlockY();
			PosZ = SigPos.getBlockZ();
			
			// The target is the block to land on, so the player's feet must be one block above it.
			// With a target at Y 70, the match happens at block Y 71.
			if(p.getLocation().getBlockX() == PosX && p.getLocation().getBlockY() == PosY + 1 && p.getLocation().getBlockZ() == PosZ) {
					siguienteBloque(p);
			}
			
		}
	}

	
	@EventHandler(priority = EventPriority.LOWEST)
	private void playerPierde(PlayerMoveEvent e) throws SQLException {
		Player p = e.getPlayer();
		
		if(HashmapsMagia.uno.containsKey(p.getDisplayName())) {
			Location loc = HashmapsMagia.uno.get(p.getDisplayName());
			Location loc2 = HashmapsMagia.dos.get(p.getDisplayName());
			String pworld = p.getLocation().getWorld().getName();
			
			
			// The new Location only serves to floor loc.getY() - 2. If the last block is at Y 64,
			// any block Y of 62 or lower ends the round.
			if(p.getLocation().getBlockY() <= new Location(p.getWorld(), 0, loc.getY() -2 , 0).getBlockY()) 
			{
				Utilidades.debug("§e" + p.getName() + ": §rPerdio porque esta debajo de 2 bloques del parkour");
				playerPierde(p);
				return;
			}		
			
			if(p.isFlying()) {
				Utilidades.debug("§e" + p.getName() + ": §rPerdio por volar");
				playerPierde(p);
				return;
			}
			
			if(!pworld.equals(loc.getWorld().getName())) {
				Utilidades.debug("§e" + p.getName() + ": §rPerdio por que cambio de mundo: Esta en " + pworld + " y el parkour esta en " + loc.getWorld().getName());
				playerPierde(p);
				return;
			}

			
			if(p.getLocation() == null || loc2 == null) {
				Utilidades.debug("§e" + p.getName() + ": §rLocacion de jugador/loc2 es nula");
				playerPierde(p);
				return;
			} 
			
			// This measures from the player to the target block's corner. Each check returns right
			// after ending the round, so a player is never ended twice in one event.
			if(p.getLocation().distance(loc2) >= 6) {
				Utilidades.debug("§e" + p.getName() + ": §rPerdio por distancia es mayor o igual a seis");
				playerPierde(p);
				return;
			}
			
		}	
		
	}
	
	
	@EventHandler
	private void playerSale(PlayerQuitEvent e) throws SQLException {
		Player p = e.getPlayer();
		
		// A quit ends the round only when both the current and the target entries exist.
		if(HashmapsMagia.uno.containsKey(p.getDisplayName()) && HashmapsMagia.dos.containsKey(p.getDisplayName())) {
			Utilidades.debug("§e" + p.getName() + ": §rPerdio por desconexion");
			playerPierde(p);
		}
		
	}
	
	/**
	 * Both locations are read before their map entries are removed, because later steps still use
	 * them to clear blocks, play the sound and spawn particles.
	 */
	private void playerPierde(Player p) throws SQLException
	{		
		Location loc = HashmapsMagia.uno.get(p.getDisplayName());
		Location loc2 = HashmapsMagia.dos.get(p.getDisplayName());
		
		
		p.sendMessage(Lang.YOULOSE());
		HashmapsMagia.uno.remove(p.getDisplayName());
			
			if(HashmapsMagia.dos.containsKey(p.getDisplayName())) {
				// Type id 0 turns the unreached target block into air.
				loc2.getBlock().setTypeId(0);
				Utilidades.ParticleSpawn(loc2);
			}
				
			if(HashmapsMagia.dos.containsKey(p.getDisplayName()))
				HashmapsMagia.dos.remove(p.getDisplayName());
					
			
			HashmapsMagia.color.remove(p.getDisplayName());
			HashmapsMagia.dificultad.remove(p.getDisplayName());
			
			// This clears the block the player last stood on and plays the break sound at that
			// spot.
			loc.getBlock().setTypeId(0);
			p.getWorld().playSound(loc, Sounds.ITEM_BREAK.bukkitSound(), (float) 0.6, 5);
			
			if(Main.get().getConfig().getBoolean("MYSQL.enabled")) {
				// The stored score is rewritten when the new points equal or beat it, so a tie
				// also sends the record message.
				if((HashmapsMagia.puntos.get(p.getDisplayName()) >= BDatos.VerScore(p))) {
					p.sendMessage(Lang.RECORD(p));
					Utilidades.debug("§b" + p.getName() +": §rMysql guardando puntos");
					BDatos.SetScore(p, HashmapsMagia.puntos.get(p.getDisplayName()));
					Utilidades.debug("§b" + p.getName() +": §rMysql §aguardados §rpuntos");
				}
			}else if(Main.get().getConfig().getBoolean("MYSQL.enabled") == false) {
				if(Main.newConfigz.isConfigurationSection(p.getUniqueId().toString())) {
			
					if((HashmapsMagia.puntos.get(p.getDisplayName()) >= Main.newConfigz.getInt(p.getUniqueId().toString() + ".highscore"))) {
					p.sendMessage(Lang.RECORD(p));
					Utilidades.debug("§b" + p.getName() +": §rYML guardando puntos");
					Main.newConfigz.set(p.getUniqueId().toString() + ".highscore", HashmapsMagia.puntos.get(p.getDisplayName()));
					Utilidades.debug("§b" + p.getName() +": §rYML §aguardados §rpuntos");
					Main.saveNewConfig();
					Main.reloadPlayerConfig();
					}
					
				}else {
					// On a first finish for this UUID, the name and highscore sections are created
					// and the points are stored without any comparison.
					if(!Main.newConfigz.isConfigurationSection(p.getUniqueId().toString())) {
						Main.newConfigz.createSection(p.getUniqueId().toString() + ".name");
						Main.newConfigz.createSection(p.getUniqueId().toString() + ".highscore");
						Main.newConfigz.set(p.getUniqueId().toString()+ ".highscore", HashmapsMagia.puntos.get((p.getDisplayName())));
						Main.newConfigz.set(p.getUniqueId().toString() + ".name", p.getDisplayName());


						Main.saveNewConfig();
						Main.reloadPlayerConfig();
						Utilidades.debug("§b" + p.getName() +": §rYML jugador nuevo guardado: " + p.getDisplayName() + " " + HashmapsMagia.puntos.get(p.getDisplayName()));
					}
				}
			}
			
			// The points entry is removed only here, after the save and the record message above
			// have used it.
			if(HashmapsMagia.puntos.containsKey(p.getDisplayName())) {
				p.sendMessage(Lang.YOUSCORED(p));
				HashmapsMagia.puntos.remove(p.getDisplayName());
			}
			
			
			// The respawn point is used only when its X is stored as a double, and Y is read as an
			// int. Resistance at amplifier 255 lasts 60 ticks (3 seconds) with a teleport, or 140
			// ticks (7 seconds) without one.
			if(Main.get().getConfig().isDouble("Positions.respawn.X")) {
				Location respawn = new Location(p.getWorld(), Main.get().getConfig().getDouble("Positions.respawn.X"), Main.get().getConfig().getInt("Positions.respawn.Y"), Main.get().getConfig().getDouble("Positions.respawn.Z"));
				p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 60, 255));
				p.teleport(respawn);
			}else
				p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 140, 255));
	}

	

	/**
	 * Runs when the player lands on the target. It expects the player to already have entries in
	 * puntos and dificultad, since both are unboxed here.
	 */
	private void siguienteBloque(Player p) {
		
		// uno still holds the previous standing block, which is cleared to air here.
		Location loc2 = HashmapsMagia.uno.get(p.getDisplayName());
		
		loc2.getBlock().setTypeId(0);
		
		
		int puntos = HashmapsMagia.puntos.get(p.getDisplayName());
		HashmapsMagia.puntos.put(p.getDisplayName(), puntos + 1);		
		Utilidades.Chequeo(p);
		
		if(HashmapsMagia.puntos.containsKey(p.getDisplayName())) {	
			
			// Points rise by one per landing, so each exact threshold is met once. At 5 points the
			// difficulty becomes 1, at 20 it becomes 2, and at 25 it becomes 3.
			if(HashmapsMagia.puntos.get(p.getDisplayName()) == 5)
				HashmapsMagia.dificultad.put(p.getDisplayName(), 1);
			
			
			if(HashmapsMagia.puntos.get(p.getDisplayName()) == 20)
				HashmapsMagia.dificultad.put(p.getDisplayName(), 2);
			
				
			if(HashmapsMagia.puntos.get(p.getDisplayName()) == 25)
				HashmapsMagia.dificultad.put(p.getDisplayName(), 3);
			
		}
		
		// Difficulties 0 and 1 pass the same arguments, so the first real change in the next block
		// comes at 20 points.
		if(HashmapsMagia.dificultad.get(p.getDisplayName()) == 0) Utilidades.NuevoBloque(p, 1, 0);
		if(HashmapsMagia.dificultad.get(p.getDisplayName()) == 1) Utilidades.NuevoBloque(p, 1, 0);
		if(HashmapsMagia.dificultad.get(p.getDisplayName()) == 2) Utilidades.NuevoBloque(p, 2, 0);
		if(HashmapsMagia.dificultad.get(p.getDisplayName()) == 3) Utilidades.NuevoBloque(p, 3, 1);
		
		// The block under the player's feet, which is the target just reached, becomes the new
		// standing block that the next landing will clear.
		HashmapsMagia.uno.put(p.getDisplayName(), p.getLocation().subtract(0, 1, 0));
		
	}

}
