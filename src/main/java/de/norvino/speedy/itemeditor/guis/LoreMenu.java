/*
 * Shows the lore of the item in the player's main hand as a 54-slot chest: one paper per lore line
 * inside a cyan pane border, plus an add button and a back button. The lore is read once when the
 * menu opens, so changes made later are not shown until it is opened again.
 */
package de.norvino.speedy.itemeditor.guis;

import de.norvino.speedy.itemeditor.utils.ItemBuilder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LoreMenu {

    /**
     * Builds the inventory fresh on each call from the held item's current lore.
     */
    public static void openLoreMenu(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§b§lEdit Lore");

        // Fill border
        ItemBuilder border = new ItemBuilder(Material.CYAN_STAINED_GLASS_PANE).setName(" ");
        for (int i = 0; i < 54; i++) {
            if (i < 9 || i > 44 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, border.build());
            }
        }

        // Get current lore
        ItemStack item = player.getInventory().getItemInMainHand();
        // Starts empty, so an item with no meta or no lore shows no paper items.
        List<String> lore = new ArrayList<>();
        if (item != null && item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasLore()) {
                // Replaces the empty list only when the meta reports lore.
                lore = meta.getLore();
            }
        }

        // Display lore (up to 28 lines: slots 10-16, 19-25, 28-34, 37-43)
        int slot = 10;
        // Lines after the 28th are not shown; 28 is the number of inner slots.
        for (int i = 0; i < lore.size() && i < 28; i++) {
            // Skip border slots
            if (slot % 9 == 8) slot++;
            // Both checks run in order, so after slot 16 the counter goes 17 to 18 to 19, which
            // skips the right and then the left border column.
            if (slot % 9 == 0) slot++;
            // Stops before the bottom border row.
            if (slot >= 45) break;

            // Passes the list index, so the item names count from 1 while the lore is 0-based.
            inv.setItem(slot, createLorePaper(i, lore.get(i)));
            slot++;
        }

        // Add lore button
        inv.setItem(49, new ItemBuilder(Material.NETHER_STAR)
                .setName("§a§lAdd Lore Line")
                .setLore("§7Click to add a new lore line", "§7to your item")
                .build());

        // Slot 48 is the back button, and slot 49 holds the add button.
        inv.setItem(48, new ItemBuilder(Material.ARROW).setName("§c§lBack").build());

        player.openInventory(inv);
    }

    /**
     * Builds a paper item whose name is the 1-based line number and whose lore quotes the line,
     * with the left- and right-click hints.
     */
    private static ItemStack createLorePaper(int lineIndex, String loreLine) {
        return new ItemBuilder(Material.PAPER)
                .setName("§e§lLore Line " + (lineIndex + 1))
                .setLore("§7Current: " + loreLine,
                        "",
                        "§aLeft Click: §7Edit this line",
                        "§cRight Click: §7Delete this line")
                .build();
    }
}
