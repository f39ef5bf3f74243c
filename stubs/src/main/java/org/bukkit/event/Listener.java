package org.bukkit.event;

/** Stand-in for the game server's event listener type: a class whose @EventHandler methods receive events. */
public interface Listener {
}
