package org.bukkit;

/** Stand-in for the game server's chat colours: each prints as its colour code. */
public enum ChatColor {
	BLUE('9'), YELLOW('e'), RED('c'), GREEN('a'), GOLD('6'), DARK_GREEN('2');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
