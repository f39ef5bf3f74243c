package org.bukkit.command;

/** Stand-in for the game server's command: the name a plug-in registered in its plugin.yml. */
public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
