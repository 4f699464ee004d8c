// Stands in for the Bukkit API, which no reachable registry serves.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public final class PotionEffectType {

	private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();

	static {
		// Bukkit knows more types, such as HUNGER, and those give null here.
		for(String name : ("SPEED SLOW FAST_DIGGING INCREASE_DAMAGE JUMP REGENERATION DAMAGE_RESISTANCE FIRE_RESISTANCE"
				+ " NIGHT_VISION INVISIBILITY POISON WITHER ABSORPTION GLOWING LEVITATION").split(" ")) {
			BY_NAME.put(name, new PotionEffectType(name));
		}
	}

	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static PotionEffectType getByName(String name) {
		return BY_NAME.get(name.toUpperCase());
	}

}
