package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the game server's plug-in base class: its config in plugins/NAME/config.yml, its logger, and enabling. */
public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private Logger logger;
	private ConfigurationSection config;
	private boolean enabled;

	/** Called by the server once it has created the plug-in. */
	public void init(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
		logger = new Logger(description.getName(), null) {
			@Override
			public void log(LogRecord record) {
				server.print("[" + record.getLevel() + "] [" + getName() + "] " + record.getMessage());
			}
		};
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	private File configFile() {
		return new File(server.getFolder(), "plugins/" + description.getName() + "/config.yml");
	}

	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options);
	}

	/** Reads config.yml at the first call. */
	public ConfigurationSection getConfig() {
		// Unlike the server's class, no defaults are taken from a config.yml packed with the
		// plug-in, so keys found only there read as null.
		if (config == null)
			try (Reader reader = configFile().exists() ? new FileReader(configFile()) : Reader.nullReader()) {
				config = new ConfigurationSection(yaml().load(reader));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		return config;
	}

	public void saveConfig() {
		configFile().getParentFile().mkdirs();
		try (Writer writer = new FileWriter(configFile())) {
			yaml().dump(getConfig().map(), writer);
		} catch (IOException e) {
			logger.severe("Could not save " + configFile() + ": " + e);
		}
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	/** Only runs onEnable or onDisable: listeners and pending tasks stay. */
	public void setEnabled(boolean enabled) {
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		if (enabled)
			onEnable();
		else
			onDisable();
	}
}
