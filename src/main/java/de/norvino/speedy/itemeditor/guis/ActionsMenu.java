/*
 * Builds and opens a six-row chest menu of item action settings: commands, heals and cooldowns for
 * each click side, plus consumable, hit mode, two message settings and three restriction toggles.
 * A red glass border is laid down first and the option items are placed afterward, so any option
 * on an edge slot, such as Back at 49 and No PvP at 52, replaces its border pane. Only the
 * hit-mode entry reflects the held item's stored state; every other entry shows fixed text.
 */
package de.norvino.speedy.itemeditor.guis;

import de.norvino.speedy.itemeditor.ItemEditor;
import de.norvino.speedy.itemeditor.utils.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ActionsMenu {

    public static void openActionsMenu(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§c§lItem Actions");

        ItemBuilder border = new ItemBuilder(Material.RED_STAINED_GLASS_PANE).setName(" ");
        for (int i = 0; i < 54; i++) {
            // A slot is on the border when it is in the top row (0 to 8), the bottom row (45 to
            // 53), the left column (index mod 9 is 0) or the right column (mod 9 is 8); for
            // example 18 is a left edge and 26 a right edge, while 20 is interior.
            if (i < 9 || i > 44 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, border.build());
            }
        }

        // Left-click settings stack in column 2 (slots 11, 20, 29) and right-click settings in
        // column 6 (15, 24, 33), so each row pairs the same setting for both click sides.
        inv.setItem(11, new ItemBuilder(Material.COMMAND_BLOCK)
                .setName("§6§lLeft Click: Commands")
                .setLore("§7Execute commands on LEFT click",
                        "§7or when hitting an entity",
                        "§7Click to manage command chain")
                .build());

        inv.setItem(20, new ItemBuilder(Material.GOLDEN_APPLE)
                .setName("§a§lLeft Click: Heal Self")
                .setLore("§7Heal yourself on LEFT click",
                        "§7Click to set heal amount")
                .build());

        inv.setItem(29, new ItemBuilder(Material.CLOCK)
                .setName("§e§lLeft Click: Cooldown")
                .setLore("§7Set cooldown for left click actions",
                        "§7Click to set cooldown in seconds")
                .build());

        inv.setItem(15, new ItemBuilder(Material.REPEATING_COMMAND_BLOCK)
                .setName("§6§lRight Click: Commands")
                .setLore("§7Execute commands on RIGHT click",
                        "§7Click to manage command chain")
                .build());

        inv.setItem(24, new ItemBuilder(Material.ENCHANTED_GOLDEN_APPLE)
                .setName("§a§lRight Click: Heal Target")
                .setLore("§7Heal targeted player on RIGHT click",
                        "§7Click to set heal amount")
                .build());

        inv.setItem(33, new ItemBuilder(Material.COMPASS)
                .setName("§e§lRight Click: Cooldown")
                .setLore("§7Set cooldown for right click actions",
                        "§7Click to set cooldown in seconds")
                .build());

        inv.setItem(28, new ItemBuilder(Material.APPLE)
            .setName("§e§lConsumable")
            .setLore("§7Item is consumed on use",
                "§7Click to toggle")
            .build());

        // Hit mode setting, read from the held item (default: both)
        ItemStack held = player.getInventory().getItemInMainHand();
        // Stays Unknown when the held item has no meta, which is the case for an empty main hand.
        String modeLore = "§7Mode: Unknown";
        if (held != null && held.hasItemMeta()) {
            org.bukkit.inventory.meta.ItemMeta meta = held.getItemMeta();
            org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
            // The key is namespaced to this plugin, so only a value stored under this plugin and
            // the name action_hit_mode is read.
            org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(ItemEditor.getInstance(), "action_hit_mode");
            // An item with meta but no stored mode reads as 2; 0 and 1 select their single-trigger
            // text, and any other number, such as 2 or 7, falls through to Both.
            int mode = pdc.getOrDefault(key, org.bukkit.persistence.PersistentDataType.INTEGER, 2);
            if (mode == 0) modeLore = "§bOnly on Hit (entity)";
            else if (mode == 1) modeLore = "§bOnly on Left Click (air/block)";
            else modeLore = "§bBoth (hit & left click)";
        }
        inv.setItem(30, new ItemBuilder(Material.DIAMOND_SWORD)
            .setName("§e§lHit Action Mode")
            .setLore("§7Cycle how left click actions trigger:", modeLore, "§7Click to change mode")
            .build());

        inv.setItem(31, new ItemBuilder(Material.WRITABLE_BOOK)
                .setName("§e§lCustom Action Message")
                .setLore("§7Set a custom message on action use",
                        "§7Or disable the message completely",
                        "§7Click to set message")
                .build());

        inv.setItem(32, new ItemBuilder(Material.PAPER)
                .setName("§c§lNo PvP Message")
                .setLore("§7Set a custom No PvP message",
                        "§7Or disable the message completely",
                        "§7Click to set message")
                .build());

        inv.setItem(34, new ItemBuilder(Material.BARRIER)
                .setName("§c§lNo Place")
                .setLore("§7Prevent placing this item", "§7Click to toggle")
                .build());

        inv.setItem(43, new ItemBuilder(Material.CRAFTING_TABLE)
                .setName("§c§lNo Craft")
                .setLore("§7Prevent crafting with this item", "§7Click to toggle")
                .build());

        inv.setItem(52, new ItemBuilder(Material.IRON_SWORD)
                .setName("§c§lNo PvP")
                .setLore("§7Prevent using item to attack players", "§7Click to toggle")
                .build());

        inv.setItem(49, new ItemBuilder(Material.ARROW)
                .setName("§c§lBack")
                .build());

        // Opening this inventory replaces whatever view the player currently has open.
        player.openInventory(inv);
    }
}
