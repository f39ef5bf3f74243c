package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the game server, not the real one: it loads the plug-in whose plugin.yml is on the classpath and runs
 * console lines, joins and scheduled tasks in turn on one server thread.
 */
public class Server {
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> playerPermissions = new HashSet<>();
	private final File folder;
	private final PrintStream out;
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** Loads and enables the plug-in, keeping its data under folder and printing to out. */
	public Server(File folder, PrintStream out) throws Exception {
		this.folder = folder;
		this.out = out;
		description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		description.get("permissions").forEach((name, permission) -> {
			if (Boolean.TRUE.equals(permission.get("default")))
				playerPermissions.add(name);
		});
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		thread.submit(() -> plugin.setEnabled(true)).get();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			server.run(line);
		server.stop();
	}

	/** Runs one console line on the server thread and waits for it. */
	public void run(String line) throws Exception {
		thread.submit(() -> {
			String[] words = line.trim().split("\\s+");
			if (words.length == 2 && words[0].equals("join")) {
				Player player = new Player(words[1], out, playerPermissions);
				players.put(words[1], player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words.length == 2 && words[0].equals("quit"))
				players.remove(words[1]);
			else if (words.length > 1 && players.containsKey(words[0]) && words[1].startsWith("/"))
				dispatch(players.get(words[0]), Arrays.copyOfRange(words, 1, words.length));
			else if (!words[0].isEmpty())
				dispatch(console, words);
			return null;
		}).get();
	}

	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].replaceFirst("^/", "");
		String name = description.get("commands").keySet().stream().filter(label::equalsIgnoreCase).findFirst().orElse(null);
		if (name == null)
			sender.sendMessage("Unknown command: " + label);
		else
			plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, 1, words.length));
	}

	/** Disables the plug-in and ends the server thread. */
	public void stop() throws Exception {
		thread.submit(() -> plugin.setEnabled(false)).get();
		thread.shutdownNow();
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public File getFolder() {
		return folder;
	}

	public void print(String line) {
		out.println(line);
	}

	/** Runs the task on the server thread that many ticks later, 20 ticks a second. */
	public void schedule(Runnable task, long ticks) {
		thread.schedule(task, ticks * 50, TimeUnit.MILLISECONDS);
	}
}
