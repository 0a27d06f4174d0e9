// Stand-in for the Bukkit server API: an online player; what it receives is printed as [name] message.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {

	private final boolean op;
	private final PrintStream out;

	public Player(String name, boolean op, PrintStream out) {
		super(name);
		this.op = op;
		this.out = out;
	}

	public void sendMessage(String message) {
		out.println("[" + getName() + "] " + message);
	}

	/**
	 * Bukkit, unlike this, honours plugin.yml permission defaults.
	 */
	public boolean hasPermission(String permission) {		//operators have every permission, others none
		return op;
	}
}
