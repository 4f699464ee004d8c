// Stands in for the Bukkit server, the host that loads and runs the plug-in; it is not a Minecraft server.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private record Task(Runnable runnable, long start, long period) {}

	final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final File folder;
	private long ticks;

	// holds every permission and prints what it is sent, colour codes removed
	public final CommandSender console = new CommandSender() {
		public boolean hasPermission(String permission) {
			return true;
		}

		public void sendMessage(String message) {
			System.out.println(ChatColor.stripColor(message));
		}
	};

	public Server(File folder, String... online) {
		this.folder = folder;
		for(String name : online) players.put(name.toLowerCase(), new Player(name));
		// Each new Server replaces the one Bukkit hands out, so a fresh server per test works;
		// Bukkit throws when its server is set twice.
		Bukkit.server = this;
	}

	// reads plugin.yml from the class path, registers its commands, creates its main class and enables it
	@SuppressWarnings("unchecked")
	public JavaPlugin load() throws Exception {
		Map<String, Object> yml;
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		Map<String, Map<String, List<String>>> declared = (Map<String, Map<String, List<String>>>) yml.get("commands");
		for(String name : declared.keySet()) {
			Command command = new Command();
			commands.put(name.toLowerCase(), command);
			// Here every declared command needs an aliases list, whereas Bukkit also accepts a
			// command without one.
			for(String alias : declared.get(name).get("aliases")) commands.put(alias.toLowerCase(), command);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins" + File.separator + yml.get("name")));
		plugin.onEnable();
		System.out.println("Enabled " + yml.get("name"));
		return plugin;
	}

	public Command getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void schedule(Runnable runnable, long delay, long period) {
		tasks.add(new Task(runnable, ticks + delay, period));
	}

	public void tick(int count) {
		for(int i = 0; i < count; i++) {
			ticks++;
			for(Task task : new ArrayList<>(tasks)) {
				// Because ticks rises before this check, a task given delay 0 first runs a full
				// period later; Bukkit runs such a task on the next tick.
				if(ticks >= task.start() && (ticks - task.start()) % task.period() == 0) task.runnable().run();
			}
		}
	}

	public Player join(String name) throws ReflectiveOperationException {
		Player player = new Player(name);
		players.put(name.toLowerCase(), player);
		System.out.println(name + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) throws ReflectiveOperationException {
		Player player = players.get(name.toLowerCase());
		if(player == null) return;
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(name.toLowerCase());
		System.out.println(name + " left the game");
	}

	// runs a command line by its label or alias
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = getCommand(words[0]);
		if(command == null) sender.sendMessage("Unknown command: " + words[0]);
		else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	// a console line: join NAME, quit NAME, or a command run as the console
	public void run(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" +");
		if(words.length == 2 && words[0].equals("join")) join(words[1]);
		else if(words.length == 2 && words[0].equals("quit")) quit(words[1]);
		else if(!line.isBlank()) dispatch(console, line.trim().replaceFirst("^/", ""));
	}

	// players already online are named in args; ticks 20 times a second, running console lines between ticks until stop
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), args);
		server.load();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			String line;
			do {
				line = in.hasNextLine() ? in.nextLine().trim() : "stop";
				lines.add(line);
			} while(!line.equals("stop"));
		});
		reader.setDaemon(true);
		reader.start();
		while(true) {
			for(String line; (line = lines.poll()) != null;) {
				if(line.equals("stop")) return;
				try {
					server.run(line);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			server.tick(1);
			Thread.sleep(50);
		}
	}

}
