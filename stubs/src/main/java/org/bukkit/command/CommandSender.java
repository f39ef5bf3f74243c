package org.bukkit.command;

/** Stand-in for the game server's command sender: the console or a player. */
public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String permission);

	String getName();
}
