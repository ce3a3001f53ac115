// Stand-in for the Bukkit API: a player chats.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class AsyncPlayerChatEvent extends Event {

	public AsyncPlayerChatEvent(Player player) {
		super(player);
	}
}
