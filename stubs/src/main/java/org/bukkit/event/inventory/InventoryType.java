// Stand-in for the Bukkit API: inventory kinds, with their number of slots.
package org.bukkit.event.inventory;

public enum InventoryType {
	HOPPER(5);

	public final int size;

	InventoryType(int size) {
		this.size = size;
	}
}
