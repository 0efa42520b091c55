// Stand-in for the Bukkit API (not the real one): an attribute modifier that applies in one equipment slot.
// Its name and operation are accepted and not kept, as nothing reads them.
package org.bukkit.attribute;

import java.util.UUID;

import org.bukkit.inventory.EquipmentSlot;

public class AttributeModifier {

    public enum Operation {
        ADD_NUMBER
    }

    private final UUID uuid;
    private final double amount;
    private final EquipmentSlot slot;

    public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlot slot) {
        this.uuid = uuid;
        this.amount = amount;
        this.slot = slot;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public double getAmount() {
        return amount;
    }

    public EquipmentSlot getSlot() {
        return slot;
    }
}
