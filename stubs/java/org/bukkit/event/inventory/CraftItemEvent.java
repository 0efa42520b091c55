// Stand-in for the Bukkit API (not the real one): a player takes the result of a crafting grid.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;

public class CraftItemEvent extends Event {

    private final CraftingInventory inventory;

    public CraftItemEvent(CraftingInventory inventory) {
        this.inventory = inventory;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }
}
