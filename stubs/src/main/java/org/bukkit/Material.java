// Stand-in for the Bukkit API: AIR and the numeric item ids of the bundled config.yml.
package org.bukkit;

public enum Material {
	AIR(0), WOOL(35), ICE(79), WOOD_AXE(271), BOOK(340), COMPASS(345), INK_SACK(351), EYE_OF_ENDER(381), NETHER_STAR(399);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
