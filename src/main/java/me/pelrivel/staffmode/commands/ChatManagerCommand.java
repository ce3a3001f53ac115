/*
 * Handles /chat: it prints help, clears chat, or sets the shared mute flag kept by
 * ChatManagerHandler's static getMuted and setMute. Players need
 * staffcore.command.use.chatmanager, while the console runs the same actions without a permission
 * check. Every reply comes from config.yml, with {command} and {player} filled in. Mute and unmute
 * refuse to repeat the current state, so the broadcast only goes out when the flag actually
 * changes.
 */
package me.pelrivel.staffmode.commands;

import me.pelrivel.staffmode.Main;
import me.pelrivel.staffmode.handler.ChatManagerHandler;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class ChatManagerCommand implements CommandExecutor {

	public ChatManagerCommand() {
		// "chat" must be declared in plugin.yml; otherwise getPluginCommand returns null and this
		// constructor throws.
		Bukkit.getServer().getPluginCommand("chat").setExecutor(this);
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			
			if (!p.hasPermission("staffcore.command.use.chatmanager")) {
				if (args.length >= 0) {
					p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.no_perm")));
					// Returning false also makes Bukkit send the command's usage text from
					// plugin.yml.
					return false;
				}
			} else {
				if (args.length == 0) {
					for (String help : Main.getInstance().getConfig().getStringList("chatmanager.help")) {
						// {command} becomes the label the sender typed, so a sender who used an
						// alias sees the alias in the help lines.
						p.sendMessage(Main.translate(help).replace("{command}", label));
					}
				}
				
				// A single argument other than clear, mute or unmute matches no branch and gets no
				// reply.
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("clear")) {
						// 150 blank lines per online player push older messages out of view. With
						// 3 players this sends 450 messages before the one broadcast.
						for (int i = 0; i < 150; i++) { // Clear chat for all online players
							for (Player on : Bukkit.getServer().getOnlinePlayers()) {
								on.sendMessage("");
							}
						}
						
						Bukkit.broadcastMessage(Main.translate(Main.getInstance().getConfig().getString("chatmanager.cleared").replace("{player}", p.getName())));
					}
					
					if (args[0].equalsIgnoreCase("mute")) {
						// Checked first, so a second /chat mute only tells the sender instead of
						// broadcasting again.
						if (ChatManagerHandler.getMuted()) {
							p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("chatmanager.mute.muted.already")));
							return false;
						}
						
						ChatManagerHandler.setMute(true);
						
						Bukkit.broadcastMessage(Main.translate(Main.getInstance().getConfig().getString("chatmanager.mute.muted.muted").replace("{player}", p.getName())));
					}
					
					if (args[0].equalsIgnoreCase("unmute")) {
						if (!ChatManagerHandler.getMuted()) {
							p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("chatmanager.mute.unmuted.already")));
							return false;
						}
						
						ChatManagerHandler.setMute(false);
						
						Bukkit.broadcastMessage(Main.translate(Main.getInstance().getConfig().getString("chatmanager.mute.unmuted.unmuted").replace("{player}", p.getName())));
					}
				}
				
				if (args.length > 1) {
					p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.unknown_argument")));
				}
			}
		}
		
		// Same actions as the player branch, with the console's own name filling {player}.
		if (sender instanceof ConsoleCommandSender) {
			if (args.length == 0) {
				for (String help : Main.getInstance().getConfig().getStringList("chatmanager.help")) {
					sender.sendMessage(Main.translate(help).replace("{command}", label));
				}
			}
			
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("clear")) {
					for (int i = 0; i < 150; i++) { // Clear chat for all online players
						for (Player on : Bukkit.getServer().getOnlinePlayers()) {
							on.sendMessage("");
						}
					}
					
					Bukkit.broadcastMessage(Main.translate(Main.getInstance().getConfig().getString("chatmanager.cleared").replace("{player}", sender.getName())));
				}
				
				if (args[0].equalsIgnoreCase("mute")) {
					if (ChatManagerHandler.getMuted()) {
						sender.sendMessage(Main.translate(Main.getInstance().getConfig().getString("chatmanager.mute.muted.already")));
						return false;
					}
					
					ChatManagerHandler.setMute(true);
					
					Bukkit.broadcastMessage(Main.translate(Main.getInstance().getConfig().getString("chatmanager.mute.muted.muted").replace("{player}", sender.getName())));
				}
				
				if (args[0].equalsIgnoreCase("unmute")) {
					if (!ChatManagerHandler.getMuted()) {
						sender.sendMessage(Main.translate(Main.getInstance().getConfig().getString("chatmanager.mute.unmuted.already")));
						return false;
					}
					
					ChatManagerHandler.setMute(false);
					
					Bukkit.broadcastMessage(Main.translate(Main.getInstance().getConfig().getString("chatmanager.mute.unmuted.unmuted").replace("{player}", sender.getName())));
				}
			}
			
			if (args.length > 1) {
				sender.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.unknown_argument")));
			}
		}
		
		// Senders that are neither a player nor the console also end here, with no output.
		return true;
	}
}
