package com.gallerex.rpgbuff.util;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Utility {

	// half the chat box's width in pixels, less its margins
	private static final int CENTER_PX = 154;

	public static void sendMsg(CommandSender sender, String msg) {
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
	}
	
	// pads the left with spaces (4 px each) so that the visible text stands in the middle of the chat box
	public static void sendCenteredMessage(CommandSender sender, String msg) {
		msg = ChatColor.translateAlternateColorCodes('&', msg);
		int width = 0;
		boolean code = false, bold = false;
		for(char c : msg.toCharArray()) {
			// § starts a format code; the character after it is never drawn, so it adds no width.
			if(c == '\u00a7') {
				code = true;
			} else if(code) {
				code = false;
				if(c == 'l') bold = true;
				else if("0123456789abcdefr".indexOf(c) >= 0) bold = false;
			} else {
				int px = c == ' ' || "It[]".indexOf(c) >= 0 ? 4 : c == 'l' ? 3 : "i!.,:;'|".indexOf(c) >= 0 ? 2 : 6;
				// Bold is set by l and ended by a colour or r. It adds a pixel to every character
				// except spaces.
				width += bold && c != ' ' ? px + 1 : px;
			}
		}
		// Rounds up to whole 4 px spaces: Hello is 24 px, so (154 - 12 + 3) / 4 = 36. The max
		// stops too-wide lines from giving a negative count, which repeat rejects.
		sender.sendMessage(" ".repeat(Math.max(0, (CENTER_PX - width / 2 + 3) / 4)) + msg);
	}
	
}
