// Stand-in for a Bukkit server: loads the plugin jars in plugins/, then plays the console lines of the README as players would.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Player> players = new ArrayList<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public Server() {
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File folder = new File("plugins");
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), folder);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			server.console(line);
		}
		server.shutdown();
	}

	/** Loads the plugin whose plugin.yml classLoader holds, declares its commands and enables it. */
	public void load(ClassLoader classLoader, File pluginsFolder) throws ReflectiveOperationException {
		JavaPlugin plugin = JavaPlugin.load(classLoader, pluginsFolder);
		plugin.getDescription().getCommands().forEach((name, command) -> commands.put(name, new PluginCommand((String) command.get("usage"))));
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void shutdown() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public List<Player> getOnlinePlayers() {
		return players;
	}

	/**
	 * Only an exact, case-insensitive name matches in this stub; Bukkit's getPlayer also accepts
	 * the start of a name and picks the closest online player, so "staffmode Ali" finds no one
	 * here.
	 */
	public Player getPlayer(String name) {
		for (Player player : players) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	/**
	 * The owner argument is ignored in this stub, while Bukkit keeps it as the holder of the new
	 * inventory.
	 */
	public Inventory createInventory(Player owner, InventoryType type, String title) {
		return new Inventory(type.size, title);
	}

	public void broadcastMessage(String message) {
		for (Player player : players) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (sender instanceof Player) {
			System.out.println(sender.getName() + " issued server command: /" + commandLine);
		}
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: /" + commandLine);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public Player join(String name, String... permissions) {
		Player player = new Player(name, permissions);
		players.add(player);
		PlayerJoinEvent event = new PlayerJoinEvent(player);
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null) {
			broadcastMessage(event.getJoinMessage());
		}
		return player;
	}

	public void quit(Player player) {
		PlayerQuitEvent event = new PlayerQuitEvent(player);
		pluginManager.callEvent(event);
		players.remove(player);
		if (event.getQuitMessage() != null) {
			broadcastMessage(event.getQuitMessage());
		}
	}

	/** Runs one console line: a player's action (see the README), or else a console command. */
	public void console(String line) {
		String[] words = line.split(" ");
		Player player = words.length > 1 ? getPlayer(words[1]) : null;
		String rest = words.length > 2 ? String.join(" ", Arrays.copyOfRange(words, 2, words.length)) : "";
		switch (words[0]) {
		case "join":
			join(words[1], Arrays.copyOfRange(words, 2, words.length));
			break;
		case "quit":
			quit(player);
			break;
		case "cmd":
			dispatchCommand(player, rest);
			break;
		case "say":
			if (act(new AsyncPlayerChatEvent(player))) {
				broadcastMessage("<" + player.getName() + "> " + rest);
			}
			break;
		case "hold":
			player.held = Integer.parseInt(rest);
			break;
		case "use":
			act(rest.isEmpty() ? new PlayerInteractEvent(player) : new PlayerInteractEntityEvent(player, getPlayer(rest)));
			break;
		case "place":
			act(new BlockPlaceEvent(player));
			break;
		case "break":
			act(new BlockBreakEvent(player));
			break;
		case "drop":
			if (act(new PlayerDropItemEvent(player, new Item(player.getItemInHand())))) {
				player.getInventory().setItem(player.held, null);
			}
			break;
		case "pickup":
			String[] idData = rest.split(":");
			ItemStack item = new ItemStack(Material.getMaterial(Integer.parseInt(idData[0])));
			item.setDurability(Short.parseShort(idData[1]));
			if (act(new PlayerPickupItemEvent(player))) {
				player.getInventory().setItem(Arrays.asList(player.getInventory().getContents()).indexOf(null), item);
			}
			break;
		case "click":
			Inventory inventory = player.open != null ? player.open : player.getInventory();
			act(new InventoryClickEvent(player, inventory, inventory.getContents()[Integer.parseInt(rest)]));
			break;
		case "inv":
			System.out.println(player.getName() + ": " + player.getInventory() + "\n  " + player.gameMode + ", flight " + player.allowFlight + ", exp " + player.exp);
			break;
		default:
			dispatchCommand(console, line);
		}
	}

	/** Hands the event to the listeners and prints whether it went through. */
	private boolean act(Event event) {
		boolean done = pluginManager.callEvent(event);
		System.out.println(event.getClass().getSimpleName() + (done ? " went through" : " cancelled"));
		return done;
	}
}
