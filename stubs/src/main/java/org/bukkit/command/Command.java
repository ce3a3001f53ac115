// Stand-in for the Bukkit API: a command that the server runs.
package org.bukkit.command;

public class Command {
}
