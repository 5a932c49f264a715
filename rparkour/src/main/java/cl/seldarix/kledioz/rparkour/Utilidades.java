/*
 * Runs a parkour game made of single blocks placed at random spots inside a box set in the plugin
 * config, and pays out config-defined rewards at scores listed in the rewards config. Empezar
 * picks a random cell in the box, places the first block and teleports the player onto it. It
 * stores the run's state in the HashmapsMagia maps keyed by display name, then calls NuevoBloque
 * for the next block. NuevoBloque rolls a direction and height around the player, checks clearance
 * and the box bounds, and retries by recursion until a block is placed or the shared intentos
 * limit is hit. Chequeo reads the player's score and dispatches the matching reward commands. The
 * helpers re-read the config on every call, so config changes apply without restarting a run.
 */
package cl.seldarix.kledioz.rparkour;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * All members are static, and run state lives in static fields here and in HashmapsMagia, so
 * callers use the class without an instance.
 */
public class Utilidades {

    /**
     * Sends the message to every name in debuggers who is online, looking each up by exact name at
     * call time.
     */
    public static void debug(String msg) {
        for (String nombre : HashmapsMagia.debuggers) {
            Player p = Bukkit.getPlayer(nombre);
            if (p != null) p.sendMessage("§d§lRP DEBUG: §r" + msg);
        }
    }

    /**
     * Turns on the second reward pass in Chequeo: when true, players with the
     * rogueparkour.multiplier permission or op status get their reward commands dispatched twice,
     * with the message and broadcast commands left out of the repeat.
     */
    public static boolean event = false;

    /**
     * Calls of NuevoBloque in a row that have placed no block.
     */
    private static int intentos = 0;

    /**
     * Starts a run for the player. If the random start cell or any of the three cells above it is
     * filled, the method returns without teleporting, storing state or telling the player, so a
     * caller that needs a guaranteed start must check HashmapsMagia.uno afterwards.
     */
    public static void Empezar(Player p) throws SQLException {
        @SuppressWarnings("null")
        Location inicio = LocationRandom();
        // Block checks and placement use the player's world with only the coordinates of inicio,
        // so a player standing in another world gets a block at those coordinates in their own
        // world.
        Location locacion = new Location(p.getWorld(), inicio.getX(), inicio.getY(), inicio.getZ(), 0, 0);

        // Needs four empty cells in a column, from inicio up to inicio plus 3, so the player has
        // room to stand on the block placed at inicio.
        if (locacion.getBlock().isEmpty() && new Location(p.getWorld(), inicio.getX(), inicio.getY() + 1, inicio.getZ(), 0, 0).getBlock().isEmpty() && new Location(p.getWorld(), inicio.getX(), inicio.getY() + 2, inicio.getZ(), 0, 0).getBlock().isEmpty() && new Location(p.getWorld(), inicio.getX(), inicio.getY() + 3, inicio.getZ(), 0, 0).getBlock().isEmpty()) {

            @SuppressWarnings("null")
            Random r = new Random();
            @SuppressWarnings("null")
            int i = r.nextInt(Main.get().getConfig().getStringList("blocks").size());

            @SuppressWarnings("null")
            String entrada = Main.get().getConfig().getStringList("blocks").get(i);

            // Every entry must contain a colon, because partes[1] is read next and is out of
            // bounds otherwise.
            String[] partes = entrada.split(":");
            @SuppressWarnings("null")
            int bloque = Integer.valueOf(partes[0]);
            // Boolean.valueOf gives true only for the text true in any letter case, so an entry
            // such as 5:true gets a random data value and 5:no keeps data 0.
            boolean datarandom = Boolean.valueOf(partes[1]);
            // Data value 0 is used whenever the entry does not ask for a random one.
            Byte color = 0;
            if (datarandom) {
                // The chosen data value is reused for every block of this run through
                // HashmapsMagia.color.
                color = RandomColores();
            }
            // The last argument turns physics off, so placing the block does not trigger updates
            // of neighbouring blocks.
            p.getWorld().getBlockAt(inicio).setTypeIdAndData(bloque, color, false);
            debug("§d" + p.getName() + ": §rEmpezo con " + bloque + ":" + color);

            // Adding 0.5 on X and Z puts the player at the centre of the block's top, and Y plus 1
            // is the top face, so the player stands on the block rather than inside it.
            Location arriba = new Location(p.getWorld(), inicio.getX() + 0.5, inicio.getY() + 1.0, inicio.getZ() + 0.5, 0, 0);
            p.teleport(arriba);

            p.playSound(inicio, Sounds.LEVEL_UP.bukkitSound(), 0.6F, 1);
            // Every map is keyed by display name, so a display-name change during a run loses the
            // link to this state; the reward commands in Chequeo use getName instead.
            HashmapsMagia.uno.put(p.getDisplayName(), inicio);
            HashmapsMagia.color.put(p.getDisplayName(), color);
            HashmapsMagia.bloque.put(p.getDisplayName(), bloque);
            // Score and stored difficulty both start at 0 for a new run, replacing any values left
            // from an earlier run under the same display name.
            HashmapsMagia.puntos.put(p.getDisplayName(), 0);
            HashmapsMagia.dificultad.put(p.getDisplayName(), 0);
            p.sendMessage(Lang.YOUHAVE(p));
            // With dificultad 1 and esquinas 0 the first follow-on block sits 2 blocks away on an
            // axis, or 2 on both X and Z for a diagonal.
            NuevoBloque(p, 1, 0);

        }
    }

