package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the game server's plug-in manager: keeps each plug-in's listeners and hands events to them. */
public class PluginManager {
	private record Registration(JavaPlugin plugin, Listener listener) {
	}

	private final List<Registration> registrations = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		registrations.add(new Registration(plugin, listener));
	}

	/** Calls each registered @EventHandler method whose parameter is the event. */
	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Registration registration : new ArrayList<>(registrations))
			for (Method method : registration.listener().getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event))
					method.invoke(registration.listener(), event);
	}

	public void unregister(JavaPlugin plugin) {
		registrations.removeIf(registration -> registration.plugin() == plugin);
	}
}
