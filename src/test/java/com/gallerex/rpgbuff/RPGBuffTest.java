/*
 * Drives the plug-in end to end. Each test gets a new Server over a JUnit temp folder with Steve
 * and Alex online, then loads the plug-in and sends command lines through dispatch. It then checks
 * three things: the plain-text replies collected in sent, the buffs list saved in the player's
 * YAML file, and the potion effects on the online player. Joining, quitting and the repeat timer
 * are driven through server.join, server.quit and server.tick.
 */
package com.gallerex.rpgbuff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// drives the plug-in through the stand-in server, as the host loads and runs it
class RPGBuffTest {

	@TempDir
	File folder;
	private Server server;
	private RPGBuff plugin;
	private final List<String> sent = new ArrayList<>();

	/**
	 * The sender holds the rpgbuff.admin permission only when admin is true, and no other
	 * permission. Every message it gets lands in sent with colour codes stripped, so assertions
	 * compare plain text.
	 */
	private CommandSender sender(boolean admin) {
		return new CommandSender() {
			public boolean hasPermission(String permission) {
				return admin && permission.equals("rpgbuff.admin");
			}

			public void sendMessage(String message) {
				sent.add(ChatColor.stripColor(message));
			}
		};
	}

	@BeforeEach
	void start() throws Exception {
		// Creating the Server makes it the one Bukkit hands out, so Bukkit.getPlayer in the
		// helpers looks up this test's players.
		server = new Server(folder, "Steve", "Alex");
		plugin = (RPGBuff) server.load();
	}

	private String run(String line) {
		// Clearing first makes the result hold only this command's replies; an empty string means
		// the command sent nothing.
		sent.clear();
		server.dispatch(sender(true), line);
		return String.join("\n", sent);
	}

	private File file(String name) {
		// The file name is the UUID that the stub Player derives from the name alone, so it
		// matches the file for the Player object the plug-in saw.
		return new File(folder, "plugins/RPGBuff/buffs/" + new Player(name).getUniqueId() + ".yml");
	}

	private List<String> saved(String name) {
		return YamlConfiguration.loadConfiguration(file(name)).getStringList("buffs");
	}

	private String effects(String name) {
		// A TreeMap sorts by type name, so the string is stable, for example {JUMP=0, SPEED=1},
		// whatever order the effects were added in.
		Map<String, Integer> effects = new TreeMap<>();
		for(PotionEffect effect : Bukkit.getPlayer(name).getActivePotionEffects()) {
			effects.put(effect.getType().getName(), effect.getAmplifier());
		}
		return effects.toString();
	}

	@Test
	void enableRestoresSavedBuffsAndRegistersTheCommand() throws Exception {
		assertTrue(new File(folder, "plugins/RPGBuff/buffs").isDirectory());
		YamlConfiguration yml = new YamlConfiguration();
		yml.set("buffs", List.of("SPEED:1", "JUMP:0"));
		yml.save(file("Steve"));
		// The file is written after the first start, so calling start again builds a new server
		// and plug-in whose enabling reads the file back.
		start();
		assertEquals("{JUMP=0, SPEED=1}", effects("Steve"));
		assertEquals("{}", effects("Alex"));
		for(String label : new String[] {"rpgbuffs", "rpgb", "rpgbuff"}) {
			// All three labels must reach the same command; JUMP is saved last, so the reply ends
			// with its line.
			assertTrue(run(label + " list Steve").endsWith("- JUMP amplification of 0"));
		}
	}

	@Test
	void helpPage() {
		run("rpgb");
		assertEquals(8, sent.size());
		// A centred title shows as 20 or more leading spaces once colours are stripped.
		assertTrue(sent.get(0).matches(" {20,}RPGBuffs"));
	}

	@Test
	void list() {
		assertEquals("Player Alex has no buffs at all.", run("rpgb list Alex"));
		run("rpgb set Alex SPEED 2");
		run("rpgb add Alex JUMP 0");
		assertEquals("Buffs of Alex:\n- SPEED amplification of 2\n- JUMP amplification of 0", run("rpgb list Alex"));
	}

	@Test
	void clear() {
		run("rpgb set Alex SPEED 2");
		assertEquals("[RPGBuff] Cleared Alex's buffs.", run("rpgb clear Alex"));
		assertFalse(file("Alex").exists());
		assertEquals("{}", effects("Alex"));
		assertEquals("Player Alex has no buffs at all.", run("rpgb list Alex"));
	}

