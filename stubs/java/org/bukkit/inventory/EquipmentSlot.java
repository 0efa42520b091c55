// Stand-in for the Bukkit API (not the real one): where an item is worn or held.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
