// Stand-in for the Bukkit server (not the real one): holds the plug-in manager, the scheduler, the console,
// one world and the plug-ins' commands, and prints every line that players and the console see.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final PrintStream out;
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final ItemFactory itemFactory = new ItemFactory();
    private final World world = new World();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Plug-in data folders go under pluginsFolder; the new server becomes the one that Bukkit answers for. */
    public Server(PrintStream out, File pluginsFolder) {
        this.out = out;
        this.pluginManager = new PluginManager(this, pluginsFolder);
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.println(line);
    }

    /** A line of the console and the plug-ins' log. */
    public void log(String message) {
        print("[console] " + message);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public ItemFactory getItemFactory() {
        return itemFactory;
    }

    public World getWorld() {
        return world;
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a command line (without the slash); the console's own commands are printed as [dispatch]. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == console) print("[dispatch] " + commandLine);
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            if (sender != console) sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            log("Unhandled exception executing command '" + commandLine + "': " + e);
        }
        return true;
    }

    /** Completions for the last word of a command line; a line of one word completes its first argument. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) return List.of();
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[]{""};
        return command.tabComplete(sender, words[0], args);
    }
}
