// Stand-in for the Bukkit API: an online player with a set of permissions.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity {

	private final Set<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();
	public GameMode gameMode = GameMode.SURVIVAL;
	public boolean allowFlight;
	public float exp;
	/** The hotbar slot held, and the inventory open (null for none). */
	public int held;
	public Inventory open;

	public Player(String name, String... permissions) {
		super(name);
		this.permissions = new HashSet<>(Arrays.asList(permissions));
	}

	/**
	 * Only names granted at join count in this stub; Bukkit also grants operators and permission
	 * defaults.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public ItemStack getItemInHand() {
		ItemStack item = inventory.getContents()[held];
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		System.out.println(getName() + " opens " + inventory);
	}

	public void updateInventory() {
	}
}
