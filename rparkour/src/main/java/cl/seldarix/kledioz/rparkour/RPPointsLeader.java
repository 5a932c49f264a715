package cl.seldarix.kledioz.rparkour;

import java.util.Arrays;

import me.robin.leaderheads.datacollectors.OnlineDataCollector;
import me.robin.leaderheads.objects.BoardType;

import org.bukkit.entity.Player;

/*
	*
	 * Leaderboard collector for the parkour scores of online players.
	 * 
*/

public class RPPointsLeader extends OnlineDataCollector {
	
       public RPPointsLeader() {
        super("rp-score", "RogueParkour", BoardType.DEFAULT, "&8Parkour scores", "rpscores", Arrays.asList("&lPARKOUR SCORE","&1{name}","&0{amount} score","&r"));
    }

        /**
         * The player's highscore, from API.
         */
        @Override
        public Double getScore(Player player) {
                return API.getScore(player);
        }
}