	@Test
	void setReplacesTheAmplification() {
		run("rpgb set Alex SPEED 1");
		// The lower-case potion name is still accepted, and set replaces 1 with 2 rather than
		// summing.
		assertEquals("[RPGBuff] Setted SPEED to Alex at 2 amplifications.", run("rpgb set Alex speed 2"));
		assertEquals(List.of("SPEED:2"), saved("Alex"));
		assertEquals("{SPEED=2}", effects("Alex"));
		assertEquals("Buffs of Alex:\n- SPEED amplification of 2", run("rpgb list Alex"));
	}

	@Test
	void addRaisesTheAmplification() {
		run("rpgb add Alex JUMP 1");
		// Add sums the amplifications, so 1 plus 2 gives 3, while the reply names only the 2 just
		// added.
		assertEquals("[RPGBuff] Added JUMP to Alex at 2 amplifications.", run("rpgb add Alex JUMP 2"));
		assertEquals(List.of("JUMP:3"), saved("Alex"));
		assertEquals("{JUMP=3}", effects("Alex"));
		assertEquals("Buffs of Alex:\n- JUMP amplification of 3", run("rpgb list Alex"));
	}

	@Test
	void removeLowersOrEndsTheBuff() {
		run("rpgb set Alex JUMP 3");
		run("rpgb remove Alex SPEED 1");
		// Removing a buff the player lacks must change nothing; the 200 ticks let the timer run
		// once, so a stray SPEED would show.
		server.tick(200);
		assertEquals("{JUMP=3}", effects("Alex"));
		assertEquals("[RPGBuff] Removed JUMP from Alex by 1 amplifications.", run("rpgb remove Alex JUMP 1"));
		assertEquals(List.of("JUMP:2"), saved("Alex"));
		assertEquals("{JUMP=2}", effects("Alex"));
		// Without an amount the whole buff goes: the saved list empties and the effect is removed.
		assertEquals("[RPGBuff] Removed JUMP from Alex", run("rpgb remove Alex JUMP"));
		assertEquals(List.of(), saved("Alex"));
		assertEquals("{}", effects("Alex"));
		assertEquals("Player Alex has no buffs at all.", run("rpgb list Alex"));
	}

	@Test
	void joinRestoresSavedBuffs() throws Exception {
		run("rpgb set Steve SPEED 2");
		server.quit("Steve");
		server.join("Steve");
		assertEquals("{SPEED=2}", effects("Steve"));
	}

	@Test
	void quitDropsThePlayerAndKeepsTheFile() throws Exception {
		run("rpgb set Steve SPEED 2");
		server.quit("Steve");
		// Quitting empties the manager's in-memory map while the file on disk keeps SPEED:2 for
		// the next join.
		assertTrue(plugin.getManager().getBuffs().isEmpty());
		assertEquals(List.of("SPEED:2"), saved("Steve"));
	}

	@Test
	void timerAppliesBuffsAgainEvery200Ticks() {
		run("rpgb set Steve SPEED 2");
		// With the effect taken off by hand, it is still gone at 199 ticks and back at 200, which
		// shows the timer's period.
		Bukkit.getPlayer("Steve").removePotionEffect(PotionEffectType.getByName("SPEED"));
		server.tick(199);
		assertEquals("{}", effects("Steve"));
		server.tick(1);
		assertEquals("{SPEED=2}", effects("Steve"));
	}

	@Test
	void errorPaths() {
		// A sender without rpgbuff.admin gets no reply; the effects and file checks at the end
		// show nothing was applied or saved.
		server.dispatch(sender(false), "rpgb set Steve SPEED 1");
		assertTrue(sent.isEmpty());
		assertEquals("> Specify a player name", run("rpgb list"));
		// Nobody is not online, so the command stops at the player lookup.
		assertEquals("Player is offline!", run("rpgb clear Nobody"));
		assertEquals("/rpgbuff set <Player> <Potion> <Amplification>", run("rpgb set Steve SPEED"));
		assertEquals("/rpgbuff remove <Player> <Potion> [Amplification]", run("rpgb remove Steve"));
		assertEquals("Invalid potion type.", run("rpgb add Steve FLYING 1"));
		assertEquals("Invalid amplification. (Must be an integer)", run("rpgb remove Steve SPEED high"));
		assertEquals("{}", effects("Steve"));
		assertFalse(file("Steve").exists());
	}

}
