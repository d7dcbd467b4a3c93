// Stand-in for the Bukkit API: the colours the plugin uses, printed as colour codes.
package org.bukkit;

public enum ChatColor {
	DARK_PURPLE('5'), GRAY('7'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
