/*
 * Reloads config.yml from disk for /staffcorereload. Players need staffcore.command.use.reload,
 * and the console is not checked. Any argument is answered with messages.unknown_argument, and
 * nothing is reloaded.
 */
package me.pelrivel.staffmode.commands;

import me.pelrivel.staffmode.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class StaffCoreReloadCommand implements CommandExecutor {

	public StaffCoreReloadCommand() {
		Bukkit.getServer().getPluginCommand("staffcorereload").setExecutor(this);
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			
			if (!p.hasPermission("staffcore.command.use.reload")) {
				p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.no_perm")));
				return false;
			}
			
			if (args.length == 0) {
				// The config is reloaded before messages.reload is read, so the confirmation text
				// comes from the new file.
				Main.getInstance().reloadConfig();
				p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.reload")));
				return true;
			} else if (args.length > 0) {
				p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.unknown_argument")));
				return false;
			}
		}
		
		// Every player path above returns, so only the console gets here.
		if (sender instanceof ConsoleCommandSender) {
			if (args.length == 0) {
				Main.getInstance().reloadConfig();
				sender.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.reload")));
				return true;
			} else if (args.length > 0) {
				sender.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.unknown_argument")));
				return false;
			}
		}
		
		// Senders that are neither a player nor the console fall through with no action.
		return true;
	}
}
