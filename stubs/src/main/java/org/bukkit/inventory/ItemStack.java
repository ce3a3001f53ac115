// Stand-in for the Bukkit API: one item of a material, with its durability (data value) and meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

	private final Material type;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	/** A copy: changes reach the item only through setItemMeta. */
	public ItemMeta getItemMeta() {
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		// Null throws here, while Bukkit accepts null to remove the meta.
		this.meta = meta.clone();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ItemStack)) {
			return false;
		}
		ItemStack item = (ItemStack) other;
		return type == item.type && durability == item.durability && Objects.equals(meta, item.meta);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, durability, meta);
	}

	@Override
	public String toString() {
		return type + ":" + durability + (meta == null ? "" : " " + meta.getDisplayName());
	}
}
