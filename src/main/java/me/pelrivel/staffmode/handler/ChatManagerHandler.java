/*
 * Locks chat behind one static flag: the constructor registers this listener and clears the flag,
 * and while the flag is set each chat message is cancelled unless the sender has the bypass
 * permission.
 */
package me.pelrivel.staffmode.handler;

import me.pelrivel.staffmode.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatManagerHandler implements Listener {
	
	/**
	 * Volatile so that a value written by setMute is seen by the asynchronous chat event thread.
	 */
	private static volatile boolean muted;
	
	public ChatManagerHandler() {
		Bukkit.getServer().getPluginManager().registerEvents(this, Main.getInstance());
		muted = false;
	}
	
	public static void setMute(boolean mute) {
		muted = mute;
	}
	
	public static boolean getMuted() {
		return muted;
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		if(getMuted()) {
			if(p.hasPermission("staffcore.chat.bypass")) {
				return;
			} else {
				e.setCancelled(true);
				p.sendMessage(Main.translate(Main.getInstance().getConfig().getString("chatmanager.locked")));
			}
		}
		
	}

}
