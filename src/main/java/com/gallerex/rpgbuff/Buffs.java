/*
 * A player's buff list; apply puts each buff on the player in list order.
 */
package com.gallerex.rpgbuff;

import java.util.ArrayList;

import org.bukkit.entity.Player;

public class Buffs extends ArrayList<Buff>{

	public void apply(Player p) {
		for(Buff b : this) {
			b.apply(p);
		}
	}
	
}
