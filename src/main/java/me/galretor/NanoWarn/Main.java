/*
 * A Bukkit plugin that keeps a warning count for each player in the plugin config, keyed by player
 * name, and raises the penalty with each /warn: a message, then a kick, then a kick with a ban.
 * onCommand handles four commands by name. /warn and /delwarn read the count, rewrite it and save
 * the config straight away; /checkwarnings only reads it, and /nanowarnreload re-reads the file.
 * The join listener reads the same entries and announces a player's count to the server.
 */
package me.galretor.NanoWarn;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin implements Listener {
	FileConfiguration config;
	File cfile;

	public void onEnable() {
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		
		getLogger().info("NanoWarn v1.2 by plugindev has been enabled!");

		cfile = new File(getDataFolder(), "config.yml");
		// Saving with defaults not copied writes the current config to disk, so config.yml exists
		// in the data folder from the first start.
		getConfig().options().copyDefaults(false);
		saveConfig();
	}

	public void onDisable() {
		getLogger().info("NanoWarn v1.2 by plugindev has been disabled!");
		saveConfig();
	}
	/**
	 * Players are added here on their third and fourth warnings. A delayed task removes a
	 * third-warning entry, and /delwarn removes a fourth-warning one.
	 */
	private ArrayList<Player> banned = new ArrayList<Player>();
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		String prefix = ChatColor.GRAY + "[" + ChatColor.RED + "NanoWarn"	+ ChatColor.GRAY + "] ";
		if (cmd.getName().equalsIgnoreCase("warn")) {
			if (!sender.hasPermission("NanoWarn.warn")) {
				sender.sendMessage(prefix + ChatColor.RED
						+ "You do not have permission for this Command!");
				return true;
			}

			// Needs a player name plus at least one word of reason.
			if (args.length < 2) {
				sender.sendMessage(prefix + "Usage: /Warn [Player] [Reason]");
				return true;
			}

			final Player target = Bukkit.getServer().getPlayer(args[0]);
			if (target == null) {
				sender.sendMessage(prefix + ChatColor.DARK_PURPLE + args[0]
						+ ChatColor.GRAY + " could not be found!");
				return true;
			} else {
				// Reason words are joined with a trailing space, e.g. args
				// ["Steve","spam","links"] give "spam links ".
				String msg = "";
				for (int i = 1; i < args.length; i++) {
					msg = msg + args[i] + " ";
				}
				// No entry under the name means the player has no warnings yet; this branch stores
				// 1 without kicking.
				Object level = getConfig().get(target.getName());
				if (level == null) {
					target.sendMessage(prefix + ChatColor.RED
							+ "You have been warned for: " + msg);
					sender.sendMessage(prefix
							+ ChatColor.DARK_PURPLE + target.getName()
							+ ChatColor.GRAY + " has been warned for: " + msg);
					getConfig().set(target.getName(), 1);
					saveConfig();
					return true;
				}

				// Counts written here are always ints. A non-numeric value edited into the file
				// makes parseInt throw NumberFormatException.
				int l = Integer.parseInt(level.toString());

				// Second warning: kick and store 2.
				if (l == 1) {
					target.kickPlayer(prefix + ChatColor.RED + "Warned: "
							+ msg);
					sender.sendMessage(prefix
							+ ChatColor.DARK_PURPLE + target.getName()
							+ ChatColor.GRAY + " has been warned for: " + msg);
					getConfig().set(target.getName(), 2);
					saveConfig();
					return true;
				}

				else if (l == 2) {
					// Third warning: the count is saved before the kick and ban, so it is already
					// 3 if the player rejoins.
					getConfig().set(target.getName(), 3);
					saveConfig();

					sender.sendMessage(prefix
							+ ChatColor.DARK_PURPLE + target.getName()
							+ ChatColor.GRAY + " has been warned for: " + msg);

					banned.add(target);
					target.kickPlayer(prefix + ChatColor.RED + "Warned: "
							+ msg);
					target.setBanned(true);

					// 600 ticks is 30 seconds at the normal 20 ticks per second, after which the
					// player is taken out of the list again.
					Bukkit.getServer().getScheduler()
							.scheduleSyncDelayedTask(this, new Runnable() {
								public void run() {
									banned.remove(target);
								}
							}, 600L);
					return true;
				} else if (l == 3) {
					// Fourth warning has no delayed removal. A count of 4 or more matches no
					// branch and falls through to return false.
					getConfig().set(target.getName(), 4);
					saveConfig();
					sender.sendMessage(prefix
								+ ChatColor.DARK_PURPLE + target.getName()
								+ ChatColor.GRAY + " Has been warned for: " + msg);
					banned.add(target);
					target.kickPlayer(prefix + ChatColor.RED + "Warned: "
							+ msg);
					target.setBanned(true);
					return true;
				}
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("Delwarn")) {
			if (!sender.hasPermission("NanoWarn.delwarn")) {
				sender.sendMessage(prefix + ChatColor.RED
						+ "You do not have permission for this Command!");
				return true;
			}

			// Only the number of arguments is checked. The second argument is never read, and each
			// call lowers the count by exactly one.
			if (args.length < 2) {
				sender.sendMessage(prefix + "Usage: /Delwarn [Player] [Amaount]");
				return true;
			}

			OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[0]);
			if (target == null) {
				sender.sendMessage(prefix + ChatColor.DARK_PURPLE
						+ args[0] + ChatColor.GRAY + " could not be found!");
				return true;
			} else {
				// Null when the player is offline, so the player messages below are guarded while
				// the count is still changed.
				Player player = target.getPlayer();
				Object level = getConfig().get(target.getName());

				if (level == null) {
					sender.sendMessage(prefix + ChatColor.DARK_PURPLE
							+ args[0] + ChatColor.GRAY + " Already has 0 Warnings!");
						return true;

				}

				int l = Integer.parseInt(level.toString());
				if (l == 1) {
					if (player != null) {
						player.sendMessage(prefix + "1 warning has been removed! You now have 0 warnings!");
					}
					sender.sendMessage(prefix + "Warning removed!");
					// Setting null deletes the key, so /warn and the join listener treat the
					// player as having no warnings.
					getConfig().set(target.getName(), null);
					saveConfig();
					return true;
				}
				
				if (l == 2) {
					if (player != null) {
						player.sendMessage(prefix + "1 warning has been removed! You now have 1 warnings!");
					}
					sender.sendMessage(prefix + "Warning removed!");
					getConfig().set(target.getName(), 1);
					saveConfig();
					return true;
				}
				
				if (l == 3) {
					if (player != null) {
						player.sendMessage(prefix + "1 warning has been removed! You now have 2 warnings!");
					}
					sender.sendMessage(prefix + "Warning removed!");
					getConfig().set(target.getName(), 2);
					saveConfig();
					return true;
				}
				
				if (l == 4) {
					if (player != null) {
						player.sendMessage(prefix + "1 warning has been removed! You now have 3 warnings!");
					}
					sender.sendMessage(prefix + "Warning removed!");
					getConfig().set(target.getName(), 3);
					saveConfig();

					// Only this branch clears the ban flag. Lowering a count of 3 leaves the ban
					// as it was.
					target.setBanned(false);
					banned.remove(target);
					return true;
				}
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("checkwarnings")) {
			if (sender.hasPermission("NanoWarn.check")) {

				// Exactly one argument, the player name, is accepted.
				if (args.length > 1) {
					sender.sendMessage(prefix + "Usage: /CheckWarnings [Player]");
					return true;
				}
				
				if (args.length == 0) {
					sender.sendMessage(prefix + "Usage: /CheckWarnings [Player]");
					return true;
				}

				// Only online players can be checked, unlike /delwarn.
				Player target = Bukkit.getServer().getPlayer(args[0]);

				if (target == null) {
					sender.sendMessage(prefix + "Player " + args[0]
							+ " is not online!");
					return true;
				}
				// getInt gives 0 for a missing key, so "no entry" and 0 both take the no-warnings
				// branch.
				int warnings = getConfig().getInt(target.getName());

				if (warnings > 0) {
					sender.sendMessage(prefix + ChatColor.RED
							+ target.getName() + ChatColor.GRAY + " has " + ChatColor.RED + warnings
							+ ChatColor.GRAY + " warning(s)!");
					return true;
				} else {
					sender.sendMessage(prefix + ChatColor.RED
							+ target.getName() + ChatColor.GRAY + " has no warnings!");
					return true;
				}
			} else {
				sender.sendMessage(prefix + ChatColor.RED
						+ "You do not have permission to check other players warnings!");
				return true;
			}

		}
		if (cmd.getName().equalsIgnoreCase("nanowarnreload")) {
			if (sender.hasPermission("NanoWarn.reload")) {
				// Re-reads config.yml from disk. Every count change is saved at once, so no
				// in-memory counts are lost.
				reloadConfig();
				sender.sendMessage(prefix + ChatColor.GREEN + "Reloaded NanoWarn!");
				return true;
			} else {
				sender.sendMessage(prefix + ChatColor.RED
						+ "You do not have permission for this command!");
				return true;
			}

		}
		// Reached for unknown commands and for counts that no branch handles, and Bukkit then
		// shows the command's usage text.
		return false;
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		String prefix = ChatColor.GRAY + "[" + ChatColor.RED + "NanoWarn"	+ ChatColor.GRAY + "] ";
		Player player = e.getPlayer();
		Object level = getConfig().get(player.getName());
		// Players without any warnings have no entry in the config
		if (level == null) {
			return;
		}
		// Same parse as in /warn, so a non-numeric entry throws here on join.
		int l = Integer.parseInt(level.toString());
		if (l > 0) {			
			Bukkit.getServer().broadcastMessage(prefix
					+ ChatColor.RED + player.getName() + ChatColor.GRAY + " has "
					+ ChatColor.RED + l + ChatColor.GRAY + " warning(s)!");			
		}
		
	}
	
}
