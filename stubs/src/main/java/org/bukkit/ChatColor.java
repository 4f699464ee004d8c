// Stands in for the Bukkit API, which no reachable registry serves.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

	public static String translateAlternateColorCodes(char code, String text) {
		return Pattern.compile("(?i)" + Pattern.quote(String.valueOf(code)) + "([0-9a-fk-orx])").matcher(text)
				.replaceAll(match -> "\u00a7" + match.group(1).toLowerCase());
	}

	public static String stripColor(String text) {
		// Null throws here. Bukkit returns null.
		return text.replaceAll("(?i)\u00a7[0-9a-fk-orx]", "");
	}

}