    /**
     * Returns 0, 1 or 2, which NuevoBloque adds to a base two blocks below the player's feet,
     * giving a height offset of minus 2 to 0 from the feet.
     */
    static int RandomY() {
        Random r = new Random();
        return r.nextInt(3);
    }

    /**
     * Places the next parkour block for a player. The distance is 1 + dificultad blocks from the
     * player's column, and a diagonal step is shortened by esquinas on each axis. The direction
     * comes from r.nextInt(8), giving 0 to 7. If the target cell is filled, has no clear space
     * above it, or lies outside the configured area, the method calls itself with new random
     * rolls. It only returns once a block is placed, a branch has no matching else, or 1000 calls
     * in a row have placed nothing, as where no spot around the player passes the checks.
     */
    public static void NuevoBloque(Player p, int dificultad, int esquinas) {

        // The counter is static and shared by all players, counts every call including those for
        // players without a run, and is reset only on placement or when the limit stops the
        // recursion.
        if (++intentos > 1000) {
            intentos = 0;
            return;
        }

        // A player with no start location stored has no run, so nothing is placed; this call still
        // counted toward intentos.
        if (HashmapsMagia.uno.containsKey(p.getDisplayName())) {

            // Block id and data come from the run's first block, so every block of a run has the
            // same type and data.
            Byte color = HashmapsMagia.color.get(p.getDisplayName());
            Integer bloque = HashmapsMagia.bloque.get(p.getDisplayName());

            @SuppressWarnings("null")
            Random r = new Random();
            @SuppressWarnings("null")
            int i = r.nextInt(8);

            Integer randomy = RandomY();

            // Worked example: feet at Y 65.0 while standing on a block at Y 64 give a base of 63,
            // so randomy 0, 1 or 2 puts the new block one lower than, level with, or one higher
            // than the block under the player.
            Location jugador = p.getLocation().add(0, randomy, 0).subtract(0, 2, 0);
            // Kept as a separate object because the checks below move jugador with add, which
            // changes the Location it is called on; jugadorreal stays at the player's column for
            // the final placement.
            Location jugadorreal = p.getLocation().subtract(0, 2, 0);

            debug("§d" + p.getName() + ": §rNuevo bloque: #" + i + "// Altura: " + randomy);

            // Direction map, with o = 1 + dificultad and d = o - esquinas: 0 is (-d, -d), 1 is (0,
            // -o), 2 is (+d, -d), 3 is (-o, 0), 4 is (+o, 0), 5 is (-d, +d), 6 is (0, +o), 7 is
            // (+d, +d), as X and Z offsets.
            if (i == 0) {

                // Java evaluates the arguments left to right, so jugador is shifted on X, its Y is
                // read, then it is shifted on Z; after this line jugador is the target cell and
                // all later checks in this branch read that cell.
                if (!new Location(p.getWorld(), jugador.add(-1 - dificultad + esquinas, 0, 0).getX(), jugador.getY(), jugador.add(0, 0, -1 - dificultad + esquinas).getZ(), 0, 0).getBlock().isEmpty()) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                } else if (isInsideXZ(jugador)) {
                    // This check and the ones after it look at the cells above the target, from
                    // plus 1 up to plus 5; with the target cell itself, six cells must be empty
                    // for a block to be placed.
                    if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 1, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    } else if (isInsideXZ(jugador)) {
                        if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 2, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        } else if (isInsideXZ(jugador)) {
                            if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 3, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                NuevoBloque(p, dificultad, esquinas);
                                return;
                            } else {
                                // The plus 4 and plus 5 checks have no bounds test between them,
                                // since the column was already found to be inside the box.
                                if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 4, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 5, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else {
                                    // jugadorreal plus the same offsets and randomy lands on the
                                    // cell jugador was checked at, so the block goes exactly where
                                    // clearance was confirmed. Example with dificultad 2 and
                                    // esquinas 1: each axis moves by -2.
                                    Location loc2 = jugadorreal.add((-1 - dificultad) + esquinas, randomy, (-1 - dificultad) + esquinas);
                                    
                                    // Height is checked only here, on the final cell; a target
                                    // above or below the configured Y range is rejected and a
                                    // fresh roll is made.
                                    if(!isInsideY(loc2)) {
                                        NuevoBloque(p, dificultad, esquinas);
                                        return;
                                    }
                                    
                                    // dos holds the player's newest block, replacing the previous
                                    // one; uno keeps the start location set in Empezar.
                                    HashmapsMagia.dos.put(p.getDisplayName(), loc2);
                                    // Resetting here means the 1000-call limit counts only calls
                                    // made since the last block was placed.
                                    intentos = 0;
                                    p.getWorld().getBlockAt(loc2).setTypeIdAndData(bloque, color, false);
                                    ParticleSpawn(loc2);
                                    // A pitch of 5 is above the range the client plays, which
                                    // Minecraft clamps, so the sound plays at its highest pitch.
                                    p.getWorld().playSound(loc2, Sounds.CHICKEN_EGG_POP.bukkitSound(), 0.6F, 5);
                                }
                            }
                        } else if (!isInsideXZ(jugador)) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        }
                    } else if (!isInsideXZ(jugador)) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    }
                } else if (!isInsideXZ(jugador)) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                }
            }

            if (i == 1) {

                // Only Z changes for this straight step, so esquinas has no effect; with
                // dificultad 1 the target is 2 blocks toward negative Z.
                if (!new Location(p.getWorld(), jugador.getX(), jugador.getY(), jugador.add(0, 0, -1 - dificultad).getZ(), 0, 0).getBlock().isEmpty()) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                } else if (isInsideXZ(jugador)) {
                    if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 1, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    } else if (isInsideXZ(jugador)) {
                        if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 2, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        } else if (isInsideXZ(jugador)) {
                            if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 3, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                NuevoBloque(p, dificultad, esquinas);
                                return;
                            } else {
                                if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 4, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 5, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else {
                                    // Same offsets as the first check, applied to the unmoved
                                    // jugadorreal, so loc2 matches the cell whose clearance was
                                    // just checked.
                                    Location loc2 = jugadorreal.add(0, randomy, -1 - dificultad);
                                    
                                    if(!isInsideY(loc2)) {
                                        NuevoBloque(p, dificultad, esquinas);
                                        return;
                                    }
                                    
                                    HashmapsMagia.dos.put(p.getDisplayName(), loc2);
                                    intentos = 0;
                                    p.getWorld().getBlockAt(loc2).setTypeIdAndData(bloque, color, false);
                                    ParticleSpawn(loc2);
                                    p.getWorld().playSound(loc2, Sounds.CHICKEN_EGG_POP.bukkitSound(), 0.6F, 5);
                                }
                            }

                        } else if (!isInsideXZ(jugador)) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        }
                    } else if (!isInsideXZ(jugador)) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    }
                } else if (!isInsideXZ(jugador)) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                }
            }

            if (i == 2) {

                // Diagonal toward positive X and negative Z; with dificultad 1 and esquinas 1 both
                // axes move by 1, so the target is (+1, -1).
                if (!new Location(p.getWorld(), jugador.add(1 + dificultad - esquinas, 0, 0).getX(), jugador.getY(), jugador.add(0, 0, -1 - dificultad + esquinas).getZ(), 0, 0).getBlock().isEmpty()) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                } else if (isInsideXZ(jugador)) {
                    if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 1, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    } else if (isInsideXZ(jugador)) {
                        if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 2, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        } else if (isInsideXZ(jugador)) {
                            if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 3, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                NuevoBloque(p, dificultad, esquinas);
                                return;
                            } else {
                                if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 4, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 5, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else {
                                    // Repeats the two offsets from the first check, with randomy
                                    // added on Y, to rebuild the checked cell from the player's
                                    // column.
                                    Location loc2 = jugadorreal.add(1 + dificultad - esquinas, randomy, -1 - dificultad + esquinas);
                                    
                                    if(!isInsideY(loc2)) {
                                        NuevoBloque(p, dificultad, esquinas);
                                        return;
                                    }
                                    
                                    HashmapsMagia.dos.put(p.getDisplayName(), loc2);
                                    intentos = 0;
                                    p.getWorld().getBlockAt(loc2).setTypeIdAndData(bloque, color, false);
                                    ParticleSpawn(loc2);
                                    p.getWorld().playSound(loc2, Sounds.CHICKEN_EGG_POP.bukkitSound(), 0.6F, 5);
                                }
                            }

                        } else if (!isInsideXZ(jugador)) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        }
                    } else if (!isInsideXZ(jugador)) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    }
                } else if (!isInsideXZ(jugador)) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                }
            }

            if (i == 3) {

                // Straight step toward negative X; Y and Z are read after the shift and are
                // unchanged by it.
                if (!new Location(p.getWorld(), jugador.add(-1 - dificultad, 0, 0).getX(), jugador.getY(), jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                } else if (isInsideXZ(jugador)) {
                    if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 1, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    } else if (isInsideXZ(jugador)) {
                        if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 2, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        } else if (isInsideXZ(jugador)) {
                            if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 3, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                NuevoBloque(p, dificultad, esquinas);
                                return;
                            } else {
                                if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 4, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 5, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else {
                                    // Only X moves for this direction, matching the shift made on
                                    // jugador in the first check.
                                    Location loc2 = jugadorreal.add(-1 - dificultad, randomy, 0);
                                    
                                    if(!isInsideY(loc2)) {
                                        NuevoBloque(p, dificultad, esquinas);
                                        return;
                                    }
                                    
                                    HashmapsMagia.dos.put(p.getDisplayName(), loc2);
                                    intentos = 0;
                                    p.getWorld().getBlockAt(loc2).setTypeIdAndData(bloque, color, false);
                                    ParticleSpawn(loc2);
                                    p.getWorld().playSound(loc2, Sounds.CHICKEN_EGG_POP.bukkitSound(), 0.6F, 5);

                                }
                            }

                        } else if (!isInsideXZ(jugador)) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        }
                    } else if (!isInsideXZ(jugador)) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    }
                } else if (!isInsideXZ(jugador)) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                }
            }

            if (i == 4) {

                // Straight step toward positive X; with dificultad 3 the target is 4 blocks away,
                // whatever esquinas is.
                if (!new Location(p.getWorld(), jugador.add(1 + dificultad, 0, 0).getX(), jugador.getY(), jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                } else if (isInsideXZ(jugador)) {
                    if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 1, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    } else if (isInsideXZ(jugador)) {
                        if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 2, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        } else if (isInsideXZ(jugador)) {
                            if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 3, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                NuevoBloque(p, dificultad, esquinas);
                                return;
                            } else {
                                if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 4, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 5, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else {
                                    // Rebuilds the checked cell on the positive X side; Z stays at
                                    // the player's column.
                                    Location loc2 = jugadorreal.add(1 + dificultad, randomy, 0);
                                    
                                    if(!isInsideY(loc2)) {
                                        NuevoBloque(p, dificultad, esquinas);
                                        return;
                                    }
                                    
                                    HashmapsMagia.dos.put(p.getDisplayName(), loc2);
                                    intentos = 0;
                                    p.getWorld().getBlockAt(loc2).setTypeIdAndData(bloque, color, false);
                                    ParticleSpawn(loc2);
                                    p.getWorld().playSound(loc2, Sounds.CHICKEN_EGG_POP.bukkitSound(), 0.6F, 5);

                                }
                            }

                        } else if (!isInsideXZ(jugador)) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        }
                    } else if (!isInsideXZ(jugador)) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    }
                } else if (!isInsideXZ(jugador)) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                }
            }

            if (i == 5) {

                // Diagonal toward negative X and positive Z; with dificultad 1 and esquinas 0 the
                // target is (-2, +2).
                if (!new Location(p.getWorld(), jugador.add(-1 - dificultad + esquinas, 0, 0).getX(), jugador.getY(), jugador.add(0, 0, 1 + dificultad - esquinas).getZ(), 0, 0).getBlock().isEmpty()) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                } else if (isInsideXZ(jugador)) {
                    if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 1, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    } else if (isInsideXZ(jugador)) {
                        if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 2, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        } else if (isInsideXZ(jugador)) {
                            if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 3, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                NuevoBloque(p, dificultad, esquinas);
                                return;
                            } else {
                                if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 4, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 5, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else {
                                    // Uses the same esquinas-shortened offsets on both axes as the
                                    // first check for this direction.
                                    Location loc2 = jugadorreal.add((-1 - dificultad) + esquinas, randomy, (1 + dificultad) - esquinas);
                                    
                                    if(!isInsideY(loc2)) {
                                        NuevoBloque(p, dificultad, esquinas);
                                        return;
                                    }

                                    HashmapsMagia.dos.put(p.getDisplayName(), loc2);
                                    intentos = 0;
                                    p.getWorld().getBlockAt(loc2).setTypeIdAndData(bloque, color, false);
                                    ParticleSpawn(loc2);
                                    p.getWorld().playSound(loc2, Sounds.CHICKEN_EGG_POP.bukkitSound(), 0.6F, 5);

                                }
                            }

                        } else if (!isInsideXZ(jugador)) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        }
                    } else if (!isInsideXZ(jugador)) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    }
                } else if (!isInsideXZ(jugador)) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                }
            }

            if (i == 6) {

                // Straight step toward positive Z; X is read before the shift, which does not
                // matter since only Z moves.
                if (!new Location(p.getWorld(), jugador.getX(), jugador.getY(), jugador.add(0, 0, 1 + dificultad).getZ(), 0, 0).getBlock().isEmpty()) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                } else if (isInsideXZ(jugador)) {
                    if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 1, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    } else if (isInsideXZ(jugador)) {
                        if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 2, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        } else if (isInsideXZ(jugador)) {
                            if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 3, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                NuevoBloque(p, dificultad, esquinas);
                                return;
                            } else {
                                if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 4, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 5, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else {
                                    // Only Z moves here, matching the single shift made on jugador
                                    // above.
                                    Location loc2 = jugadorreal.add(0, randomy, 1 + dificultad);
                                    
                                    if(!isInsideY(loc2)) {
                                        NuevoBloque(p, dificultad, esquinas);
                                        return;
                                    }

                                    HashmapsMagia.dos.put(p.getDisplayName(), loc2);
                                    intentos = 0;
                                    p.getWorld().getBlockAt(loc2).setTypeIdAndData(bloque, color, false);
                                    ParticleSpawn(loc2);
                                    p.getWorld().playSound(loc2, Sounds.CHICKEN_EGG_POP.bukkitSound(), 0.6F, 5);

                                }
                            }

                        } else if (!isInsideXZ(jugador)) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        }
                    } else if (!isInsideXZ(jugador)) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    }
                } else if (!isInsideXZ(jugador)) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                }
            }

            if (i == 7) {

                // Diagonal toward positive X and positive Z, the one direction where both offsets
                // are positive.
                if (!new Location(p.getWorld(), jugador.add(1 + dificultad - esquinas, 0, 0).getX(), jugador.getY(), jugador.add(0, 0, 1 + dificultad - esquinas).getZ(), 0, 0).getBlock().isEmpty()) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                } else if (isInsideXZ(jugador)) {
                    if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 1, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    } else if (isInsideXZ(jugador)) {
                        if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 2, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        } else if (isInsideXZ(jugador)) {
                            if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 3, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                NuevoBloque(p, dificultad, esquinas);
                                return;
                            } else {
                                if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 4, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else if (!new Location(p.getWorld(), jugador.getX(), jugador.getY() + 5, jugador.getZ(), 0, 0).getBlock().isEmpty()) {
                                    NuevoBloque(p, dificultad, esquinas);
                                    return;
                                } else {
                                    // Both offsets are (1 + dificultad) minus esquinas, matching
                                    // the two shifts made on jugador in the first check for this
                                    // direction.
                                    Location loc2 = jugadorreal.add((1 + dificultad) - esquinas, randomy, (1 + dificultad) - esquinas);
                                    
                                    if(!isInsideY(loc2)) {
                                        NuevoBloque(p, dificultad, esquinas);
                                        return;
                                    }
                                    
                                    HashmapsMagia.dos.put(p.getDisplayName(), loc2);
                                    intentos = 0;
                                    p.getWorld().getBlockAt(loc2).setTypeIdAndData(bloque, color, false);
                                    ParticleSpawn(loc2);
                                    p.getWorld().playSound(loc2, Sounds.CHICKEN_EGG_POP.bukkitSound(), 0.6F, 5);

                                }
                            }

                        } else if (!isInsideXZ(jugador)) {
                            NuevoBloque(p, dificultad, esquinas);
                            return;
                        }
                    } else if (!isInsideXZ(jugador)) {
                        NuevoBloque(p, dificultad, esquinas);
                        return;
                    }
                } else if (!isInsideXZ(jugador)) {
                    NuevoBloque(p, dificultad, esquinas);
                    return;
                }
            }
        }
    }

    /**
     * Returns a data value from 0 to 14, since nextInt(15) excludes 15.
     */
    private static byte RandomColores() {

        @SuppressWarnings("null")
        Random r = new Random();
        return (byte) r.nextInt(15);
    }

    /**
     * Picks a random whole-block location inside the configured box, in the world named by
     * Positions.world, reading the config on every call.
     */
    private static Location LocationRandom() {

        int x1 = Main.get().getConfig().getInt("Positions.pos1.X");
        int y1 = Main.get().getConfig().getInt("Positions.pos1.Y");
        int z1 = Main.get().getConfig().getInt("Positions.pos1.Z");

        int x2 = Main.get().getConfig().getInt("Positions.pos2.X");
        int y2 = Main.get().getConfig().getInt("Positions.pos2.Y");
        int z2 = Main.get().getConfig().getInt("Positions.pos2.Z");

        // Bukkit.getWorld returns null when no loaded world has that name; Empezar uses only the
        // coordinates of the result.
        World world = Bukkit.getWorld(Main.get().getConfig().getString("Positions.world"));

        int xRand = randomBetween(x1, x2);
        int yRand = randomBetween(y1, y2);
        int zRand = randomBetween(z1, z2);

        return new Location(world, xRand, yRand, zRand);

    }

    /**
     * Returns min plus a truncated fraction of the range, so min is included and max is not.
     * Example: 10 and 20 give 10 to 19; 20 and 10 give 11 to 20; equal values always give that
     * value.
     */
    private static int randomBetween(int min, int max) {
        int range = max - min;
        return min + (int) (Math.random() * range);
    }

    /**
     * Tests whether a location's X and Z fall within the configured box, with its sides taken from
     * pos1 and pos2 in either order.
     */
    private static boolean isInsideXZ(Location loc) {
        Double p1x = Main.get().getConfig().getDouble("Positions.pos1.X");
        Double p1z = Main.get().getConfig().getDouble("Positions.pos1.Z");
        Location l1 = new Location(Bukkit.getWorld(Main.get().getConfig().getString("Positions.world")), p1x, 0, p1z);

        Double p2x = Main.get().getConfig().getDouble("Positions.pos2.X");
        Double p2z = Main.get().getConfig().getDouble("Positions.pos2.Z");
        Location l2 = new Location(Bukkit.getWorld(Main.get().getConfig().getString("Positions.world")), p2x, 0, p2z);
        
        // getBlockX and getBlockZ floor the configured doubles to whole blocks, and min and max
        // make the result the same whichever corner is pos1.
        int x1 = Math.min(l1.getBlockX(), l2.getBlockX());
        int z1 = Math.min(l1.getBlockZ(), l2.getBlockZ());
        int x2 = Math.max(l1.getBlockX(), l2.getBlockX());
        int z2 = Math.max(l1.getBlockZ(), l2.getBlockZ());
        // The bounds are inclusive but are compared with the location's raw coordinates. Example:
        // with X bounds 0 and 10, a target at X 10.0 passes and one at 10.3 fails, though both are
        // in block column 10.
        if (loc.getX() >= x1 && loc.getX() <= x2) {
            if (loc.getZ() >= z1 && loc.getZ() <= z2) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Tests only the location's height against the configured pos1 and pos2 Y values, taken in
     * either order.
     */
    private static boolean isInsideY(Location loc) {
        Double p1y = Main.get().getConfig().getDouble("Positions.pos1.Y");
        
        Location l1 = new Location(Bukkit.getWorld(Main.get().getConfig().getString("Positions.world")), 0, p1y, 0);

        Double p2y = Main.get().getConfig().getDouble("Positions.pos2.Y");        
        Location l2 = new Location(Bukkit.getWorld(Main.get().getConfig().getString("Positions.world")), 0, p2y, 0);
        
        int y1 = Math.min(l1.getBlockY(), l2.getBlockY());
        int y2 = Math.max(l1.getBlockY(), l2.getBlockY());
        // Inclusive on both ends. Example: pos1 Y 60 and pos2 Y 70 accept Y 60 through 70.0 and
        // reject 70.5.
        if (loc.getY() >= y1 && loc.getY() <= y2) {
                return true;
        }
        return false;
    }

    /**
     * Plays the particle effect named in the config at a location, reading the name on every call.
     */
    static void ParticleSpawn(Location loc) {
        // Enum valueOf needs the exact Effect constant name; any other value throws
        // IllegalArgumentException and no particles appear.
        Effect efecto = Effect.valueOf(Main.get().getConfig().getString("particle"));
        // In Spigot's playEffect the arguments after the effect are id and data (0), the X, Y and
        // Z spread (all 0), speed 0.5, 10 particles and a view radius of 5.
        loc.getWorld().spigot().playEffect(loc, efecto, 0, 0, 0.0f, 0.0f, 0.0f, 0.5f, 10, 5);
    }

    /**
     * Grants the reward set for the player's current score, if one is defined; call it after the
     * score in HashmapsMagia.puntos changes.
     */
    public static void Chequeo(Player p) {

        // The score is turned into text to match the reward keys; a player with no score gives the
        // text null.
        String nivel = String.valueOf(HashmapsMagia.puntos.get(p.getDisplayName()));
        if (HashmapsMagia.recompensas.contains(nivel)) {
            // Reward commands live under the score as a key, so a score of 10 reads the list at
            // 10.commands in the rewards config.
            List<String> comandos = Main.rewConfigz.getStringList(nivel + ".commands");
            for (int i = 0; i < comandos.size(); i++) {
                // Each command runs from the console with %player% replaced by the account name,
                // so the player needs no permission for the command itself.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), comandos.get(i).replace("%player%", p.getName()));
            }
            // Without the event flag the rewards are given once; with it, only players holding the
            // multiplier permission or op status go on to the second pass.
            if (!event) {
                return;
            } else {
                if (!p.hasPermission("rogueparkour.multiplier") && !p.isOp()) {
                    return;
                }
            }
            // Builds the second-pass list by dropping the commands that only send messages, so the
            // player is not told or announced twice.
            List<String> temp = new ArrayList<>();
            for (int i = 0; i < comandos.size(); i++) {
                String str = comandos.get(i);
                boolean skip = false;
                // The match is on the start of the command text, so an entry that adds leading
                // spaces before rp message is not dropped.
                if (str.startsWith("rp message")) {
                    skip = true;
                }
                if (str.startsWith("rp broadcast")) {
                    skip = true;
                }
                if (!skip) {
                    temp.add(str);
                }
            }
            // Example: with the commands give %player% diamond 1 and rp broadcast done, the second
            // pass runs only the give command, so a qualifying player ends up with two diamonds
            // and one broadcast.
            for (int i = 0; i < temp.size(); i++) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), temp.get(i).replace("%player%", p.getName()));
            }
        }

    }
}
