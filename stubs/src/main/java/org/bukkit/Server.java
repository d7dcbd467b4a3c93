// Stand-in for a Minecraft server: loads one plugin by its plugin.yml and takes console lines.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private Map<String, Map<String, String>> commands;
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
	private final Sender console = new Sender(null, true);
	private JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		Bukkit.server = new Server();
		Bukkit.server.run(new File(args[0]));
		System.exit(0);
	}

	void run(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() });
		Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
		commands = (Map<String, Map<String, String>>) yml.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.name = (String) yml.get("name");
		plugin.onEnable();
		new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) {
				queue.add(in.nextLine());
			}
			queue.add("stop");
		}).start();
		for (Object next; !"stop".equals(next = queue.take());) {
			try {
				if (next instanceof Runnable) {
					((Runnable) next).run();
				} else {
					console((String) next);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		plugin.onDisable();
	}

	void console(String line) throws Exception {
		String[] words = line.trim().split(" +", 3);
		if (words[0].equals("join")) {
			Sender player = new Sender(words[1], line.endsWith(" op"));
			online.put(words[1].toLowerCase(), player);
			PlayerJoinEvent event = new PlayerJoinEvent(player);
			for (Listener listener : listeners) {
				for (Method method : listener.getClass().getMethods()) {
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
						method.invoke(listener, event);
					}
				}
			}
		} else if (words[0].equals("as")) {
			command(getPlayer(words[1]), words[2]);
		} else {
			command(console, line);
		}
	}

	void command(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		String label = words[0].replaceFirst("^/", "");
		Map<String, String> command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + label);
		} else if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 1, words.length))) {
			// Sends the usage text exactly as plugin.yml gives it; Bukkit replaces <command> in it
			// with the label and also checks the command's permission before calling onCommand,
			// which this stub skips.
			sender.sendMessage(command.get("usage"));
		}
	}

	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long ticks) {
		CompletableFuture.delayedExecutor(ticks * 50, TimeUnit.MILLISECONDS).execute(() -> queue.add(task));
	}

	public Player getPlayer(String name) {
		return online.get(name.toLowerCase());
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return online.getOrDefault(name.toLowerCase(), new Sender(name, false));
	}

	public void broadcastMessage(String message) {
		console.sendMessage(message);
		for (Player player : online.values()) {
			player.sendMessage(message);
		}
	}

	class Sender implements Player {
		private final String name;
		private final boolean op;

		Sender(String name, boolean op) {
			this.name = name;
			this.op = op;
		}

		public String getName() {
			return name;
		}

		public Player getPlayer() {
			return online.containsValue(this) ? this : null;
		}

		public void sendMessage(String message) {
			System.out.println(name == null ? message : "[" + name + "] " + message);
		}

		public boolean hasPermission(String permission) {
			// Grants every permission exactly when the player joined with a trailing op, unlike
			// Bukkit, which checks each permission node.
			return op;
		}

		public void kickPlayer(String reason) {
			online.remove(name.toLowerCase());
			System.out.println(name + " was kicked: " + reason);
		}

		public void setBanned(boolean banned) {
			// Only prints, so nothing stops a banned name from joining again, unlike Bukkit, where
			// the name goes on the server's ban list.
			System.out.println(name + (banned ? " is banned" : " is no longer banned"));
		}
	}
}
