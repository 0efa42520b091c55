/*
 * Cancels block placement, crafting and player hits when the item involved has a true boolean
 * under action_noplace, action_nocraft or action_nopvp in its persistent data container. All three
 * handlers ask hasFlag. hasFlag builds the key in the plugin's namespace and reads a missing
 * stack, missing meta or an absent key as false. For hits, only the attacker's main hand is
 * checked. After cancelling, the attacker gets either the item's own message or one built from
 * config.
 */
package de.norvino.speedy.itemeditor.listeners;

import de.norvino.speedy.itemeditor.ItemEditor;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * Enforces the no place, no craft and no PvP flags that the Item Actions menu toggles.
 */
public class ItemRestrictionListener implements Listener {

    private final ItemEditor plugin;

    public ItemRestrictionListener(ItemEditor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (hasFlag(event.getItemInHand(), "action_noplace")) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        // One flagged stack anywhere in the grid blocks the craft. Empty grid slots may be null,
        // which hasFlag turns into false.
        for (ItemStack ingredient : event.getInventory().getMatrix()) {
            if (hasFlag(ingredient, "action_nocraft")) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler
    public void onPlayerHit(EntityDamageByEntityEvent event) {
        // Only player-on-player hits are checked. A projectile or mob as damager passes untouched.
        if (!(event.getDamager() instanceof Player) || !(event.getEntity() instanceof Player)) {
            return;
        }

        Player attacker = (Player) event.getDamager();
        ItemStack item = attacker.getInventory().getItemInMainHand();
        if (!hasFlag(item, "action_nopvp")) {
            return;
        }

        event.setCancelled(true);
        // The custom message is stored already translated; "NONE" sends nothing.
        String message = item.getItemMeta().getPersistentDataContainer()
                .get(new NamespacedKey(plugin, "action_nopvp_message"), PersistentDataType.STRING);
        // With no per-item message, the config prefix and messages.nopvp-blocked are joined and
        // their &-codes translated. This is read on every hit, so /item reload takes effect at
        // once, as ItemCommandTest shows.
        if (message == null) {
            message = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.prefix", "")
                    + plugin.getConfig().getString("messages.nopvp-blocked", "nopvp-blocked"));
        }
        if (!message.equals("NONE")) {
            attacker.sendMessage(message);
        }
    }

    /**
     * hasItemMeta is tested before getItemMeta is read, and getOrDefault makes an absent key read
     * as false.
     */
    private boolean hasFlag(ItemStack item, String keyName) {
        return item != null && item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer()
                .getOrDefault(new NamespacedKey(plugin, keyName), PersistentDataType.BOOLEAN, false);
    }
}
