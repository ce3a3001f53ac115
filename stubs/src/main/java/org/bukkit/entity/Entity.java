// Stand-in for the Bukkit API: something in the world that a player can right-click.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Entity extends CommandSender {

	public Entity(String name) {
		super(name);
	}
}
