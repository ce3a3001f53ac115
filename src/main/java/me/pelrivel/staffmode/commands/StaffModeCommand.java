/*
 * Toggles staff mode through StaffModeHandler for /staffmode. With no argument it applies to the
 * sender, and with one argument to the named online player. Only players holding
 * staffcore.command.use.staff can use it; other senders get no reply.
 */
package me.pelrivel.staffmode.commands;

import me.pelrivel.staffmode.Main;
import me.pelrivel.staffmode.handler.StaffModeHandler;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffModeCommand implements CommandExecutor {

	public StaffModeCommand() {
		Bukkit.getServer().getPluginCommand("staffmode").setExecutor(this);
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			
			if (!p.hasPermission("staffcore.command.use.staff")) {
				if (args.length >= 0) {
					p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.no_perm")));
					return false;
				}
			} else {
				// isActive decides the direction, so each run flips the state.
				if (args.length == 0) {
					if (!StaffModeHandler.isActive(p)) {
						StaffModeHandler.setStaff(p, true);
					} else {
						StaffModeHandler.setStaff(p, false);
					}
				}
				
				if (args.length == 1) {
					// Bukkit's getPlayer(String) also matches a partial name, so "Ste" can select
					// an online "Steve". Null means no online player matched.
					Player target = Bukkit.getServer().getPlayer(args[0]);
					
					if (target == null) {
						p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.unknown_player").replace("{target}", args[0])));
						return false;
					}
					
					// The target needs no permission of its own; the sender's permission is the
					// only check.
					if (!StaffModeHandler.isActive(target)) {
						StaffModeHandler.setStaff(target, true);
					} else {
						StaffModeHandler.setStaff(target, false);
					}
				}
				
				if (args.length > 1) {
					p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.unknown_argument")));
					return false;
				}
			}
		}
		
		return true;
	}
}
