// Stand-in for the Bukkit API: a plugin's main class, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {

	private static final Map<Class<?>, JavaPlugin> loaded = new HashMap<>();
	private PluginDescriptionFile description;
	private File dataFolder;
	private ClassLoader classLoader;
	private FileConfiguration config;

	/** Creates the main class named by the plugin.yml that classLoader holds, with its data folder in pluginsFolder. */
	public static JavaPlugin load(ClassLoader classLoader, File pluginsFolder) throws ReflectiveOperationException {
		PluginDescriptionFile description = new PluginDescriptionFile(classLoader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) classLoader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.description = description;
		plugin.dataFolder = new File(pluginsFolder, description.getName());
		plugin.classLoader = classLoader;
		loaded.put(plugin.getClass(), plugin);
		return plugin;
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> mainClass) {
		// Gives null for a class never loaded; Bukkit throws instead.
		return mainClass.cast(loaded.get(mainClass));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	/** config.yml from the data folder, with the config.yml in the plugin jar as defaults. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration(new File(dataFolder, "config.yml"), classLoader.getResourceAsStream("config.yml"));
	}

	public void saveConfig() {
		getConfig().save(new File(dataFolder, "config.yml"));
	}
}
