// Stands in for the Bukkit API, which no reachable registry serves.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	public static Player getPlayer(String name) {
		// Exact names only here. Bukkit also matches a name prefix.
		return server.players.get(name.toLowerCase());
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}

}
