// Stand-in for the Bukkit server API: a player known by name, online or not.
package org.bukkit;

public class OfflinePlayer {

	private final String name;

	public OfflinePlayer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {		//a Player is the OfflinePlayer of the same name
		return o instanceof OfflinePlayer && ((OfflinePlayer) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
