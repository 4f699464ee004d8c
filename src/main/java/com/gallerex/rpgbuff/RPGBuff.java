/*
 * Builds the buff manager before the command and listener that use it, and ensures the buffs data
 * folder exists.
 */
package com.gallerex.rpgbuff;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

import lombok.Getter;

public class RPGBuff extends JavaPlugin{

	@Getter
	private BuffManager manager;
	
	public void onEnable() {
		manager = new BuffManager(this);
		new File(getDataFolder(), "buffs").mkdirs();
		
		new RPGCommand(this);
		new RPGListener(this);
	}
	
}
