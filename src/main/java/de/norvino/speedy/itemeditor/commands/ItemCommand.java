/*
 * Handles /item after an itemeditor.use check. A first argument of reload, in any case, reloads
 * the config for any sender. Otherwise, a player whose main-hand item is not air gets MainMenu
 * opened. Tab completion offers only reload, only for the first argument and only to permitted
 * senders.
 */
package de.norvino.speedy.itemeditor.commands;

import de.norvino.speedy.itemeditor.ItemEditor;
import de.norvino.speedy.itemeditor.guis.MainMenu;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * /item opens the editor for the held item; /item reload reloads config.yml.
 */
public class ItemCommand implements CommandExecutor, TabCompleter {

    private final ItemEditor plugin;

    public ItemCommand(ItemEditor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("itemeditor.use")) {
            sender.sendMessage("§cYou don't have permission to use this command!");
            return true;
        }

        // Checked before the Player test, so the console can reload too. Extra arguments after
        // reload are ignored, and any other first argument falls through to opening the menu.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();
            sender.sendMessage("§aItemEditor configuration reloaded!");
            return true;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use this command!");
            return true;
        }

        Player player = (Player) sender;
        ItemStack item = player.getInventory().getItemInMainHand();
        // Air counts as an empty hand. Only the player is passed on to the menu, not this stack.
        if (item == null || item.getType() == Material.AIR) {
            player.sendMessage("§cYou must hold an item in your hand!");
            return true;
        }

        MainMenu.openMainMenu(player);
        // Every branch returns true, so Bukkit never prints the command's usage text.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // An empty argument also yields reload, since every string starts with the empty string.
        // ItemCommandTest expects reload for both "item" and "item re".
        if (args.length == 1 && sender.hasPermission("itemeditor.use") && "reload".startsWith(args[0].toLowerCase())) {
            completions.add("reload");
        }
        return completions;
    }
}
