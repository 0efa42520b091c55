// Stand-in for the Bukkit API (not the real one): the inventory a player looks at, a menu above their own.
package org.bukkit.inventory;

public class InventoryView {

    private final Inventory topInventory;
    private final Inventory bottomInventory;

    public InventoryView(Inventory topInventory, Inventory bottomInventory) {
        this.topInventory = topInventory;
        this.bottomInventory = bottomInventory;
    }

    public Inventory getTopInventory() {
        return topInventory;
    }

    public Inventory getBottomInventory() {
        return bottomInventory;
    }

    public String getTitle() {
        return topInventory.getTitle();
    }
}
