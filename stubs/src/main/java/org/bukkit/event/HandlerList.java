package org.bukkit.event;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the game server's listener lists. */
public class HandlerList {
	public static void unregisterAll(JavaPlugin plugin) {
		plugin.getServer().getPluginManager().unregister(plugin);
	}
}
