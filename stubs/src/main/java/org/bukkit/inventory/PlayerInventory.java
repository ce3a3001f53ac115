// Stand-in for the Bukkit API: a player's 36 slots and four armour slots (boots first).
package org.bukkit.inventory;

/**
 * setContents here needs 36 or more entries; Bukkit accepts shorter arrays too.
 */
public class PlayerInventory extends Inventory {

	private final ItemStack[] armor = new ItemStack[4];

	public PlayerInventory() {
		super(36, "Inventory");
	}

	public void setContents(ItemStack[] contents) {
		System.arraycopy(contents, 0, items, 0, items.length);
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setArmorContents(ItemStack[] contents) {
		System.arraycopy(contents, 0, armor, 0, armor.length);
	}

	public void setBoots(ItemStack boots) {
		armor[0] = boots;
	}

	public void setLeggings(ItemStack leggings) {
		armor[1] = leggings;
	}

	public void setChestplate(ItemStack chestplate) {
		armor[2] = chestplate;
	}

	public void setHelmet(ItemStack helmet) {
		armor[3] = helmet;
	}
}
