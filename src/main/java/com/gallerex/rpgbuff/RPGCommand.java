/*
 * Handles the rpgbuffs admin command: it checks the player, potion name and amplifier, then lists,
 * clears, sets, adds to or lowers a player's buffs. The set, add and remove subcommands follow one
 * path: read the player's YAML file at buffs/<uuid>.yml, edit its list of "NAME:amp" strings, save
 * it, mirror the result into the manager's in-memory list, and apply the effect at once. The file
 * is what a later join reads back; the in-memory list is what the 200-tick refresh reapplies.
 */
package com.gallerex.rpgbuff;

import com.gallerex.rpgbuff.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class RPGCommand implements CommandExecutor{
	
	private RPGBuff plugin;
	
	public RPGCommand(RPGBuff plugin) {
		this.plugin = plugin;
		// Needs rpgbuffs declared in plugin.yml, otherwise getCommand returns null.
		plugin.getCommand("rpgbuffs").setExecutor(this);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		runCommand(sender, args);
		// Always true, so Bukkit never prints the plugin.yml usage text; all feedback comes from
		// runCommand.
		return true;
	}
	
	private void runCommand(CommandSender sender, String[] args) {
		// Senders without rpgbuff.admin get no reply at all.
		if(!sender.hasPermission("rpgbuff.admin")) return;
		
		if(args.length == 0) {
			Utility.sendCenteredMessage(sender, "&c&lRPGBuffs");
			Utility.sendCenteredMessage(sender, "&7A plugin by Vexmoor");
			Utility.sendMsg(sender, " ");
			
			Utility.sendMsg(sender, " &c> &l/rpgb &6list <Player> &8- Shows all buffs from player");
			Utility.sendMsg(sender, " &c> &l/rpgb &6clear <Player> &8- Removes all buffs from player");
			Utility.sendMsg(sender, " &c> &l/rpgb &6set <Player> <Effect> <Amplification> &8- Gives player a buff. If effect already exist, will replace that effect amp with current amplification.");
			Utility.sendMsg(sender, " &c> &l/rpgb &6add <Player> <Effect> <Amplification> &8- Adds a buff to a player. If buff already exist, adds a level to the player's buff.");
			Utility.sendMsg(sender, " &c> &l/rpgb &6remove <Player> <Effect> [Amplification] &8- Removes a buff from a player. If a level is specified, reduce the level of the effect.");
			
			return;
		}
		
		// Every subcommand needs a player name in args[1]; an unknown subcommand past this point
		// matches no case and gets no reply.
		if(args.length < 2) {
			Utility.sendMsg(sender, "&c&l> &7Specify a player name");
			return;
		}
		
		switch(args[0].toLowerCase()) {
		case "list":
			Player p = Bukkit.getPlayer(args[1]);
			if(p == null) {
				Utility.sendMsg(sender, "&c&oPlayer is offline!");
				return;
			}
			// Reads only the in-memory map, which is filled on join from the file and updated by
			// set, add and remove.
			Buffs buffs = plugin.getManager().getBuffs().get(p);
			if(buffs == null || buffs.isEmpty()) {
				Utility.sendMsg(sender, "&6Player &f"+p.getName()+" &6has no buffs at all.");
				return;
			}
			
			Utility.sendMsg(sender, "&6Buffs of "+p.getName()+":");
			for(Buff b : buffs) {
				Utility.sendMsg(sender, "&6- &e&l"+b.getType().getName()+" &7amplification of &e&l"+b.getAmplification());
			}
			
			break;
		case "clear":
			p = Bukkit.getPlayer(args[1]);
			if(p == null) {
				Utility.sendMsg(sender, "&c&oPlayer is offline!");
				return;
			}
			// clearBuff returns nothing, so this message is sent whether or not the player had any
			// buffs.
			clearBuff(p);
			Utility.sendMsg(sender, "&6[RPGBuff] &fCleared "+p.getName()+"'s buffs.");
			break;
		case "set":
			if(args.length < 4) {
				Utility.sendMsg(sender, "&6/rpgbuff set <Player> <Potion> <Amplification>");
				return;
			}
			p = Bukkit.getPlayer(args[1]);
			if(p == null) {
				Utility.sendMsg(sender, "&c&oPlayer is offline!");
				return;
			}
			PotionEffectType type;
			// An unknown name ends with the same message whether getByName throws or returns null.
			try {
				type = PotionEffectType.getByName(args[2]);
			} catch(IllegalArgumentException ex) {
				Utility.sendMsg(sender, "&c&oInvalid potion type.");
				return;
			}
			if(type == null) {
				Utility.sendMsg(sender, "&c&oInvalid potion type.");
				return;
			}
			int amp;
			try {
				amp = Integer.parseInt(args[3]);
			} catch(NumberFormatException ex) {
				Utility.sendMsg(sender, "&cInvalid amplification. (Must be an integer)");
				return;
			}
			
			// The amplifier is not range-checked here; a value outside 0..999 is stored, but
			// Buff.apply then only clears the effect.
			Buff b = createBuff(type, amp);
			setBuff(p, b);
			
			Utility.sendMsg(sender, "&6[RPGBuff] &fSetted "+type.getName()+" to "+p.getName()+" at "+amp+" amplifications.");
			break;
		case "add":
			if(args.length < 4) {
				Utility.sendMsg(sender, "&6/rpgbuff add <Player> <Potion> <Amplification>");
				return;
			}
			p = Bukkit.getPlayer(args[1]);
			if(p == null) {
				Utility.sendMsg(sender, "&c&oPlayer is offline!");
				return;
			}
			try {
				type = PotionEffectType.getByName(args[2]);
			} catch(IllegalArgumentException ex) {
				Utility.sendMsg(sender, "&c&oInvalid potion type.");
				return;
			}
			if(type == null) {
				Utility.sendMsg(sender, "&c&oInvalid potion type.");
				return;
			}
			try {
				amp = Integer.parseInt(args[3]);
			} catch(NumberFormatException ex) {
				Utility.sendMsg(sender, "&cInvalid amplification. (Must be an integer)");
				return;
			}
			
			b = createBuff(type, amp);
			addBuff(p, b);
			
			// amp still holds the requested increment; after addBuff the stored total lives in b.
			Utility.sendMsg(sender, "&6[RPGBuff] &fAdded "+type.getName()+" to "+p.getName()+" at "+amp+" amplifications.");
			break;
		case "remove":
			if(args.length < 3) {
				Utility.sendMsg(sender, "&6/rpgbuff remove <Player> <Potion> [Amplification]");
				return;
			}
			p = Bukkit.getPlayer(args[1]);
			if(p == null) {
				Utility.sendMsg(sender, "&c&oPlayer is offline!");
				return;
			}
			try {
				type = PotionEffectType.getByName(args[2]);
			} catch(IllegalArgumentException ex) {
				Utility.sendMsg(sender, "&c&oInvalid potion type.");
				return;
			}
			if(type == null) {
				Utility.sendMsg(sender, "&c&oInvalid potion type.");
				return;
			}
			// With no amount given, 1000 is subtracted, which drives any stored amplifier of
			// 0..999 below zero and so removes the buff entirely.
			amp = 1000;
			if(args.length > 3) {
				try {
					amp = Integer.parseInt(args[3]);
				} catch(NumberFormatException ex) {
					Utility.sendMsg(sender, "&cInvalid amplification. (Must be an integer)");
					return;
				}
			}
			
			b = createBuff(type, amp);
			removeBuff(p, b);
			
			if(amp < 1000) {
				Utility.sendMsg(sender, "&6[RPGBuff] &fRemoved "+type.getName()+" from "+p.getName()+" by "+amp+" amplifications.");
			} else {
				Utility.sendMsg(sender, "&6[RPGBuff] &fRemoved "+type.getName()+" from "+p.getName());
			}
			break;
		}
	}
	
	public Buff createBuff(PotionEffectType type, int amp) {
		return Buff.builder().type(type).amplification(amp).build();
	}
	
	/**
	 * Deletes the save file and the in-memory entry, then strips every active potion effect from
	 * the player, including effects not tracked as buffs.
	 */
	public void clearBuff(Player p) {
        File file = new File(plugin.getDataFolder(), "buffs"+File.separator+p.getUniqueId().toString()+".yml");		
		if(file.exists()) file.delete();
		
		plugin.getManager().getBuffs().remove(p);
		for(PotionEffect effect : p.getActivePotionEffects()) {
			p.removePotionEffect(effect.getType());
		}
	}
	
	/**
	 * Lowers the stored amplifier of b's type by b's amplifier and writes the difference back into
	 * b, which then becomes the in-memory entry. Example: stored SPEED:3, remove 1 gives SPEED:2;
	 * remove 5 gives -2, so the entry is dropped from the file and memory, and apply only clears
	 * the effect. If the file holds no entry of that type, nothing is saved, memory is untouched
	 * and the effect is left as is.
	 */
	public void removeBuff(Player p, Buff b) {
		File file = new File(plugin.getDataFolder(), "buffs"+File.separator+p.getUniqueId().toString()+".yml");		
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
		List<String> buffs = yml.getStringList("buffs");
		if(buffs == null) buffs = new ArrayList<String>();

		int index = 0;
		boolean replace = false;
		for(String str : buffs) {
			if(str == null) break;
			Buff buff = Buff.fromString(str);
			if(buff.getType() != b.getType()) {
				index++;
				continue;
			}
			
			replace = true;
			int amp = buff.getAmplification();
			b.setAmplification(amp-b.getAmplification());
			
			if(b.getAmplification() < 0) {
				// Removing while iterating works here only because the loop breaks right after,
				// before the iterator advances.
				buffs.remove(index);
			} else {
				buffs.set(index, b.toString());
			}
			break;
		}
		if(!replace) return;
		yml.set("buffs", buffs);
		
		try {
			yml.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Buffs buf = plugin.getManager().getBuffs().get(p);
		if(buf == null) {
			buf = new Buffs();
			plugin.getManager().getBuffs().put(p, buf);
		}
		buf.removeIf(x -> x.getType() == b.getType());
		// A negative result is kept out of memory, but b.apply still runs so the effect is taken
		// off the player.
		if(b.getAmplification() >= 0) buf.add(b);
		b.apply(p);
	}
	
	/**
	 * Replaces the stored amplifier of b's type, or appends b if that type is not stored yet, then
	 * makes b the only in-memory buff of that type and applies it.
	 */
	public void setBuff(Player p, Buff b) {
		File file = new File(plugin.getDataFolder(), "buffs"+File.separator+p.getUniqueId().toString()+".yml");		
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
		List<String> buffs = yml.getStringList("buffs");
		if(buffs == null) buffs = new ArrayList<String>();

		int index = 0;
		boolean replace = false;
		for(String str : buffs) {
			if(str == null) break;
			Buff buff = Buff.fromString(str);
			if(buff.getType() == b.getType()) {
				buffs.set(index, b.toString());
				replace = true;
				break;
			}
			index++;
		}
		if(!replace) buffs.add(b.toString());
		yml.set("buffs", buffs);
		
		try {
			yml.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Buffs buf = plugin.getManager().getBuffs().get(p);
		if(buf == null) {
			buf = new Buffs();
			plugin.getManager().getBuffs().put(p, buf);
		}
		// removeIf before add keeps at most one in-memory buff per type, matching the one entry
		// per type in the file.
		buf.removeIf(x -> x.getType() == b.getType());
		buf.add(b);
		b.apply(p);
	}
	
	/**
	 * Adds b's amplifier to the stored one of the same type and keeps the sum in b itself; for
	 * example, stored STRENGTH:1 plus 2 gives STRENGTH:3. With no stored entry, b is appended
	 * unchanged. The file is saved before memory is updated and the effect applied.
	 */
	public void addBuff(Player p, Buff b) {
		File file = new File(plugin.getDataFolder(), "buffs"+File.separator+p.getUniqueId().toString()+".yml");		
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
		List<String> buffs = yml.getStringList("buffs");
		if(buffs == null) buffs = new ArrayList<String>();

		int index = 0;
		boolean replace = false;
		for(String str : buffs) {
			if(str == null) break;
			Buff buff = Buff.fromString(str);
			if(buff.getType() != b.getType()) {
				index++;
				continue;
			}
			
			int amp = buff.getAmplification();
			// b is mutated here, so the caller's Buff now carries the total, not the requested
			// increment.
			b.setAmplification(b.getAmplification()+amp);
			buffs.set(index, b.toString());
			replace = true;
			break;
		}
		if(!replace) buffs.add(b.toString());
		yml.set("buffs", buffs);
		
		try {
			yml.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Buffs buf = plugin.getManager().getBuffs().get(p);
		if(buf == null) {
			buf = new Buffs();
			plugin.getManager().getBuffs().put(p, buf);
		}
		buf.removeIf(x -> x.getType() == b.getType());
		buf.add(b);
		b.apply(p);
	}
	
}
