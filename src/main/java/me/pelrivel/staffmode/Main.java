/*
 * Startup and shutdown for a Bukkit staff plugin. onEnable prints a console banner, then writes
 * the default config, attaches the command executors and creates the listener objects, in that
 * order, so the config exists before any command reads it. onDisable first calls
 * StaffModeHandler.setStaff(p, false) for each online player whose isActive is true, then prints a
 * closing banner. getInstance and translate are the static helpers the other classes use.
 */
package me.pelrivel.staffmode;

import me.pelrivel.staffmode.commands.ChatManagerCommand;
import me.pelrivel.staffmode.commands.StaffChatCommand;
import me.pelrivel.staffmode.commands.StaffCoreReloadCommand;
import me.pelrivel.staffmode.commands.StaffModeCommand;
import me.pelrivel.staffmode.commands.StaffModeGUICommand;
import me.pelrivel.staffmode.handler.ChatManagerHandler;
import me.pelrivel.staffmode.handler.StaffModeHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	@Override
	public void onEnable() {
		Bukkit.getServer().getConsoleSender().sendMessage(translate("&7--------------------------------"));
		Bukkit.getServer().getConsoleSender().sendMessage(translate("&aStaff mode plugin activated!"));
		Bukkit.getServer().getConsoleSender().sendMessage(translate("&eAuthor: &cPluginDev   &eVersion: &c"+getDescription().getVersion()));
		Bukkit.getServer().getConsoleSender().sendMessage(translate("&7--------------------------------"));
		
		loadConfig();
		registerCommands();
		registerListeners();
	}

	@Override
	public void onDisable() {
		// Runs before the banner, while players are still online, so every active staff player is
		// switched off before the plugin unloads.
		disableStaffMode();
		
		Bukkit.getServer().getConsoleSender().sendMessage(translate("&7--------------------------------"));
		Bukkit.getServer().getConsoleSender().sendMessage(translate("&cStaff mode plugin deactivated!"));
		Bukkit.getServer().getConsoleSender().sendMessage(translate("&eAuthor: &cPluginDev   &eVersion: &c"+getDescription().getVersion()));
		Bukkit.getServer().getConsoleSender().sendMessage(translate("&7--------------------------------"));
	}
	
	private void loadConfig() {
		// copyDefaults(true) merges the defaults bundled in the jar's config.yml into the loaded
		// config without overwriting keys already set. saveConfig then writes the result to the
		// data folder.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	private void registerCommands() {
		new ChatManagerCommand();
		new StaffChatCommand();
		new StaffCoreReloadCommand();
		new StaffModeCommand();
		new StaffModeGUICommand();
	}
	
	private void registerListeners() {
		new ChatManagerHandler();
		new StaffModeHandler();
	}
	
	private void disableStaffMode() {
        for (Player on : Bukkit.getServer().getOnlinePlayers()) {
            if (StaffModeHandler.isActive(on)) {
            	StaffModeHandler.setStaff(on, false);
            }
        }
 }
	
	public static Main getInstance() {
        // Returns the instance the plugin manager loaded, so it only works once the plugin is
        // loaded.
        return getPlugin(Main.class);
    }
	
	public static String translate(String text) {
	    // "&aHi" becomes "Hi" with the green colour code.
	    return ChatColor.translateAlternateColorCodes('&', text);
	}
}
