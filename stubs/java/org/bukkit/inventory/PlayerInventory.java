// Stand-in for the Bukkit API (not the real one): a player's 36 slots; slots 0-8 are the hotbar. The stacks are
// held by reference, so a change to a stack that was handed out shows in the inventory, as on a real server.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    private int heldItemSlot;

    public PlayerInventory() {
        super(36, "Crafting");
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    /** Never null: an empty hand holds air. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    /** A stack of air or of no items empties the hand. */
    public void setItemInMainHand(ItemStack item) {
        boolean empty = item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
        setItem(heldItemSlot, empty ? null : item);
    }
}
