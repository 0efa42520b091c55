/*
 * Shows, in a 54-slot chest view, the commands stored on the player's main-hand item for either
 * left or right click. The commands are read from one string in the item's persistent data
 * container under a click-specific key. That string is split into entries and laid out as blocks
 * in the inner slots, with add and back buttons placed on the bottom row.
 */
package de.norvino.speedy.itemeditor.guis;

import de.norvino.speedy.itemeditor.ItemEditor;
import de.norvino.speedy.itemeditor.utils.ItemBuilder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Menu for managing commands triggered on left/right click
 */
public class CommandsMenu {

    /**
     * Open the commands menu for left or right click
     *
     * @param player      The player
     * @param isLeftClick True for left click commands, false for right click
     */
    public static void openCommandsMenu(Player player, boolean isLeftClick) {
        String clickType = isLeftClick ? "Left" : "Right";
        String color = isLeftClick ? "§6" : "§e";
        // The title colour and the border pane (orange for left, yellow for right) are what tell
        // the two variants apart.
        Inventory inv = Bukkit.createInventory(null, 54, color + "§l" + clickType + " Click Commands");

        // Fill border
        Material borderMaterial = isLeftClick ? Material.ORANGE_STAINED_GLASS_PANE : Material.YELLOW_STAINED_GLASS_PANE;
        ItemBuilder border = new ItemBuilder(borderMaterial).setName(" ");
        for (int i = 0; i < 54; i++) {
            if (i < 9 || i > 44 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, border.build());
            }
        }

        // Load commands from held item
        ItemStack item = player.getInventory().getItemInMainHand();
        List<String> commands = new ArrayList<>();

        if (item != null && item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            // Left and right click use separate keys, so each variant reads only its own command
            // list.
            NamespacedKey key = new NamespacedKey(ItemEditor.getInstance(),
                    isLeftClick ? "action_leftclick_commands" : "action_rightclick_commands");

            if (pdc.has(key, PersistentDataType.STRING)) {
                String commandsString = pdc.get(key, PersistentDataType.STRING);
                if (commandsString != null && !commandsString.isEmpty()) {
                    // Entries are separated by the literal "|||": "say a|||say b" gives two
                    // commands, and split drops any trailing empty entries.
                    String[] parts = commandsString.split("\\|\\|\\|");
                    for (String cmd : parts) {
                        commands.add(cmd);
                    }
                }
            }
        }

        // Display commands
        int slot = 10;
        // The cap of 28 matches the inner slots. The two skips jump from the last column to the
        // second slot of the next row, so after 16 the slot goes 17, 18, then 19.
        for (int i = 0; i < commands.size() && i < 28; i++) {
            if (slot % 9 == 8) slot++;
            if (slot % 9 == 0) slot++;
            // Guards against reaching the bottom border row.
            if (slot >= 45) break;

            inv.setItem(slot, createCommandBlock(i, commands.get(i), isLeftClick));
            slot++;
        }

        // Add new command button
        Material addButtonMaterial = isLeftClick ? Material.COMMAND_BLOCK : Material.CHAIN_COMMAND_BLOCK;
        inv.setItem(49, new ItemBuilder(addButtonMaterial)
                .setName("§a§lAdd Command")
                .setLore("§7Click to add a new command", "§7to the chain")
                .build());

        // Back button
        inv.setItem(48, new ItemBuilder(Material.ARROW).setName("§c§lBack").build());

        player.openInventory(inv);
    }

    /**
     * Names count from "Command 1", so the shown number is the list index plus one.
     */
    private static ItemStack createCommandBlock(int index, String command, boolean isLeftClick) {
        Material material = isLeftClick ? Material.COMMAND_BLOCK : Material.REPEATING_COMMAND_BLOCK;
        String displayCommand = command;

        // Truncate long commands
        if (displayCommand.length() > 40) {
            // Commands longer than 40 characters are cut to 37 characters plus "...", so the shown
            // text is exactly 40.
            displayCommand = displayCommand.substring(0, 37) + "...";
        }

        return new ItemBuilder(material)
                .setName("§e§lCommand " + (index + 1))
                .setLore(
                        "§7Command: §f" + displayCommand,
                        "",
                        "§aLeft Click: §7Edit this command",
                        "§cRight Click: §7Delete this command")
                .build();
    }
}
