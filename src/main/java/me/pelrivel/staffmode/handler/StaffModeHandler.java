/*
 * Switches players into and out of a staff mode and restricts them while in it. setStaff(p, true)
 * marks the player active, saves and clears inventory and armour, rebuilds the tool items from
 * config through loadItems and places the enabled ones in their slots; setStaff(p, false) restores
 * the saved arrays. The event handlers consult isActive to cancel building, breaking, dropping,
 * pickup and inventory clicks, and compare the held item against the built tool stacks to dispatch
 * commands. Join and quit handlers enter or leave the mode, and a separate click handler turns
 * buttons in a titled GUI into chat commands.
 */
package me.pelrivel.staffmode.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pelrivel.staffmode.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StaffModeHandler implements Listener {
	
	/**
	 * A player absent from this map counts as inactive; setStaff(p, false) removes the entry.
	 */
	private static Map<Player, Boolean> staff = new HashMap<>();
	/**
	 * Entries exist only from saveInventory until loadInventory removes them, that is, between
	 * entering and leaving staff mode.
	 */
	private static Map<Player, ItemStack[]> inventory = new HashMap<>();
	private static Map<Player, ItemStack[]> armor = new HashMap<>();
	/**
	 * Experience bar progress applied when leaving staff mode; 0 empties the bar.
	 */
	private static float explv0 = 0;
	/**
	 * Tool stacks rebuilt by loadItems on each entry into staff mode; the interact handlers
	 * compare the held item against them with equals, so a held stack matches only while it keeps
	 * the same material, durability and meta.
	 */
	private static ItemStack staffguiitem, betterlookitem, freezeitem, worldeditwanditem, teleportitem, invseeitem, vanishitem;
	

	/**
	 * Registering here means constructing the handler is enough to start receiving the events
	 * below; the maps stay static and are shared by all instances.
	 */
	public StaffModeHandler() {
		Bukkit.getServer().getPluginManager().registerEvents(this, Main.getInstance());
	}
	
	/**
	 * A stored false and a missing entry both read as inactive; setStaff only ever stores true.
	 */
	public static boolean isActive(Player p) {
		if(staff.containsKey(p)) {
			return staff.get(p);
		} else {
			return false;
		}
	}
	
	/**
	 * loadInventory reads these entries and then removes them, so each save pairs with one later
	 * load for the same player.
	 */
	public static void saveInventory(Player p) {
		inventory.put(p, p.getInventory().getContents());
		armor.put(p, p.getInventory().getArmorContents());
	}
	
	/**
	 * Removing the entries after restoring leaves both maps without this player until the next
	 * save.
	 */
	public static void loadInventory(Player p) {
		p.getInventory().setContents(inventory.get(p));
		p.getInventory().setArmorContents(armor.get(p));
		inventory.remove(p);
		armor.remove(p);
	}
	
	/**
	 * Each tool is read from an items.<key>.item string split on a colon: the first part is a
	 * numeric material id and the second a durability, so "35:14" gives Material.getMaterial(35)
	 * with durability 14. A value with no colon leaves index 1 missing, and a non-numeric part
	 * makes Integer.valueOf throw.
	 */
	public static void loadItems() {
		//Variable declarations
        String[] staffguisplit = Main.getInstance().getConfig().getString("items.staffgui.item").split(":");
        int staffguidurability = Integer.valueOf(staffguisplit[1]);
        staffguiitem = new ItemStack(Material.getMaterial(Integer.valueOf(staffguisplit[0])));
        // The cast to short wraps values above 32767, so a configured durability of 40000 becomes
        // -25536.
        staffguiitem.setDurability((short) staffguidurability);
        
        String[] betterlooksplit = Main.getInstance().getConfig().getString("items.better_look.item").split(":");
        int betterlookdurability = Integer.valueOf(betterlooksplit[1]);
        betterlookitem = new ItemStack(Material.getMaterial(Integer.valueOf(betterlooksplit[0])));
        betterlookitem.setDurability((short) betterlookdurability);
        
        String[] freezesplit = Main.getInstance().getConfig().getString("items.freeze.item").split(":");
        int freezedurability = Integer.valueOf(freezesplit[1]);
        freezeitem = new ItemStack(Material.getMaterial(Integer.valueOf(freezesplit[0])));
        freezeitem.setDurability((short) freezedurability);
        
        String[] wandsplit = Main.getInstance().getConfig().getString("items.wand.item").split(":");
        int wanddurability = Integer.valueOf(wandsplit[1]);
        worldeditwanditem = new ItemStack(Material.getMaterial(Integer.valueOf(wandsplit[0])));
        worldeditwanditem.setDurability((short) wanddurability);
        
        String[] teleportsplit = Main.getInstance().getConfig().getString("items.teleport.item").split(":");
        int teleportdurability = Integer.valueOf(teleportsplit[1]);
        teleportitem = new ItemStack(Material.getMaterial(Integer.valueOf(teleportsplit[0])));
        teleportitem.setDurability((short) teleportdurability);
        
        String[] invseesplit = Main.getInstance().getConfig().getString("items.invsee.item").split(":");
        int invseedurability = Integer.valueOf(invseesplit[1]);
        invseeitem = new ItemStack(Material.getMaterial(Integer.valueOf(invseesplit[0])));
        invseeitem.setDurability((short) invseedurability);
        
        String[] vanishsplit = Main.getInstance().getConfig().getString("items.vanish.item").split(":");
        int vanishdurability = Integer.valueOf(vanishsplit[1]);
        vanishitem = new ItemStack(Material.getMaterial(Integer.valueOf(vanishsplit[0])));
        vanishitem.setDurability((short) vanishdurability);
        
        //GUI
        ItemMeta staffgui = staffguiitem.getItemMeta();
        // Names go through Main.translate, while lore lines go through the local color helper,
        // which converts & codes line by line.
        staffgui.setDisplayName(Main.translate(Main.getInstance().getConfig().getString("items.staffgui.name")));
		staffgui.setLore(color(Main.getInstance().getConfig().getStringList("items.staffgui.lore")));
        
        //Better Look
        ItemMeta betterlook = betterlookitem.getItemMeta();
        betterlook.setDisplayName(Main.translate(Main.getInstance().getConfig().getString("items.better_look.name")));
		betterlook.setLore(color(Main.getInstance().getConfig().getStringList("items.better_look.lore")));
        
        //Freeze
        ItemMeta freeze = freezeitem.getItemMeta();
        freeze.setDisplayName(Main.translate(Main.getInstance().getConfig().getString("items.freeze.name")));
		freeze.setLore(color(Main.getInstance().getConfig().getStringList("items.freeze.lore")));
        
        //Wand
        ItemMeta worldeditwand = worldeditwanditem.getItemMeta();
        worldeditwand.setDisplayName(Main.translate(Main.getInstance().getConfig().getString("items.wand.name")));
		worldeditwand.setLore(color(Main.getInstance().getConfig().getStringList("items.wand.lore")));
        
        //Teleport
        ItemMeta teleport = teleportitem.getItemMeta();
        teleport.setDisplayName(Main.translate(Main.getInstance().getConfig().getString("items.teleport.name")));
		teleport.setLore(color(Main.getInstance().getConfig().getStringList("items.teleport.lore")));
        
        //InvSee
        ItemMeta invsee = invseeitem.getItemMeta();
        invsee.setDisplayName(Main.translate(Main.getInstance().getConfig().getString("items.invsee.name")));
		invsee.setLore(color(Main.getInstance().getConfig().getStringList("items.invsee.lore")));
        
        //Vanish
        ItemMeta vanish = vanishitem.getItemMeta();
        vanish.setDisplayName(Main.translate(Main.getInstance().getConfig().getString("items.vanish.name")));
		vanish.setLore(color(Main.getInstance().getConfig().getStringList("items.vanish.lore")));
        
        //Set the items itemmeta to the item (without this, the names/lore won't get set)
        staffguiitem.setItemMeta(staffgui);
        betterlookitem.setItemMeta(betterlook);
        freezeitem.setItemMeta(freeze);
        worldeditwanditem.setItemMeta(worldeditwand);
        teleportitem.setItemMeta(teleport);
        invseeitem.setItemMeta(invsee);
        vanishitem.setItemMeta(vanish);
	}
	
	/**
	 * Entering saves before clearing, so the player's own items sit in the maps while the staff
	 * tools occupy the inventory; leaving removes the map entry before restoring, so isActive is
	 * already false by then.
	 */
	public static void setStaff(Player p, boolean b) {
		if(b) {
			staff.put(p, b);
			saveInventory(p);
			//clear inventory:
			p.getInventory().clear();
			p.getInventory().setHelmet(null);
			p.getInventory().setChestplate(null);
			p.getInventory().setLeggings(null);
			p.getInventory().setBoots(null);
			//Reload the items with correct strings:
			loadItems();
			//Set items manually:
			if(Main.getInstance().getConfig().getBoolean("items.staffgui.enable")) {
				// Each enabled tool goes into its configured slot number; if two tools share a
				// slot, the one placed later in this sequence stays.
				p.getInventory().setItem(Main.getInstance().getConfig().getInt("items.staffgui.slot"), staffguiitem);
			}
			if(Main.getInstance().getConfig().getBoolean("items.better_look.enable")) {
				p.getInventory().setItem(Main.getInstance().getConfig().getInt("items.better_look.slot"), betterlookitem);
			}
			if(Main.getInstance().getConfig().getBoolean("items.freeze.enable")) {
				p.getInventory().setItem(Main.getInstance().getConfig().getInt("items.freeze.slot"), freezeitem);
			}
			if(Main.getInstance().getConfig().getBoolean("items.wand.enable")) {
				p.getInventory().setItem(Main.getInstance().getConfig().getInt("items.wand.slot"), worldeditwanditem);
			}
			if(Main.getInstance().getConfig().getBoolean("items.teleport.enable")) {
				p.getInventory().setItem(Main.getInstance().getConfig().getInt("items.teleport.slot"), teleportitem);
			}
			if(Main.getInstance().getConfig().getBoolean("items.invsee.enable")) {
				p.getInventory().setItem(Main.getInstance().getConfig().getInt("items.invsee.slot"), invseeitem);
			}
			if(Main.getInstance().getConfig().getBoolean("items.vanish.enable")) {
				p.getInventory().setItem(Main.getInstance().getConfig().getInt("items.vanish.slot"), vanishitem);
			}
			//Set player flight and gamemode to creative
			p.setGameMode(GameMode.CREATIVE);
			p.setAllowFlight(true);
			//Send message
			p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.enabled")));
		} else {
			staff.remove(p);
			loadInventory(p);
			//Set player flight and gamemode to survival
			p.setGameMode(GameMode.SURVIVAL);
			// Flight was granted alongside creative mode on entry, so it is revoked together with
			// the switch back to survival.
			p.setAllowFlight(false);
			//Set the value of the players exp to 0 :
			p.setExp(explv0);
			//Send message
			p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.disabled")));
		}
	}
	
	/**
	 * Every interaction of an active player is cancelled, whatever is held; only the GUI and
	 * vanish tools also dispatch a command, run as the player, with the vanish command text taken
	 * from config as written.
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if(isActive(p)) {
			if(p.getItemInHand().equals(staffguiitem)) {
				Bukkit.dispatchCommand(p, "staffgui");
			} else if(p.getItemInHand().equals(vanishitem)) {
				Bukkit.dispatchCommand(p, Main.getInstance().getConfig().getString("commands.vanish_command"));
			}
			e.setCancelled(true);
		}
	}
	
	/**
	 * Acts only when an active player right-clicks another player. The freeze template has
	 * {target} replaced by the clicked player's name, so "freeze {target}" on a player named
	 * Builder1 runs "freeze Builder1". The invsee view is the target's own inventory, and clicks
	 * in it are still cancelled by onPlayerInventoryClick because the viewer is active.
	 */
	@EventHandler
	public void onPlayerInteractEntity(PlayerInteractEntityEvent e) {
		Player p = e.getPlayer();
		if(isActive(p) && e.getRightClicked() instanceof Player) {
			Player selectedplayer = (Player) e.getRightClicked();
			if(p.getItemInHand().equals(freezeitem)) {
				Bukkit.dispatchCommand(p, Main.getInstance().getConfig().getString("commands.freeze_command").replace("{target}", selectedplayer.getName()));
			}
			if(p.getItemInHand().equals(invseeitem)) {
				p.openInventory(selectedplayer.getInventory());
			}
		}
	}
	
	/**
	 * Both overloads cancel for active players; Bukkit routes events to them by parameter type,
	 * one for placing and one for breaking.
	 */
	@EventHandler
	public void onPlayerBuild(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		if(isActive(p)) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerBuild(BlockBreakEvent e) {
		Player p = e.getPlayer();
		if(isActive(p)) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		Item i = e.getItemDrop();
		ItemStack is = i.getItemStack();
		// An air stack returns before the staff check, so no drop message is sent for it.
		if(i == null || is == null || is.getType() == Material.AIR) return;
		if(isActive(p)) {
			e.setCancelled(true);
			p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("messages.drop")));
		}
	}
	
	/**
	 * Picked-up items would land in the staff inventory, which loadInventory later overwrites with
	 * the saved contents.
	 */
	@EventHandler
	public void onItemPickup(PlayerPickupItemEvent e) {
		Player p = e.getPlayer();
		if(isActive(p)) {
			e.setCancelled(true);
		}
	}
	
	/**
	 * Any click by an active player is cancelled in every open inventory, including the staff GUI
	 * and invsee views; updateInventory resends the slots so the client does not show the item as
	 * moved.
	 */
	@EventHandler
	public void onPlayerInventoryClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if(isActive(p)) {
			e.setCancelled(true);
			p.updateInventory();
		}
	}
	
	/**
	 * Players with command.use enter staff mode on join when configured; the join message is set
	 * independently of that, with {player} replaced by the player's name.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if(p.hasPermission("command.use")) {
			if(Main.getInstance().getConfig().getBoolean("on_join.enable_staff_mode")) {
				setStaff(p, true);
			}
			if(Main.getInstance().getConfig().getBoolean("on_join.enable_staff_join_message")) {
				e.setJoinMessage(Main.translate(Main.getInstance().getConfig().getString("messages.staff_join_message").replace("{player}", p.getName())));
			}
		} 
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// Leaving staff mode on quit restores the saved inventory and drops the map entries keyed
		// by this Player object, so none of them outlives the disconnect.
		if(isActive(p)) {
			StaffModeHandler.setStaff(p, false);
		}
		// Read from the on_join section, so it takes the same staff permission as the join message.
		if(p.hasPermission("command.use") && Main.getInstance().getConfig().getBoolean("on_join.enable_staff_quit_message")) {
			e.setQuitMessage(Main.translate(Main.getInstance().getConfig().getString("messages.staff_quit_message").replace("{player}", p.getName())));
		}
	}
	
	@EventHandler
	public void onClickInventory(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		// The GUI is recognised by comparing the open inventory's title, case-insensitively, with
		// the translated gui_items.name; this applies to any player, whether in staff mode or not.
		if(e.getInventory().getTitle().equalsIgnoreCase(Main.translate(Main.getInstance().getConfig().getString("gui_items.name")))) {
			// Every click inside the GUI is cancelled, so items can't be taken out or put into an
			// empty slot, even when no button matched.
			e.setCancelled(true);
			// A click on an empty slot yields a null or air current item; both return after the
			// cancel, so nothing is dispatched.
			if(e.getCurrentItem() == null) return;
			if(e.getCurrentItem().getType().equals(Material.AIR)) return;
			//Items without a custom name can't be one of the chat buttons
			if(e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName()) {
				// Buttons match by display name against the three translated chat entries; a name
				// equal to more than one entry dispatches each matching command.
				if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.translate(Main.getInstance().getConfig().getString("gui_items.chatclear.name")))) {
					Bukkit.dispatchCommand(p, "chat clear");
				}
				if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.translate(Main.getInstance().getConfig().getString("gui_items.chatmute.name")))) {
					Bukkit.dispatchCommand(p, "chat mute");
				}
				if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.translate(Main.getInstance().getConfig().getString("gui_items.chatunmute.name")))) {
					Bukkit.dispatchCommand(p, "chat unmute");
				}
			}
		}
	}
	
	/**
	 * Converts & colour codes into Minecraft's section-sign codes, so "&cHi" becomes red text.
	 */
	private static String color(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
	/**
	 * Returns a new list in the same order; the lore list passed in is not modified.
	 */
	private static List<String> color(List<String> lore) {
		List<String> clore = new ArrayList<>();
		for(String s : lore) {
			clore.add(color(s));
		}
		return clore;
	}
}
