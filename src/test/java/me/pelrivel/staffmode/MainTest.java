/*
 * Tests each job of the staff plugin from outside: every test builds a fresh Server that loads the
 * plugin from the test class path and enables it, joins players holding chosen permission strings,
 * sends commands through Bukkit.dispatchCommand and fires events through the PluginManager.
 * Replies are checked against the messages each CommandSender keeps in its received list. Expected
 * text is read from the plugin's live config and passed through Main.translate, so the tests
 * follow config.yml rather than fixed wording. An event counts as cancelled when callEvent returns
 * false; Server.act reads the same boolean as "went through".
 */
package me.pelrivel.staffmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import me.pelrivel.staffmode.handler.ChatManagerHandler;
import me.pelrivel.staffmode.handler.StaffModeHandler;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * Each job of the plugin as the stand-in server loads it: the real plugin.yml and config.yml, a
 * temporary plugins folder, players with permissions, commands and events sent as the server sends them.
 */
class MainTest {

	/**
	 * Permission a player needs for the staffmode, staffchat and staffgui commands, going by the
	 * tests below.
	 */
	private static final String STAFF = "staffcore.command.use.staff";
	/**
	 * Permission a player needs for the chat command.
	 */
	private static final String CHATMANAGER = "staffcore.command.use.chatmanager";

	/**
	 * JUnit creates a new empty folder for each test, so every test starts without a written
	 * config.yml.
	 */
	@TempDir
	File plugins;
	private Server server;
	private ConsoleCommandSender console;
	private PluginManager events;

	@BeforeEach
	void load() throws ReflectiveOperationException {
		// The constructor makes this Server the one that Bukkit's static methods forward to,
		// replacing the previous test's server.
		server = new Server();
		// Finds plugin.yml on the test class path, registers its commands and calls onEnable,
		// which writes the config under the temporary folder.
		server.load(getClass().getClassLoader(), plugins);
		console = server.getConsoleSender();
		events = server.getPluginManager();
	}

	private static String message(String path) {
		// Reads through Main.getInstance().getConfig() at call time, so after a reload it gives
		// the reloaded text.
		return Main.translate(Main.getInstance().getConfig().getString(path));
	}

	private static String message(String path, String placeholder, String value) {
		// The placeholder is replaced before colour translation, so message("...", "{player}",
		// "Bob") matches a reply built the same way.
		return Main.translate(Main.getInstance().getConfig().getString(path).replace(placeholder, value));
	}

	private static String last(CommandSender sender) {
		// Throws IndexOutOfBoundsException if the sender has received nothing.
		return sender.received.get(sender.received.size() - 1);
	}

	private static int slot(String path) {
		return Main.getInstance().getConfig().getInt(path);
	}

	@Test
	void enableWritesEveryDefaultAndDisableEndsStaffModeBeforeTheBanner() throws IOException {
		// The enable banner is expected as the console's second message, so adding or removing an
		// earlier console message in onEnable moves it.
		assertEquals(Main.translate("&aStaff mode plugin activated!"), console.received.get(1));
		try (InputStream written = new FileInputStream(new File(plugins, "StaffMode/config.yml"))) {
			// Compares the parsed YAML trees, not the text, so key order and layout do not matter
			// but every default key and value must be present.
			assertEquals(new Yaml().load(getClass().getResourceAsStream("/config.yml")), new Yaml().<Object>load(written));
		}
		Player staff = server.join("Bob", STAFF);
		Bukkit.dispatchCommand(staff, "staffmode");
		// Bob is still in staff mode here, so onDisable has to end it and restore him.
		server.shutdown();
		assertFalse(StaffModeHandler.isActive(staff));
		assertEquals(message("messages.disabled"), last(staff));
		// The banner must be third from the end, so exactly two console messages follow it during
		// shutdown.
		assertEquals(Main.translate("&cStaff mode plugin deactivated!"), console.received.get(console.received.size() - 3));
	}

