/*
 * Builds the editor's start screen: a 36-slot chest with a gray pane border and one button for
 * each feature (rename, lore, enchantments, actions, attributes), plus a close button. The buttons
 * are plain items, identified only by their slot and look.
 */
package de.norvino.speedy.itemeditor.guis;

import de.norvino.speedy.itemeditor.utils.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class MainMenu {

    public static void openMainMenu(Player player) {
        // Four rows of 9 slots, titled in bold gold.
        Inventory inv = Bukkit.createInventory(null, 36, "§6§lItem Editor");

        // Fill border
        ItemBuilder border = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).setName(" ");
        for (int i = 0; i < 36; i++) {
            // The border covers the top row, the bottom row (27-35) and both side columns, leaving
            // slots 10-16 and 19-25 free.
            if (i < 9 || i >= 27 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, border.build());
            }
        }

        // Main menu buttons
        inv.setItem(10, new ItemBuilder(Material.NAME_TAG)
                .setName("§e§lRename Item")
                .setLore("§7Click to rename your item",
                        "§7Supports §x§f§f§0§0§0§0hex codes§7!")
                .build());

        // The buttons take the even slots 10 to 16 in the second row, and the attributes button is
        // centred below them in slot 22.
        inv.setItem(12, new ItemBuilder(Material.WRITABLE_BOOK)
                .setName("§b§lEdit Lore")
                .setLore("§7Click to add or edit lore")
                .build());

        inv.setItem(14, new ItemBuilder(Material.ENCHANTED_BOOK)
                .setName("§d§lEnchantments")
                .setLore("§7Click to add enchantments", "§7to your item!")
                .build());

        inv.setItem(16, new ItemBuilder(Material.COMMAND_BLOCK)
                .setName("§c§lActions")
                .setLore("§7Set item actions:",
                        "§7• Consumable",
                        "§7• Run Commands",
                        "§7• Healing")
                .build());

        inv.setItem(22, new ItemBuilder(Material.IRON_SWORD)
                .setName("§a§lAttributes")
                .setLore("§7Set player attribute modifiers",
                        "§7• Max Health, Attack Damage",
                        "§7• Movement Speed, Armor & more")
                .build());

        // Close button
        inv.setItem(31, new ItemBuilder(Material.BARRIER).setName("§c§lClose").build());

        // Opening replaces whatever inventory the player had open.
        player.openInventory(inv);
    }
}
