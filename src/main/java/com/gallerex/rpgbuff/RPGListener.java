/*
 * Loads each player's saved buffs from buffs/<uuid>.yml into the manager and applies them, both
 * for players already online when the listener is created and for each player who joins. Quitting
 * drops only the in-memory entry, while the file stays. Players without a file get no map entry
 * until a command creates one.
 */
package com.gallerex.rpgbuff;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class RPGListener implements Listener{

	private RPGBuff plugin;
	
	public RPGListener(RPGBuff plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		
		// Players online at enable time fire no join event, so their buffs are loaded here.
		for(Player p : Bukkit.getOnlinePlayers()) {
			File file = new File(plugin.getDataFolder(), "buffs"+File.separator+p.getUniqueId().toString()+".yml");		
			if(!file.exists()) continue;
			YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
			List<String> buffs = yml.getStringList("buffs");
			Buffs playerBuffs = new Buffs();
			for(String str : buffs) {
				Buff buff = Buff.fromString(str);
				playerBuffs.add(buff);
			}
			
			playerBuffs.apply(p);
			plugin.getManager().getBuffs().put(p, playerBuffs);
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		File file = new File(plugin.getDataFolder(), "buffs"+File.separator+p.getUniqueId().toString()+".yml");		
		if(!file.exists()) return;
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
		List<String> buffs = yml.getStringList("buffs");
		Buffs playerBuffs = new Buffs();
		for(String str : buffs) {
			Buff buff = Buff.fromString(str);
			playerBuffs.add(buff);
		}
		playerBuffs.apply(p);
		plugin.getManager().getBuffs().put(p, playerBuffs);
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		// The file is kept, so the next join restores these buffs.
		plugin.getManager().getBuffs().remove(event.getPlayer());
	}
	
}
