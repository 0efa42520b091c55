// Stand-in for the Bukkit API (not the real one): an item's name, lore, enchantments, flags, attribute modifiers
// and persistent data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final Map<Attribute, List<AttributeModifier>> modifiers = new LinkedHashMap<>();
    private final PersistentDataContainer container = new PersistentDataContainer();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lines) {
        lore = lines == null ? null : new ArrayList<>(lines);
    }

    /** Beyond the enchantment's maximum level only when ignoreLevelRestriction is true. */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Only the maximum level is checked here; Bukkit also rejects a level below the
        // enchantment's start level, and returns false when that same level was already set.
        if (!ignoreLevelRestriction && level > enchantment.getMaxLevel()) return false;
        enchants.put(enchantment, level);
        return true;
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Arrays.asList(itemFlags));
    }

    public boolean hasAttributeModifiers() {
        return !modifiers.isEmpty();
    }

    /** The modifiers of one attribute, or null when it has none. */
    public Collection<AttributeModifier> getAttributeModifiers(Attribute attribute) {
        List<AttributeModifier> list = modifiers.get(attribute);
        return list == null ? null : new ArrayList<>(list);
    }

    /**
     * With no modifiers this gives an empty map; Bukkit gives null, and an immutable Multimap
     * rather than a map of lists.
     */
    public Map<Attribute, List<AttributeModifier>> getAttributeModifiers() {
        Map<Attribute, List<AttributeModifier>> copy = new LinkedHashMap<>();
        modifiers.forEach((attribute, list) -> copy.put(attribute, new ArrayList<>(list)));
        return copy;
    }

    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        // A modifier that is already present is added again here; Bukkit throws
        // IllegalArgumentException when a modifier with the same id is already applied.
        modifiers.computeIfAbsent(attribute, key -> new ArrayList<>()).add(modifier);
        return true;
    }

    public boolean removeAttributeModifier(Attribute attribute) {
        return modifiers.remove(attribute) != null;
    }

    public boolean removeAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        List<AttributeModifier> list = modifiers.get(attribute);
        if (list == null || !list.remove(modifier)) return false;
        if (list.isEmpty()) modifiers.remove(attribute);
        return true;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants.putAll(enchants);
        copy.flags.addAll(flags);
        copy.modifiers.putAll(getAttributeModifiers());
        copy.container.putAll(container);
        return copy;
    }
}
