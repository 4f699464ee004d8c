/*
 * Pairs a potion type with an amplifier, round-trips it through "NAME:amp" text, and puts the
 * effect on a player after clearing any existing effect of that type.
 */
package com.gallerex.rpgbuff;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter @Setter
public class Buff {

	private PotionEffectType type;
	private int amplification;
	
	@Override
	public String toString() {
		return type.getName()+":"+amplification;
	}
	
	public void apply(Player player) {
		if(player.hasPotionEffect(type)) {
			player.removePotionEffect(type);
		}
		// amplifications outside 0..999 only clear the effect
		if(amplification < 0) {
			return;
		}
		if(amplification >= 1000) {
			return;
		}
		
		// 200000 ticks (4000*50); BuffManager reapplies every 200 ticks, renewing the effect long
		// before it expires.
		PotionEffect effect = new PotionEffect(type, 4000*50, amplification);
		player.addPotionEffect(effect);
	}
	
	public static Buff fromString(String text) {
		// Expects the "NAME:amp" form written by toString.
		String[] dat = text.split(":");
		
		PotionEffectType type = PotionEffectType.getByName(dat[0]);
		int amp = Integer.parseInt(dat[1]);
		return builder().amplification(amp).type(type).build();
	}
	
}
