// Stand-in for the Bukkit API: a player who may be offline.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	void setBanned(boolean banned);

	Player getPlayer();
}
