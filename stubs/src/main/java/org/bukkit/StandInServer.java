// Stand-in for the Minecraft server, which is not rebuilt here: it enables the plug-in that plugin.yml names,
// reads lines "<name> <text>" (a command when the text starts with /, else chat) and prints what everyone receives.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

	private final Collection<String> operators;
	private final PrintStream out;
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {		//every permission, not a Player
		public void sendMessage(String message) {
			out.println("[console] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "console";
		}
	};

	@SuppressWarnings("unchecked")
	public StandInServer(File plugins, Collection<String> operators, PrintStream out) throws ReflectiveOperationException {
		this.operators = operators;
		this.out = out;
		Bukkit.players.clear();
		Bukkit.pluginManager = new PluginManager();
		Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(plugins, (String) description.get("name")), ((Map<String, Object>) description.get("commands")).keySet());
		plugin.onEnable();
	}

	public void line(String line) {
		String name = line.split(" ", 2)[0], text = line.substring(name.length()).trim();
		CommandSender sender = name.equals("console") ? console
				: Bukkit.players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, operators.contains(name), out));
		if (!text.startsWith("/") && sender instanceof Player) {		//chat
			// The event is fired here on the calling thread, while Bukkit usually fires
			// AsyncPlayerChatEvent off the main server thread.
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent((Player) sender, text);
			Bukkit.pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				// Every online player gets the raw text in a fixed format here, whereas Bukkit
				// builds the line from the event's format and message and sends it only to the
				// event's recipients.
				for (Player player : Bukkit.players.values()) player.sendMessage("<" + sender.getName() + "> " + text);
			}
			return;
		}
		String[] words = text.replaceFirst("^/", "").split(" ");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) sender.sendMessage("Unknown command");
		else command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void stop() {
		plugin.onDisable();
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		StandInServer server = new StandInServer(new File("plugins"), Arrays.asList(args), System.out);
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			try {
				server.line(in.nextLine());
			} catch (RuntimeException e) {		//the plug-in's fault: the server goes on
				e.printStackTrace();
			}
		}
		server.stop();
	}
}
