// Stand-in for the Bukkit API (not the real one): an online player; what they are told is printed as [NAME] text.
// An op holds every permission, anyone else none. The maximum health is 20 plus the max-health modifiers of the
// held item for the hand.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private double health = 20.0;
    private boolean op;
    private InventoryView openInventory;

    public Player(Server server, String name, Location location) {
        super(location);
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("Player:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory, this.inventory);
        server.print("[" + name + "] opens " + inventory.getTitle());
        return openInventory;
    }

    /** The open chest menu, or null when the player sees only their own inventory. */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public void closeInventory() {
        if (openInventory != null) {
            openInventory = null;
            server.print("[" + name + "] closes inventory");
        }
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    /** Health above a lowered maximum falls to it, as on a real server. */
    public double getHealth() {
        return Math.min(health, getMaxHealth());
    }

    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", but was " + health);
        }
        this.health = health;
    }

    public double getMaxHealth() {
        double max = 20.0;
        ItemStack held = inventory.getItemInMainHand();
        Collection<AttributeModifier> modifiers = held.hasItemMeta()
                ? held.getItemMeta().getAttributeModifiers(Attribute.GENERIC_MAX_HEALTH) : null;
        if (modifiers != null) {
            for (AttributeModifier modifier : modifiers) {
                if (modifier.getSlot() == EquipmentSlot.HAND) max += modifier.getAmount();
            }
        }
        return max;
    }
}
