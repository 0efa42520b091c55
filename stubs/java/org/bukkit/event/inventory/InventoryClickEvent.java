// Stand-in for the Bukkit API (not the real one): a player clicks a slot of the inventory they look at.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final Player whoClicked;
    private final InventoryView view;
    private final int slot;
    private final ClickType click;

    public InventoryClickEvent(Player whoClicked, InventoryView view, int slot, ClickType click) {
        this.whoClicked = whoClicked;
        this.view = view;
        this.slot = slot;
        this.click = click;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public InventoryView getView() {
        return view;
    }

    public ItemStack getCurrentItem() {
        return view.getTopInventory().getItem(slot);
    }

    public ClickType getClick() {
        return click;
    }

    public int getSlot() {
        return slot;
    }
}
