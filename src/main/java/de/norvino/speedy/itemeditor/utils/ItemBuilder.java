/*
 * Collects a display name, lore lines and item flags on one ItemMeta, then applies that meta to
 * each new stack that build() creates of the same material.
 */
package de.norvino.speedy.itemeditor.utils;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Chained builder for menu items. build() returns a new stack each call, so one builder can fill
 * many slots.
 */
public class ItemBuilder {

    private final Material material;
    /**
     * Filled in by the setters and applied in build(). setLore replaces earlier lore rather than
     * appending, and addItemFlag adds to earlier flags.
     */
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.material = material;
        // Taken from a throwaway stack so the meta's type matches the material.
        this.meta = new ItemStack(material).getItemMeta();
    }

    public ItemBuilder setName(String name) {
        meta.setDisplayName(name);
        return this;
    }

    public ItemBuilder setLore(String... lore) {
        meta.setLore(Arrays.asList(lore));
        return this;
    }

    public ItemBuilder addItemFlag(ItemFlag flag) {
        meta.addItemFlags(flag);
        return this;
    }

    public ItemStack build() {
        ItemStack item = new ItemStack(material);
        item.setItemMeta(meta);
        return item;
    }
}
