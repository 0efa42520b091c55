/*
 * Builds a paged 54-slot chest view that lists the item attributes the running server supports,
 * each with the modifiers already on the player's main-hand item. At class load, the version flags
 * are computed from the Bukkit version string. buildAttributeList then merges the base table with
 * each newer table whose flag is set, resolving names through the Attribute and Material enums and
 * dropping names the server lacks. openAttributesMenu reads that shared ATTRIBUTES list, clamps
 * the requested page, fills the 28 inner slots and adds the border, navigation and back items.
 */
package de.norvino.speedy.itemeditor.guis;

import de.norvino.speedy.itemeditor.utils.ItemBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AttributesMenu {

    // ── Version detection ────────────────────────────────────────────────────────
    public static final boolean IS_1_20_5_OR_HIGHER = isVersionAtLeast(1, 20, 5);
    /**
     * These flags must stay declared above ATTRIBUTES, because static fields initialize in textual
     * order; if they were below it, buildAttributeList would read them as false and leave out
     * every newer table.
     */
    public static final boolean IS_1_21_OR_HIGHER = isVersionAtLeast(1, 21, 0);
    public static final boolean IS_1_21_6_OR_HIGHER = isVersionAtLeast(1, 21, 6);

    /**
     * Compares the numeric major, minor and patch segments of the server version with the target,
     * deciding on the first segment that differs. For a target of (1, 21, 0), a server whose minor
     * segment is 20 returns false at the minor check and never looks at the patch. Any parse
     * failure, such as a non-numeric first segment or fewer than two segments, lands in the catch
     * and reports false, so the extra tables are skipped.
     */
    private static boolean isVersionAtLeast(int major, int minor, int patch) {
        try {
            String version = Bukkit.getBukkitVersion();
            // Split on dots and hyphens
            String[] parts = version.split("[.\\-]");
            int maj = Integer.parseInt(parts[0]);
            int min = Integer.parseInt(parts[1]);
            // patch segment may be missing, in which case the next segment is not a number
            int pat = parts.length > 2 && parts[2].matches("\\d+") ? Integer.parseInt(parts[2]) : 0;

            if (maj != major) return maj > major;
            if (min != minor) return min > minor;
            return pat >= patch;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Must equal the length of ITEM_SLOTS, because openAttributesMenu indexes ITEM_SLOTS[i -
     * start] up to ITEMS_PER_PAGE - 1.
     */
    private static final int ITEMS_PER_PAGE = 28;

    /**
     * The four middle rows without their first and last column, which are exactly the slots the
     * border loop leaves empty.
     */
    private static final int[] ITEM_SLOTS = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43
    };

    // ── Base attributes ──────────────────────────────────────────────────────────
    private static final String[][] BASE_ATTRIBUTES = {
            {"GENERIC_MAX_HEALTH", "§c§lMax Health", "APPLE", "§7Modifies maximum health", "§7Default: 20.0"},
            {"GENERIC_ATTACK_DAMAGE", "§6§lAttack Damage", "IRON_SWORD", "§7Adds to melee attack damage", "§7Default: 1.0"},
            {"GENERIC_ATTACK_SPEED", "§e§lAttack Speed", "WOODEN_AXE", "§7Modifies swing / attack speed", "§7Default: 4.0"},
            {"GENERIC_MOVEMENT_SPEED", "§a§lMovement Speed", "SUGAR", "§7Modifies walking speed", "§7Default: 0.1"},
            {"GENERIC_ARMOR", "§b§lArmor", "IRON_CHESTPLATE", "§7Adds armor defense points", "§7Range: 0–30"},
            {"GENERIC_ARMOR_TOUGHNESS", "§3§lArmor Toughness", "DIAMOND_CHESTPLATE", "§7Reduces armor damage penetration", "§7Range: 0–20"},
            {"GENERIC_KNOCKBACK_RESISTANCE", "§8§lKnockback Resistance", "PISTON", "§7Reduces knockback received", "§7Range: 0–1"},
            {"GENERIC_LUCK", "§d§lLuck", "RABBIT_FOOT", "§7Affects loot-table luck", "§7Range: ±1024"},
            {"GENERIC_FOLLOW_RANGE", "§7§lFollow Range", "COMPASS", "§7How far mobs track / follow", "§7Default: 32.0"},
            {"GENERIC_FLYING_SPEED", "§f§lFlying Speed", "ELYTRA", "§7Modifies flying speed", "§7Default: 0.4"},
    };

    // ── 1.20.5+ additions ────────────────────────────────────────────────────────
    private static final String[][] ATTRIBUTES_1_20_5 = {
            {"GENERIC_MAX_ABSORPTION", "§e§lMax Absorption", "GOLDEN_APPLE", "§7Modifies max absorption hearts", "§7Default: 0.0"},
            {"GENERIC_SCALE", "§a§lScale / Size", "MAGMA_CREAM", "§7Scales entity size (hitbox + model)", "§7Default: 1.0"},
            {"GENERIC_STEP_HEIGHT", "§6§lStep Height", "GRASS_BLOCK", "§7Blocks climbed without jumping", "§7Default: 0.6"},
            {"GENERIC_GRAVITY", "§9§lGravity", "SAND", "§7Vertical gravity strength (neg = up)", "§7Default: 0.08"},
            {"PLAYER_BLOCK_BREAK_SPEED", "§7§lBlock Break Speed", "IRON_PICKAXE", "§7Multiplier for block breaking speed", "§7Default: 1.0"},
            {"PLAYER_BLOCK_INTERACTION_RANGE", "§b§lBlock Interaction Range", "STICK", "§7Reach distance for blocks", "§7Default: 4.5"},
            {"PLAYER_ENTITY_INTERACTION_RANGE", "§c§lEntity Interaction Range", "FISHING_ROD", "§7Reach distance for entities", "§7Default: 3.0"},
    };

    // ── 1.21 additions ───────────────────────────────────────────────────────────
    private static final String[][] ATTRIBUTES_1_21 = {
            {"GENERIC_BURNING_TIME", "§4§lBurning Time", "FLINT_AND_STEEL", "§7Multiplier for burn duration", "§7Default: 1.0"},
            {"GENERIC_EXPLOSION_KNOCKBACK_RESISTANCE", "§8§lExplosion KB Resist.", "SHIELD", "§7Reduces explosion knockback", "§7Range: 0–1"},
            {"PLAYER_MINING_EFFICIENCY", "§6§lMining Efficiency", "GOLDEN_PICKAXE", "§7Bonus block-break speed when on ground", "§7Default: 0.0"},
            {"PLAYER_SNEAKING_SPEED", "§7§lSneaking Speed", "LEATHER_BOOTS", "§7Multiplier for sneaking movement", "§7Default: 0.3"},
            {"PLAYER_SUBMERGED_MINING_SPEED", "§1§lSubmerged Mining Speed", "HEART_OF_THE_SEA", "§7Mining speed factor when submerged", "§7Default: 0.2"},
            {"PLAYER_SWEEPING_DAMAGE_RATIO", "§f§lSweeeping Damage Ratio", "GOLDEN_SWORD", "§7Portion of damage dealt to sweep targets", "§7Default: 0.0"},
    };

    // ── 1.21.6 additions ─────────────────────────────────────────────────────────
    private static final String[][] ATTRIBUTES_1_21_6 = {
            {"CAMERA_DISTANCE", "§b§lCamera Distance", "SPYGLASS", "§7Third-person camera distance", "§7Default: 4.0"},
            {"WAYPOINT_TRANSMIT_RANGE", "§a§lWaypoint Transmit Range", "COMPASS", "§7How far this entity is broadcast", "§7Default: 0.0"},
            {"WAYPOINT_RECEIVE_RANGE", "§e§lWaypoint Receive Range", "RECOVERY_COMPASS", "§7How far waypoints are received", "§7Default: 0.0"},
    };

    // ── Build the full attribute list ────────────────────────────────────────────
    @SuppressWarnings("deprecation")
    public static final List<Object[]> ATTRIBUTES = buildAttributeList();

    /**
     * Table order is display order: base entries come first, then each version group in turn, so
     * on newer servers the later groups move toward later pages.
     */
    private static List<Object[]> buildAttributeList() {
        List<Object[]> list = new ArrayList<>();
        addAttributes(list, BASE_ATTRIBUTES);
        if (IS_1_20_5_OR_HIGHER) addAttributes(list, ATTRIBUTES_1_20_5);
        if (IS_1_21_OR_HIGHER) addAttributes(list, ATTRIBUTES_1_21);
        if (IS_1_21_6_OR_HIGHER) addAttributes(list, ATTRIBUTES_1_21_6);
        return list;
    }

    /**
     * Each definition row is {enum name, display name, material name, description, default or
     * range}. It becomes an Object[] of {Attribute, name, Material, description, default}, whose
     * positions and types openAttributesMenu casts back out.
     */
    private static void addAttributes(List<Object[]> list, String[][] defs) {
        for (String[] def : defs) {
            try {
                // An unknown name makes valueOf throw IllegalArgumentException, and the catch
                // skips only that row, so the list can be shorter than the tables.
                @SuppressWarnings("deprecation")
                Attribute attr = Attribute.valueOf(def[0]);
                Material mat = safeMaterial(def[2]);
                list.add(new Object[]{attr, def[1], mat, def[3], def[4]});
            } catch (IllegalArgumentException ignored) {
                // Attribute not present in this server version — skip silently.
            }
        }
    }

    /**
     * Unlike an unknown attribute, an unknown material does not drop the row; the entry is kept
     * and shown with a book icon.
     */
    private static Material safeMaterial(String name) {
        try {
            return Material.valueOf(name);
        } catch (IllegalArgumentException e) {
            return Material.BOOK; // safe fallback for any missing material
        }
    }

    // ── GUI ──────────────────────────────────────────────────────────────────────
    public static void openAttributesMenu(Player player) {
        openAttributesMenu(player, 1);
    }

    @SuppressWarnings("deprecation")
    public static void openAttributesMenu(Player player, int page) {
        int totalItems = ATTRIBUTES.size();
        // The page count rounds up and never drops below 1, so an empty list still gives one page;
        // with all 26 table rows resolved, 26 / 28 rounds up to 1 page.
        int totalPages = Math.max(1, (int) Math.ceil((double) totalItems / ITEMS_PER_PAGE));
        // Out-of-range requests are clamped, for example page 0 becomes 1 and page 5 of 1 becomes
        // 1, so start below is never negative.
        page = Math.max(1, Math.min(page, totalPages));

        Inventory inv = Bukkit.createInventory(null, 54, "§a§lAttributes §7(Page " + page + "/" + totalPages + ")");

        ItemBuilder border = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).setName(" ");
        for (int i = 0; i < 54; i++) {
            // Fills the top and bottom rows and the first and last columns; slots 45, 49 and 53
            // may be overwritten later by navigation and back items.
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) inv.setItem(i, border.build());
        }

        ItemStack heldItem = player.getInventory().getItemInMainHand();
        // With no meta there are no modifiers to read, so every entry keeps "§7None" as its
        // current value.
        ItemMeta heldMeta = heldItem.hasItemMeta() ? heldItem.getItemMeta() : null;

        // For example, page 2 covers list indexes 28 to 55, with end capped at the list size.
        int start = (page - 1) * ITEMS_PER_PAGE;
        int end = Math.min(start + ITEMS_PER_PAGE, totalItems);

        for (int i = start; i < end; i++) {
            Object[] row = ATTRIBUTES.get(i);
            Attribute attr = (Attribute) row[0];
            String name = (String) row[1];
            Material mat = (Material) row[2];
            String desc = (String) row[3];
            String defV = (String) row[4];

            String currentValue = "§7None";
            if (heldMeta != null && heldMeta.hasAttributeModifiers()) {
                // Joins every modifier for this attribute with commas, each shown as amount and
                // equipment slot, using "ANY" when the modifier has no slot.
                Collection<AttributeModifier> mods = heldMeta.getAttributeModifiers(attr);
                if (mods != null && !mods.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (AttributeModifier mod : mods) {
                        if (sb.length() > 0) sb.append("§7, ");
                        String slotName = mod.getSlot() != null ? mod.getSlot().name() : "ANY";
                        // Keep integer display clean (no trailing ".0")
                        double val = mod.getAmount();
                        // Whole amounts lose the decimal part: 2.0 shows as "2", while 0.5 stays
                        // "0.5".
                        String valStr = (val == (long) val) ? String.valueOf((long) val) : String.valueOf(val);
                        sb.append("§a").append(valStr).append(" §7(").append(slotName).append(")");
                    }
                    currentValue = sb.toString();
                }
            }

            // i - start maps the list index to a position from 0 to 27 on the current page.
            inv.setItem(ITEM_SLOTS[i - start], new ItemBuilder(mat)
                    .setName(name)
                    .setLore(
                            desc, defV, "",
                            "§7Current: " + currentValue, "",
                            "§eLeft-click §7to set / edit",
                            "§cRight-click §7to remove all"
                    )
                    .build());
        }

        // The previous and next arrows appear only when such a page exists; otherwise slots 45 and
        // 53 keep their border pane.
        if (page > 1) {
            inv.setItem(45, new ItemBuilder(Material.ARROW)
                    .setName("§e§lPrevious Page")
                    .setLore("§7Go to page " + (page - 1))
                    .build());
        }
        if (page < totalPages) {
            inv.setItem(53, new ItemBuilder(Material.ARROW)
                    .setName("§e§lNext Page")
                    .setLore("§7Go to page " + (page + 1))
                    .build());
        }

        // Slot 49 sits in the bottom border row, so the back item replaces a pane there on every
        // page.
        inv.setItem(49, new ItemBuilder(Material.BARRIER).setName("§c§lBack").setLore("§7Return to main menu").build());

        player.openInventory(inv);
    }
}