	@Test
	void commandsRefusePlayersWithoutPermission() {
		Player player = server.join("Alice");
		for (String command : new String[] {"chat mute", "staffchat hi", "staffcorereload", "staffmode", "staffgui"}) {
			// Cleared each time so index 0 is the reply to this command alone; the third
			// assertEquals argument names the failing command.
			player.received.clear();
			Bukkit.dispatchCommand(player, command);
			assertEquals(message("messages.no_perm"), player.received.get(0), command);
		}
		// Refused commands must leave every state untouched: no mute, no staff mode, no open
		// inventory.
		assertFalse(ChatManagerHandler.getMuted());
		assertFalse(StaffModeHandler.isActive(player));
		assertNull(player.open);
	}

	@Test
	void chatCommandClearsMutesAndUnmutesTheWholeServer() {
		Player staff = server.join("Bob", CHATMANAGER);
		Player player = server.join("Alice");
		Bukkit.dispatchCommand(staff, "chat mute");
		assertTrue(ChatManagerHandler.getMuted());
		// The mute notice reaches ordinary players, with {player} set to the sender's name.
		assertEquals(message("chatmanager.mute.muted.muted", "{player}", "Bob"), last(player));
		Bukkit.dispatchCommand(console, "chat unmute");
		assertFalse(ChatManagerHandler.getMuted());
		// The console's name is CONSOLE, as set in ConsoleCommandSender.
		assertEquals(message("chatmanager.mute.unmuted.unmuted", "{player}", "CONSOLE"), last(player));
		player.received.clear();
		Bukkit.dispatchCommand(staff, "chat clear");
		// One clear gives Alice 151 messages: the cleared notice last and 150 before it.
		assertEquals(151, player.received.size());
		assertEquals(message("chatmanager.cleared", "{player}", "Bob"), last(player));
		Bukkit.dispatchCommand(console, "chat");
		// A bare "chat" prints the help lines; entry 2 is checked with {command} set to the label
		// typed.
		assertEquals(Main.translate(Main.getInstance().getConfig().getStringList("chatmanager.help").get(2)).replace("{command}", "chat"), last(console));
	}

	@Test
	void chatCommandSaysAlreadyAndRefusesExtraArguments() {
		Player staff = server.join("Bob", CHATMANAGER);
		Bukkit.dispatchCommand(console, "chat unmute");
		// Unmuting chat that is not muted answers with the "already" message.
		assertTrue(console.received.contains(message("chatmanager.mute.unmuted.already")));
		Bukkit.dispatchCommand(staff, "chat mute");
		// The second mute finds the chat muted already; chat stays muted.
		Bukkit.dispatchCommand(staff, "chat mute");
		assertTrue(ChatManagerHandler.getMuted());
		assertTrue(staff.received.contains(message("chatmanager.mute.muted.already")));
		Bukkit.dispatchCommand(staff, "chat mute now");
		// A third word after "mute" is rejected.
		assertEquals(message("messages.unknown_argument"), last(staff));
	}

	@Test
	void mutedChatStopsPlayersWithoutBypass() {
		Player player = server.join("Alice");
		Player bypass = server.join("Bob", "staffcore.chat.bypass");
		// Before the mute, chat from a player without bypass goes through.
		assertTrue(events.callEvent(new AsyncPlayerChatEvent(player)));
		Bukkit.dispatchCommand(console, "chat mute");
		assertFalse(events.callEvent(new AsyncPlayerChatEvent(player)));
		assertEquals(message("chatmanager.locked"), last(player));
		// staffcore.chat.bypass lets Bob chat while muted.
		assertTrue(events.callEvent(new AsyncPlayerChatEvent(bypass)));
	}

	@Test
	void staffChatReachesStaffOnlyAndWantsAMessage() {
		Player staff = server.join("Bob", STAFF);
		Player player = server.join("Alice");
		Bukkit.dispatchCommand(staff, "staffchat hello all");
		// The expected text ends in a space: the words "hello" and "all" are relayed as "hello all
		// ".
		String relayed = Main.translate(Main.getInstance().getConfig().getString("messages.staffchat.style").replace("{player}", "Bob").replace("{message}", "hello all "));
		assertEquals(relayed, last(staff));
		// Alice lacks the staff permission and must not see staff chat.
		assertFalse(player.received.contains(relayed));
		Bukkit.dispatchCommand(staff, "staffchat");
		// Without a message the usage is sent, with {command} replaced after translation.
		assertEquals(message("messages.staffchat.usage").replace("{command}", "staffchat"), last(staff));
	}

