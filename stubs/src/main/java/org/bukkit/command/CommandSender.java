// Stand-in for the Bukkit API: whoever runs a command; each message sent to it is kept and printed.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class CommandSender {

	private final String name;
	public final List<String> received = new ArrayList<>();

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		received.add(message);
		System.out.println((this instanceof Player ? name + " < " : "") + message);
	}
}
