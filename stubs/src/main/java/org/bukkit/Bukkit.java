// Stand-in for the Bukkit server API: the server's players and plugin manager, set by StandInServer.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Bukkit {

	static final Map<String, Player> players = new LinkedHashMap<String, Player>();		//online players by lower-case name
	static PluginManager pluginManager;

	public static Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		Player online = getPlayer(name);
		return online != null ? online : new OfflinePlayer(name);
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}
}
