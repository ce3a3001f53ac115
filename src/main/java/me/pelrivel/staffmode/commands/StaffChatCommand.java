/*
 * Sends a staff-only chat message. The arguments are joined into one text and delivered to every
 * online player holding staffcore.command.use.staff, the sender included. Non-player senders get
 * no reply.
 */
package me.pelrivel.staffmode.commands;

import me.pelrivel.staffmode.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffChatCommand implements CommandExecutor {

	public StaffChatCommand() {
		Bukkit.getServer().getPluginCommand("staffchat").setExecutor(this);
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
				if (args.length == 0) {
					p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.staffchat.usage")).replace("{command}", label));
				}
				
				if (args.length > 0) {
					String staffchat = "";
					
					// Each word is followed by a space, so the arguments "hi" and "all" become "hi
					// all " with a trailing space.
					for (String message : args) {
						staffchat += message + " ";
					}
					
					for (Player on : Bukkit.getServer().getOnlinePlayers()) {
						if (on.hasPermission("staffcore.command.use.staff")) {
							// {player} and {message} are filled before colour translation, so
							// &-codes typed in the message also become colours.
							on.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.staffchat.style").replace("{player}", p.getName()).replace("{message}", staffchat)));
						}
					}
					
					return true;
				}
			}
		}
		
		return true;
	}
}