	@Test
	void reloadPutsAnEditedConfigInForce() throws IOException {
		Path file = new File(plugins, "StaffMode/config.yml").toPath();
		// Edits only the text of messages.reload in the written file.
		String edited = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("Config reloaded.", "Read again.");
		Files.write(file, edited.getBytes(StandardCharsets.UTF_8));
		// Before the reload the plugin still holds the old text, which shows the reload is what
		// changes it.
		assertEquals(Main.translate("&aConfig reloaded."), message("messages.reload"));
		Bukkit.dispatchCommand(console, "staffcorereload");
		assertEquals(Main.translate("&aRead again."), last(console));
	}

	@Test
	void staffModeSwapsTheInventoryForToolsAndBack() {
		Player staff = server.join("Bob", STAFF);
		ItemStack wool = new ItemStack(Material.WOOL);
		ItemStack helmet = new ItemStack(Material.ICE);
		// A wool in slot 4, an ice helmet and half an experience bar are set so the test can check
		// what staff mode stores and restores.
		staff.getInventory().setItem(4, wool);
		staff.getInventory().setHelmet(helmet);
		staff.setExp(0.5f);
		Bukkit.dispatchCommand(staff, "staffmode");
		ItemStack[] tools = staff.getInventory().getContents();
		assertNull(tools[4]);
		// Index 3 of getArmorContents is the helmet, as in Bukkit's boots-to-helmet order.
		assertNull(staff.getInventory().getArmorContents()[3]);
		assertEquals(message("items.staffgui.name"), tools[slot("items.staffgui.slot")].getItemMeta().getDisplayName());
		assertEquals(Material.INK_SACK, tools[slot("items.vanish.slot")].getType());
		assertEquals(GameMode.CREATIVE, staff.gameMode);
		assertTrue(staff.allowFlight);
		assertEquals(message("messages.enabled"), last(staff));
		Bukkit.dispatchCommand(staff, "staffmode");
		// assertSame: the very same ItemStack objects return, not copies.
		assertSame(wool, staff.getInventory().getContents()[4]);
		assertNull(staff.getInventory().getContents()[slot("items.staffgui.slot")]);
		assertSame(helmet, staff.getInventory().getArmorContents()[3]);
		assertEquals(GameMode.SURVIVAL, staff.gameMode);
		assertFalse(staff.allowFlight);
		// Experience is expected at 0 after leaving staff mode, not the 0.5 set earlier.
		assertEquals(0, staff.exp);
		assertEquals(message("messages.disabled"), last(staff));
	}

	@Test
	void staffModeTogglesANamedPlayerAndReportsAnUnknownOne() {
		Player staff = server.join("Bob", STAFF);
		Player player = server.join("Alice");
		// With a name, the named player is toggled and the sender's own state is left alone.
		Bukkit.dispatchCommand(staff, "staffmode Alice");
		assertTrue(StaffModeHandler.isActive(player));
		assertFalse(StaffModeHandler.isActive(staff));
		Bukkit.dispatchCommand(staff, "staffmode Carl");
		// Carl is not online, so the reply names him through {target}.
		assertTrue(staff.received.contains(message("messages.unknown_player", "{target}", "Carl")));
	}

	@Test
	void guiButtonRunsItsChatCommandAndTheClickIsCancelled() {
		// Bob holds both permissions so the GUI opens and the chat command its button runs is
		// allowed.
		Player staff = server.join("Bob", STAFF, CHATMANAGER);
		Bukkit.dispatchCommand(staff, "staffgui");
		Inventory gui = staff.open;
		assertEquals(message("gui_items.name"), gui.getTitle());
		ItemStack mute = gui.getContents()[slot("gui_items.chatmute.slot")];
		assertEquals(message("gui_items.chatmute.name"), mute.getItemMeta().getDisplayName());
		// Clicking the mute button is cancelled and runs the mute.
		assertFalse(events.callEvent(new InventoryClickEvent(staff, gui, mute)));
		assertTrue(ChatManagerHandler.getMuted());
		// A click on an empty GUI slot, with no item, is cancelled too.
		assertFalse(events.callEvent(new InventoryClickEvent(staff, gui, null)));
	}

