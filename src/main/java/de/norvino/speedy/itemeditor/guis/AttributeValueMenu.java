/*
 * Builds a six-row menu for setting one attribute modifier on the player's held item for one
 * chosen equipment slot. openAttributeValueMenu takes the heading and icon from
 * AttributesMenu.ATTRIBUTES, reads the held item's current amount for the slot through
 * getCurrentValueForSlot, lays out the slot selector from SLOT_DEFS, and places the values from
 * getPresets at PRESET_SLOTS. The selected slot arrives as a parameter and is written into the
 * info, preset and remove lore, so each opening shows the view for a single slot.
 */
package de.norvino.speedy.itemeditor.guis;

import de.norvino.speedy.itemeditor.utils.ItemBuilder;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AttributeValueMenu {

    // Inventory position + EquipmentSlot + display name + display material
    public static final Object[][] SLOT_DEFS = {
        { 19, EquipmentSlot.HAND,     "§e§lMain Hand",  Material.IRON_SWORD      },
        { 20, EquipmentSlot.OFF_HAND, "§7§lOff Hand",   Material.SHIELD          },
        { 21, EquipmentSlot.HEAD,     "§b§lHelmet",     Material.IRON_HELMET     },
        { 22, EquipmentSlot.CHEST,    "§6§lChestplate", Material.IRON_CHESTPLATE },
        { 23, EquipmentSlot.LEGS,     "§d§lLeggings",   Material.IRON_LEGGINGS   },
        { 24, EquipmentSlot.FEET,     "§a§lBoots",      Material.IRON_BOOTS      },
    };

    // Preset numeric values — shown as a row of clickable items
    private static final int[] PRESET_SLOTS = { 28, 29, 30, 31, 32, 33, 34 };

    /**
     * Expects a non-null attribute and selectedSlot, since both are dereferenced: attribute.name()
     * in getPresets and selectedSlot.name() in the lore.
     */
    public static void openAttributeValueMenu(Player player, Attribute attribute, EquipmentSlot selectedSlot) {
        Inventory inv = Bukkit.createInventory(null, 54, "§a§lSet Attribute");

        // Border
        ItemBuilder border = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).setName(" ");
        for (int i = 0; i < 54; i++) {
            // Same edge rule as the actions menu, drawn with gray panes: top row, bottom row from
            // 45, and the columns where the index mod 9 is 0 or 8; the back arrow at 49 later
            // overwrites its pane.
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, border.build());
            }
        }

        // Attribute display name + material from ATTRIBUTES table
        String attrName = "§a§lAttribute";
        // The generic name and this book icon remain when no ATTRIBUTES row matches the attribute.
        Material attrMat = Material.BOOK;
        for (Object[] row : AttributesMenu.ATTRIBUTES) {
            // Rows are compared by identity and the scan stops at the first match, taking the
            // display name from column 1 and the material from column 2.
            if (row[0] == attribute) {
                attrName = (String) row[1];
                attrMat  = (Material) row[2];
                break;
            }
        }

        // Current value for the selected slot
        String currentForSlot = getCurrentValueForSlot(player, attribute, selectedSlot);

        // Info item at slot 13
        inv.setItem(13, new ItemBuilder(attrMat)
                .setName(attrName)
                .setLore("§71. Select an equipment slot below",
                        "§72. Choose a preset or enter a custom value",
                        "",
                        "§7Slot: §e" + selectedSlot.name(),
                        "§7Current value: " + currentForSlot)
                .build());

        // Slot selector row — the active slot's item glows
        for (Object[] def : SLOT_DEFS) {
            int pos = (int) def[0];
            EquipmentSlot slot = (EquipmentSlot) def[1];
            String sName = (String) def[2];
            Material sMat = (Material) def[3];

            // One of the six slot items is marked when selectedSlot appears in SLOT_DEFS; a slot
            // not listed there leaves all six unmarked.
            boolean selected = slot == selectedSlot;
            ItemStack slotItem = new ItemBuilder(sMat)
                    .setName(sName)
                    .setLore(selected ? "§a▶ Selected" : "§7Click to select")
                    .build();
            if (selected) {
                // Glow effect via enchant + flag
                ItemMeta m = slotItem.getItemMeta();
                // The level-1 Luck enchant serves only to make the icon glow, with true allowing
                // it regardless of level limits; HIDE_ENCHANTS keeps it out of the tooltip.
                m.addEnchant(org.bukkit.enchantments.Enchantment.LUCK, 1, true);
                m.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_ENCHANTS);
                slotItem.setItemMeta(m);
            }
            inv.setItem(pos, slotItem);
        }

        // Preset row — each preset value as a lime-green glass pane
        double[] presets = getPresets(attribute);
        // Bounded by both arrays, so at most seven presets are shown; every list from getPresets
        // has exactly seven values, filling slots 28 to 34 in order.
        for (int i = 0; i < presets.length && i < PRESET_SLOTS.length; i++) {
            double v = presets[i];
            // Whole numbers print without a decimal part, so 4.0 shows as 4 and 60000000.0 as
            // 60000000 instead of 6.0E7, while 4.5 stays 4.5.
            String valStr = (v == (long) v) ? String.valueOf((long) v) : String.valueOf(v);
            inv.setItem(PRESET_SLOTS[i], new ItemBuilder(Material.LIME_STAINED_GLASS_PANE)
                    .setName("§a§l" + valStr)
                    .setLore("§7Click to apply §a" + valStr,
                            "§7to slot §e" + selectedSlot.name())
                    .build());
        }

        // Custom value — chat input
        inv.setItem(37, new ItemBuilder(Material.WRITABLE_BOOK)
                .setName("§f§lCustom Value")
                .setLore("§7Click, then type a number in chat")
                .build());

        // Remove from selected slot
        inv.setItem(39, new ItemBuilder(Material.BARRIER)
                .setName("§c§lRemove from Slot")
                .setLore("§7Removes this attribute modifier",
                        "§7for slot §e" + selectedSlot.name())
                .build());

        // Back
        inv.setItem(49, new ItemBuilder(Material.ARROW)
                .setName("§c§lBack")
                .setLore("§7Return to attributes menu")
                .build());

        player.openInventory(inv);
    }

    /**
     * Returns a color-coded string for the info lore: the amount of the first modifier for this
     * attribute whose slot equals the given one, or None when the item lacks meta, has no
     * modifiers, has none for this attribute or none for that slot; further modifiers on the same
     * slot are neither summed nor shown.
     */
    private static String getCurrentValueForSlot(Player player, Attribute attribute, EquipmentSlot slot) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (!held.hasItemMeta()) return "§7None";
        ItemMeta meta = held.getItemMeta();
        if (!meta.hasAttributeModifiers()) return "§7None";
        Collection<AttributeModifier> mods = meta.getAttributeModifiers(attribute);
        if (mods == null) return "§7None";
        for (AttributeModifier mod : mods) {
            if (mod.getSlot() == slot) {
                double v = mod.getAmount();
                // Uses the same whole-number formatting as the preset labels, so an amount of 2.0
                // reads as 2.
                return "§a" + ((v == (long) v) ? String.valueOf((long) v) : String.valueOf(v));
            }
        }
        return "§7None";
    }

    // Returns 7 preset values for each attribute
    private static double[] getPresets(Attribute attribute) {
        // Matches on the constant's name string, so any attribute whose name is not listed gets
        // the default list from 1 to 100.
        switch (attribute.name()) {
            // Values fill slots 28 to 34 in array order, so lists ending in a low, zero or
            // negative value show it last; max health, for example, puts 10 in slot 28 and 1 in
            // slot 34.
            case "GENERIC_ARMOR":                       return new double[]{2, 4, 6, 8, 12, 20, 30};
            case "GENERIC_ARMOR_TOUGHNESS":             return new double[]{1, 2, 4, 6, 10, 15, 20};
            case "GENERIC_ATTACK_DAMAGE":               return new double[]{1, 2, 3, 5, 7, 10, 20};
            case "GENERIC_ATTACK_SPEED":                return new double[]{0.5, 1, 2, 4, 8, 16, 64};
            // The two knockback-resistance names share one list because the first case falls
            // through to the second.
            case "GENERIC_EXPLOSION_KNOCKBACK_RESISTANCE":
            case "GENERIC_KNOCKBACK_RESISTANCE":        return new double[]{0.1, 0.25, 0.5, 0.75, 1, 0, -1};
            case "GENERIC_MAX_HEALTH":                  return new double[]{10, 20, 40, 60, 100, 200, 1};
            case "GENERIC_FOLLOW_RANGE":                return new double[]{16, 32, 48, 64, 100, 8, 4};
            case "GENERIC_MOVEMENT_SPEED":              return new double[]{0.05, 0.1, 0.15, 0.2, 0.3, 0.5, 1.0};
            case "GENERIC_FLYING_SPEED":                return new double[]{0.1, 0.2, 0.4, 0.8, 1.5, 3, 0.05};
            case "GENERIC_SCALE":                       return new double[]{0.5, 0.75, 1, 1.5, 2, 3, 5};
            case "GENERIC_GRAVITY":                     return new double[]{0.04, 0.06, 0.08, 0.1, 0, -0.04, -0.08};
            case "GENERIC_STEP_HEIGHT":                 return new double[]{0.5, 0.6, 1, 1.5, 2, 3, 0};
            case "GENERIC_BURNING_TIME":                return new double[]{0.5, 0.75, 1, 1.5, 2, 5, 0};
            case "GENERIC_MAX_ABSORPTION":              return new double[]{2, 4, 8, 16, 32, 64, 0};
            case "GENERIC_LUCK":                        return new double[]{1, 5, 10, 50, 100, -5, -10};
            case "PLAYER_BLOCK_INTERACTION_RANGE":      return new double[]{2, 3, 4.5, 6, 8, 12, 1};
            case "PLAYER_ENTITY_INTERACTION_RANGE":     return new double[]{1.5, 2, 3, 4, 6, 10, 0.5};
            case "PLAYER_BLOCK_BREAK_SPEED":            return new double[]{0.5, 1, 1.5, 2, 3, 5, 10};
            case "PLAYER_MINING_EFFICIENCY":            return new double[]{1, 2, 5, 10, 20, 50, 0};
            case "PLAYER_SNEAKING_SPEED":               return new double[]{0.1, 0.15, 0.2, 0.3, 0.5, 0.75, 1};
            case "PLAYER_SWEEPING_DAMAGE_RATIO":        return new double[]{0.1, 0.25, 0.5, 0.75, 1, 0, 2};
            case "PLAYER_SUBMERGED_MINING_SPEED":       return new double[]{0.05, 0.1, 0.2, 0.3, 0.5, 1, 0};
            case "WAYPOINT_RECEIVE_RANGE":
            case "WAYPOINT_TRANSMIT_RANGE":             return new double[]{0, 32, 64, 128, 256, 1000, 60000000};
            case "CAMERA_DISTANCE":                     return new double[]{2, 4, 8, 16, 32, 64, 128};
            default:                                    return new double[]{1, 2, 5, 10, 20, 50, 100};
        }
    }
}
