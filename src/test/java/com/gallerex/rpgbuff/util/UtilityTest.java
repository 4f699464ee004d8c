/*
 * Checks Utility's colour-code translation and the left padding that sendCenteredMessage adds,
 * measured as leading spaces before the translated text.
 */
package com.gallerex.rpgbuff.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

class UtilityTest {

	private final List<String> sent = new ArrayList<>();
	private final CommandSender sender = new CommandSender() {
		public boolean hasPermission(String permission) {
			return true;
		}

		public void sendMessage(String message) {
			sent.add(message);
		}
	};

	private int padding(String msg) {
		Utility.sendCenteredMessage(sender, msg);
		String line = sent.get(sent.size() - 1);
		assertTrue(line.endsWith(msg.replace('&', '\u00a7')));
		return line.length() - line.stripLeading().length();
	}

	@Test
	void translatesCodesAndCentresTheVisibleText() {
		Utility.sendMsg(sender, "&c&lRPGBuffs");
		assertEquals("\u00a7c\u00a7lRPGBuffs", sent.get(0));
		assertTrue(padding("&7short") > padding("&7A much longer line of text"));
		assertEquals(padding("Hello"), padding("&c&7Hello"));
		// Bold adds 1 px per letter, so RPGBuffs goes from 48 px to 56 px, and the padding goes
		// from (154-24+3)/4 = 33 to (154-28+3)/4 = 32.
		assertTrue(padding("&lRPGBuffs") < padding("RPGBuffs"));
		// 52 W at 6 px each come to 312 px, and (154-156+3)/4 is 0, so no padding.
		assertEquals(0, padding("W".repeat(52)));
	}

}