	@Test
	void clickOutsideTheGuiRunsNoChatCommand() {
		Player staff = server.join("Bob", STAFF, CHATMANAGER);
		Bukkit.dispatchCommand(staff, "staffgui");
		ItemStack mute = staff.open.getContents()[slot("gui_items.chatmute.slot")];
		// The same item clicked in the player's own inventory goes through and mutes nothing, so
		// the listener checks which inventory was clicked, not only the item.
		assertTrue(events.callEvent(new InventoryClickEvent(staff, staff.getInventory(), mute)));
		assertFalse(ChatManagerHandler.getMuted());
	}

	@Test
	void staffToolsRunTheirCommandsAndOpenInventories() {
		Player staff = server.join("Bob", STAFF);
		Player target = server.join("Alice");
		Bukkit.dispatchCommand(staff, "staffmode");
		// Setting held makes getItemInHand return the tool in that hotbar slot.
		staff.held = slot("items.staffgui.slot");
		// Right-clicking with the GUI tool is cancelled and opens the GUI.
		assertFalse(events.callEvent(new PlayerInteractEvent(staff)));
		assertEquals(message("gui_items.name"), staff.open.getTitle());
		staff.held = slot("items.vanish.slot");
		events.callEvent(new PlayerInteractEvent(staff));
		// No plugin registers the vanish command, so the server's unknown-command reply shows the
		// exact line the tool sent as Bob.
		assertEquals("Unknown command: /" + Main.getInstance().getConfig().getString("commands.vanish_command"), last(staff));
		staff.held = slot("items.freeze.slot");
		events.callEvent(new PlayerInteractEntityEvent(staff, target));
		// The freeze command has {target} replaced by the right-clicked player's name.
		assertEquals("Unknown command: /" + Main.getInstance().getConfig().getString("commands.freeze_command").replace("{target}", "Alice"), last(staff));
		staff.held = slot("items.invsee.slot");
		events.callEvent(new PlayerInteractEntityEvent(staff, target));
		// The invsee tool opens the target's own inventory object, not a copy.
		assertSame(target.getInventory(), staff.open);
	}

	@Test
	void staffModeLocksDownStaffAndNobodyElse() {
		Player staff = server.join("Bob", STAFF);
		Player player = server.join("Alice");
		Bukkit.dispatchCommand(staff, "staffmode");
		for (Player p : new Player[] {staff, player}) {
			// Staff in staff mode must have every action cancelled (false); Alice, not in staff
			// mode, must have each one go through (true).
			boolean free = p == player;
			ItemStack item = new ItemStack(Material.BOOK);
			assertEquals(free, events.callEvent(new BlockPlaceEvent(p)));
			assertEquals(free, events.callEvent(new BlockBreakEvent(p)));
			assertEquals(free, events.callEvent(new PlayerDropItemEvent(p, new Item(item))));
			assertEquals(free, events.callEvent(new PlayerPickupItemEvent(p)));
			assertEquals(free, events.callEvent(new InventoryClickEvent(p, p.getInventory(), item)));
		}
		// Only the staff member is told that dropping is blocked.
		assertTrue(staff.received.contains(message("messages.drop")));
		assertFalse(player.received.contains(message("messages.drop")));
	}

	@Test
	void staffJoinInStaffModeAndQuitWithTheInventoryBack() {
		Player player = server.join("Alice");
		// With only "command.use", Bob is put into staff mode on joining, and the join notice goes
		// to Alice.
		Player staff = server.join("Bob", "command.use");
		assertFalse(StaffModeHandler.isActive(player));
		assertTrue(StaffModeHandler.isActive(staff));
		assertEquals(message("messages.staff_join_message", "{player}", "Bob"), last(player));
		server.quit(staff);
		// Quitting ends staff mode and takes the tools out of the inventory.
		assertFalse(StaffModeHandler.isActive(staff));
		assertNull(staff.getInventory().getContents()[slot("items.staffgui.slot")]);
		assertEquals(message("messages.staff_quit_message", "{player}", "Bob"), last(player));
		server.quit(player);
		// Alice is not staff, so her quit broadcasts no staff quit message, not even to the
		// console.
		assertFalse(console.received.contains(message("messages.staff_quit_message", "{player}", "Alice")));
	}
}
