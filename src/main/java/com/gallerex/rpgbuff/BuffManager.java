/*
 * Keeps the in-memory buff list of each player and, starting 200 ticks after construction,
 * reapplies every non-empty list to its player every 200 ticks.
 */
package com.gallerex.rpgbuff;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import lombok.Getter;

public class BuffManager {

	private RPGBuff plugin;
	
	public BuffManager(RPGBuff plugin) {
		this.plugin = plugin;
		
		new BukkitRunnable() {
			public void run() {
				for(Player p : buffs.keySet()) {
					Buffs b = buffs.get(p);
					if(b.isEmpty()) continue;
					b.apply(p);
				}
			}
		}.runTaskTimer(plugin, 200L, 200L);
	}
	
	@Getter
	private HashMap<Player, Buffs> buffs = new HashMap<>();

}
