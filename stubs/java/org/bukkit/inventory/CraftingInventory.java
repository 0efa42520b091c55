// Stand-in for the Bukkit API (not the real one): a crafting grid.
package org.bukkit.inventory;

public class CraftingInventory extends Inventory {

    public CraftingInventory() {
        super(9, "Crafting");
    }

    public ItemStack[] getMatrix() {
        return getContents();
    }
}
