/*
 * Opens a five-slot hopper menu for /staffgui holding three items, for chat clear, mute and
 * unmute. Each item's material, data value, name, lore and slot come from config.yml under
 * gui_items. Everything is rebuilt on every call, so config edits show up after a reload. The
 * items are built before the permission check, and only holders of staffcore.command.use.staff who
 * give no arguments get the menu.
 */
package me.pelrivel.staffmode.commands;

import java.util.ArrayList;
import java.util.List;

import me.pelrivel.staffmode.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StaffModeGUICommand implements CommandExecutor {
	
	/**
	 * Rebuilt and overwritten on each command run. Because they are static, all players share the
	 * latest copies.
	 */
	private static ItemStack chatclearitem;
	private static ItemStack chatmuteitem;
	private static ItemStack chatunmuteitem;
	
	public StaffModeGUICommand() {
		Bukkit.getServer().getPluginCommand("staffgui").setExecutor(this);
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			// The hopper type fixes the size at five slots, numbered 0 to 4, and gui_items.name
			// sets the title.
			Inventory staffgui = Bukkit.getServer().createInventory(p, InventoryType.HOPPER, Main.translate(Main.getInstance().getConfig().getString("gui_items.name")));
			
			// Each item value must have the form "id:data". For example, "35:14" gives the
			// material with numeric id 35 and durability 14. A missing colon or a non-number
			// throws here.
			String[] chatclearsplit = Main.getInstance().getConfig().getString("gui_items.chatclear.item").split(":");
			int chatcleardurability = Integer.valueOf(chatclearsplit[1]);
			chatclearitem = new ItemStack(Material.getMaterial(Integer.valueOf(chatclearsplit[0])));
			// The data part is stored as durability, cast to short.
			chatclearitem.setDurability((short) chatcleardurability);
			
			String[] chatmutesplit = Main.getInstance().getConfig().getString("gui_items.chatmute.item").split(":");
			int chatmutedurability = Integer.valueOf(chatmutesplit[1]);
			chatmuteitem = new ItemStack(Material.getMaterial(Integer.valueOf(chatmutesplit[0])));
			chatmuteitem.setDurability((short) chatmutedurability);
			
			String[] chatunmutesplit = Main.getInstance().getConfig().getString("gui_items.chatunmute.item").split(":");
			int chatunmutedurability = Integer.valueOf(chatunmutesplit[1]);
			chatunmuteitem = new ItemStack(Material.getMaterial(Integer.valueOf(chatunmutesplit[0])));
			chatunmuteitem.setDurability((short) chatunmutedurability);
			
			ItemMeta chatclear = chatclearitem.getItemMeta();
            chatclear.setDisplayName(Main.translate(Main.getInstance().getConfig().getString("gui_items.chatclear.name")));
            // Lore goes through color(List), so each line has its &-codes translated.
            chatclear.setLore(color(Main.getInstance().getConfig().getStringList("gui_items.chatclear.lore")));
            
            ItemMeta chatmute = chatmuteitem.getItemMeta();
            chatmute.setDisplayName(Main.translate(Main.getInstance().getConfig().getString("gui_items.chatmute.name")));
            chatmute.setLore(color(Main.getInstance().getConfig().getStringList("gui_items.chatmute.lore")));
            
            ItemMeta chatunmute = chatunmuteitem.getItemMeta();
            chatunmute.setDisplayName(Main.translate(Main.getInstance().getConfig().getString("gui_items.chatunmute.name")));
            chatunmute.setLore(color(Main.getInstance().getConfig().getStringList("gui_items.chatunmute.lore")));
            
            // The edited meta must be set back, because getItemMeta returns a copy.
            chatclearitem.setItemMeta(chatclear);
            chatmuteitem.setItemMeta(chatmute);
            chatunmuteitem.setItemMeta(chatunmute);
            
            // Slots must lie in 0 to 4. If two items share a slot, the one placed later wins:
            // chatunmute overrides chatclear, which overrides chatmute.
            staffgui.setItem(Main.getInstance().getConfig().getInt("gui_items.chatmute.slot"), chatmuteitem);
            staffgui.setItem(Main.getInstance().getConfig().getInt("gui_items.chatclear.slot"), chatclearitem);
            staffgui.setItem(Main.getInstance().getConfig().getInt("gui_items.chatunmute.slot"), chatunmuteitem);
            
			if (!p.hasPermission("staffcore.command.use.staff")) {
				if (args.length >= 0) {
					p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.no_perm")));
					return false;
				}
			} else {
				
				if (args.length == 0) {
					p.openInventory(staffgui);
					// Resends the player's inventory contents to the client after the menu opens.
					p.updateInventory();
					return true;
				}
				
				if (args.length > 0) {
					p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.unknown_argument")));
					return false;
				}
			}
		}
		
		return true;
	}
    
    private static String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * Builds and returns a new list, so the config's list is left untouched. An empty lore list
     * gives empty lore.
     */
    private static List<String> color(List<String> lore) {
        List<String> clore = new ArrayList<>();
        for (String s : lore) {
            clore.add(color(s));
        }
        return clore;
    }
}
