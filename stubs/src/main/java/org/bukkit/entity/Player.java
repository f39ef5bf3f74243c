package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.command.CommandSender;

/** Stand-in for an online player: the permissions every player has; messages print behind its name. */
public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	private final Set<String> permissions;

	public Player(String name, PrintStream out, Set<String> permissions) {
		this.name = name;
		this.out = out;
		this.permissions = permissions;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public String getName() {
		return name;
	}
}
