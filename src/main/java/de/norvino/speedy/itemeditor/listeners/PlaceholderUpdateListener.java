/*
 * Rewrites an item's display name and lore from PlaceholderAPI templates stored in its persistent
 * data, parsed for the player holding it. The whole inventory is refreshed one second after join,
 * the newly selected item when the held slot changes, and the clicked item one tick after an
 * inventory click. Each entry point returns at once when PlaceholderAPI was absent at
 * construction, and all refreshes go through updateItemPlaceholders.
 */
package de.norvino.speedy.itemeditor.listeners;

import de.norvino.speedy.itemeditor.ItemEditor;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class PlaceholderUpdateListener implements Listener {

    private final ItemEditor plugin;
    private final boolean hasPlaceholderAPI;

    public PlaceholderUpdateListener(ItemEditor plugin) {
        this.plugin = plugin;
        this.hasPlaceholderAPI = Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!hasPlaceholderAPI) {
            return;
        }

        // 20 ticks is one second at the normal rate of 20 ticks per second.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            updatePlayerInventory(event.getPlayer());
        }, 20L); // Delay 20 ticks (1 second)
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (!hasPlaceholderAPI) {
            return;
        }

        Player player = event.getPlayer();
        // Reads the slot being switched to, because the event fires before the held slot changes.
        ItemStack item = player.getInventory().getItem(event.getNewSlot());

        if (item != null && item.hasItemMeta()) {
            updateItemPlaceholders(item, player);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!hasPlaceholderAPI) {
            return;
        }

        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getWhoClicked();
        ItemStack item = event.getCurrentItem();

        if (item != null && item.hasItemMeta()) {
            // Delay by 1 tick
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                updateItemPlaceholders(item, player);
            }, 1L);
        }
    }

    private void updatePlayerInventory(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.hasItemMeta()) {
                updateItemPlaceholders(item, player);
            }
        }
    }

    /**
     * Name and lore are rebuilt from the stored templates each time, so the templates, not the
     * visible text, are what persist. Meta is written back only when at least one template was
     * present.
     */
    private void updateItemPlaceholders(ItemStack item, Player player) {
        if (item == null || !item.hasItemMeta()) {
            return;
        }

        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        
        NamespacedKey nameKey = new NamespacedKey(plugin, "placeholder_name_template");
        NamespacedKey loreKey = new NamespacedKey(plugin, "placeholder_lore_template");

        boolean updated = false;

        // Update name
        if (pdc.has(nameKey, PersistentDataType.STRING)) {
            String template = pdc.get(nameKey, PersistentDataType.STRING);
            String parsed = PlaceholderAPI.setPlaceholders(player, template);
            meta.setDisplayName(parsed);
            updated = true;
        }

        // Update lore
        if (pdc.has(loreKey, PersistentDataType.STRING)) {
            String template = pdc.get(loreKey, PersistentDataType.STRING);
            // Lore templates separate lines with newline characters, so "a\nb" gives two lore
            // lines, each parsed on its own.
            String[] lines = template.split("\n");
            List<String> parsedLore = new ArrayList<>();

            for (String line : lines) {
                parsedLore.add(PlaceholderAPI.setPlaceholders(player, line));
            }

            meta.setLore(parsedLore);
            updated = true;
        }

        if (updated) {
            item.setItemMeta(meta);
        }
    }
}
