package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the game server's task that a plug-in schedules on the server thread. */
public abstract class BukkitRunnable implements Runnable {
	public void runTaskLater(JavaPlugin plugin, long ticks) {
		plugin.getServer().schedule(this, ticks);
	}
}
