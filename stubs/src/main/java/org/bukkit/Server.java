/*
 * Unlike Bukkit's Server interface, this class is a console host. Each line names its sender, and
 * a player joins the first time a line names them. The main loop runs console lines and scheduled
 * tasks one at a time from the scheduler queue.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Paper server, not Minecraft: a console host that loads the plugins in
 * ./plugins, runs console lines and scheduled tasks on one main thread and prints what players get.
 */
public class Server {

    final Map<String, Player> players = new LinkedHashMap<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> permissions = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = new CommandSender("CONSOLE");
    private final File pluginsFolder;
    private boolean running = true;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        Server server = new Server(new File("plugins"));
        File[] jars = server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
            server.load(loader.findResource("plugin.yml").openStream(), loader);
        }
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line;
                    server.scheduler.runTask(null, () -> server.console(command));
                }
            } catch (IOException ignored) {
                // end of input
            }
            server.scheduler.runTask(null, () -> server.console("stop"));
        });
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            try {
                server.scheduler.tasks.take().run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        System.exit(0);
    }

    /**
     * Loads a plugin as a server does: reads its plugin.yml, creates its main class and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(InputStream pluginYml, ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(pluginYml);
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name));
        ((Map<String, Object>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(command -> commands.put(command, new PluginCommand()));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((permission, node) -> permissions.put(permission, node.getOrDefault("default", "op")));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Runs one console line: "[player] /command args", "tab player /command args", "op player" or "stop".
     */
    public void console(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "" -> { }
            case "stop" -> {
                plugins.forEach(JavaPlugin::onDisable);
                running = false;
            }
            case "op" -> player(words[1]).setOp(true);
            case "tab" -> System.out.println("[tab] " + run(player(words[1]), words[2], true));
            default -> run(line.startsWith("/") ? console : player(words[0]), line, false);
        }
    }

    private Object run(CommandSender sender, String line, boolean tab) {
        String[] args = line.substring(line.indexOf('/') + 1).split(" ", -1);
        PluginCommand command = commands.get(args[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + args[0]);
            return null;
        }
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        return tab ? command.tabComplete(sender, args[0], rest) : command.execute(sender, args[0], rest);
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, joined -> new Player(joined, permissions));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void broadcast(Component message) {
        players.values().forEach(player -> player.sendMessage(message));
    }
}
