/*
 * Builds the enchantment picker as paged 54-slot chest inventories and a 27-slot level chooser for
 * a single enchantment. Two flags, computed once when the class loads by parsing the Bukkit
 * version, decide whether a fourth page exists and which buttons it holds. Each page repeats one
 * layout: a purple pane border, enchantment buttons in the inner rows, arrows in slots 48 and 50
 * to move between pages, and a back arrow in slot 49. Every enchantment button and the level menu
 * read the enchantment's own maximum level, so the shown limits follow the server's values.
 */
package de.norvino.speedy.itemeditor.guis;

import de.norvino.speedy.itemeditor.utils.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;

/**
 * Menu for adding enchantments to items with custom level support
 */
public class EnchantmentMenu {

    /**
     * True when the server reports 1.21.0 or later; this raises the page count from 3 to 4 and
     * adds the next-page arrow on page 3.
     */
    private static final boolean IS_1_21_OR_HIGHER;
    /**
     * True from 1.21.11 on; this decides whether page 4 also offers the Lunge button.
     */
    private static final boolean IS_1_21_11_OR_HIGHER;

    // Initialize version checks at class load time
    static {
        // Both flags are evaluated once, in this static block; if the version cannot be parsed,
        // both stay false and the menu shows three pages.
        IS_1_21_OR_HIGHER = isVersionAtLeast(1, 21, 0);
        IS_1_21_11_OR_HIGHER = isVersionAtLeast(1, 21, 11);
    }

    /**
     * Compares the running version with a target version, one part at a time. For example,
     * "1.21.4" checked against 1.21.11: major and minor are equal, so the result is 4 >= 11, which
     * is false.
     */
    private static boolean isVersionAtLeast(int targetMajor, int targetMinor, int targetPatch) {
        String version = Bukkit.getBukkitVersion();
        try {
            // Everything after the first hyphen is dropped, and the rest is split on dots, so
            // "1.20.6-R0.1" gives the parts 1, 20 and 6.
            String[] mainParts = version.split("-")[0].split("\\.");
            
            // Non-digits are stripped from each part, and missing parts count as 0, so "1.21" is
            // treated as 1.21.0; a part with no digits at all makes parseInt throw, and the catch
            // then returns false.
            int major = mainParts.length > 0 ? Integer.parseInt(mainParts[0].replaceAll("\\D+", "")) : 0;
            int minor = mainParts.length > 1 ? Integer.parseInt(mainParts[1].replaceAll("\\D+", "")) : 0;
            int patch = mainParts.length > 2 ? Integer.parseInt(mainParts[2].replaceAll("\\D+", "")) : 0;
            
            // The first part that differs decides the result; only when major and minor are both
            // equal does the patch number matter.
            if (major != targetMajor) return major > targetMajor;
            if (minor != targetMinor) return minor > targetMinor;
            return patch >= targetPatch;
        } catch (Exception e) {
            // On parsing error, assume older version
            return false;
        }
    }

    /**
     * Opens page 1.
     */
    public static void openEnchantmentMenu(Player player) {
        openEnchantmentMenu(player, 1);
    }

    /**
     * Builds and shows one page; any page other than 1 to 4, or page 4 on a pre-1.21 server, shows
     * only the border and the back button.
     */
    public static void openEnchantmentMenu(Player player, int page) {
        // Check server version to determine max pages
        int totalPages = IS_1_21_OR_HIGHER ? 4 : 3;
        
        // Six rows of 9 slots; the title carries the page count, e.g. "(Page 2/4)".
        Inventory inv = Bukkit.createInventory(null, 54, "§d§lEnchantments §7(Page " + page + "/" + totalPages + ")");

        // Fill border
        ItemBuilder border = new ItemBuilder(Material.PURPLE_STAINED_GLASS_PANE).setName(" ");
        // Fills the top row (0-8), the bottom row (45-53), and the left and right columns (i % 9
        // of 0 or 8), leaving the 28 inner slots free.
        for (int i = 0; i < 54; i++) {
            if (i < 9 || i > 44 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, border.build());
            }
        }

        // Buttons sit in rows that start at slots 10, 19 and 28, seven to a row, within the
        // border.
        if (page == 1) {
            // Page 1: Armor, tools & melee weapons
            addEnchantmentButton(inv, 10, Enchantment.PROTECTION_ENVIRONMENTAL, "Protection", Material.IRON_CHESTPLATE);
            addEnchantmentButton(inv, 11, Enchantment.DAMAGE_ALL, "Sharpness", Material.IRON_SWORD);
            addEnchantmentButton(inv, 12, Enchantment.DIG_SPEED, "Efficiency", Material.IRON_PICKAXE);
            addEnchantmentButton(inv, 13, Enchantment.DURABILITY, "Unbreaking", Material.ANVIL);
            addEnchantmentButton(inv, 14, Enchantment.MENDING, "Mending", Material.ENCHANTED_BOOK);
            addEnchantmentButton(inv, 15, Enchantment.LOOT_BONUS_BLOCKS, "Fortune", Material.DIAMOND);
            addEnchantmentButton(inv, 16, Enchantment.SILK_TOUCH, "Silk Touch", Material.COBWEB);

            addEnchantmentButton(inv, 19, Enchantment.PROTECTION_FIRE, "Fire Protection", Material.GOLDEN_CHESTPLATE);
            addEnchantmentButton(inv, 20, Enchantment.PROTECTION_EXPLOSIONS, "Blast Protection", Material.CHAINMAIL_CHESTPLATE);
            addEnchantmentButton(inv, 21, Enchantment.PROTECTION_PROJECTILE, "Projectile Protection", Material.LEATHER_CHESTPLATE);
            addEnchantmentButton(inv, 22, Enchantment.THORNS, "Thorns", Material.CACTUS);
            addEnchantmentButton(inv, 23, Enchantment.WATER_WORKER, "Aqua Affinity", Material.WATER_BUCKET);
            addEnchantmentButton(inv, 24, Enchantment.OXYGEN, "Respiration", Material.GLASS_BOTTLE);
            addEnchantmentButton(inv, 25, Enchantment.DEPTH_STRIDER, "Depth Strider", Material.FISHING_ROD);

            addEnchantmentButton(inv, 28, Enchantment.DAMAGE_UNDEAD, "Smite", Material.GOLDEN_SWORD);
            addEnchantmentButton(inv, 29, Enchantment.DAMAGE_ARTHROPODS, "Bane of Arthropods", Material.SPIDER_EYE);
            addEnchantmentButton(inv, 30, Enchantment.KNOCKBACK, "Knockback", Material.PISTON);
            addEnchantmentButton(inv, 31, Enchantment.FIRE_ASPECT, "Fire Aspect", Material.BLAZE_POWDER);
            addEnchantmentButton(inv, 32, Enchantment.LOOT_BONUS_MOBS, "Looting", Material.EMERALD);
            addEnchantmentButton(inv, 33, Enchantment.SWEEPING_EDGE, "Sweeping Edge", Material.IRON_SWORD);

            // Slot 50 always means "next page"; page 1 has no previous arrow in slot 48.
            inv.setItem(50, new ItemBuilder(Material.SPECTRAL_ARROW).setName("§a§lNext Page").setLore("§7Go to page 2").build());
        } else if (page == 2) {
            // Page 2: Ranged weapons, fishing, trident & movement
            addEnchantmentButton(inv, 10, Enchantment.ARROW_DAMAGE, "Power", Material.BOW);
            addEnchantmentButton(inv, 11, Enchantment.ARROW_KNOCKBACK, "Punch", Material.ARROW);
            addEnchantmentButton(inv, 12, Enchantment.ARROW_FIRE, "Flame", Material.FIRE_CHARGE);
            addEnchantmentButton(inv, 13, Enchantment.ARROW_INFINITE, "Infinity", Material.SPECTRAL_ARROW);
            addEnchantmentButton(inv, 14, Enchantment.PIERCING, "Piercing", Material.CROSSBOW);
            addEnchantmentButton(inv, 15, Enchantment.QUICK_CHARGE, "Quick Charge", Material.CROSSBOW);
            addEnchantmentButton(inv, 16, Enchantment.MULTISHOT, "Multishot", Material.FIREWORK_ROCKET);

            addEnchantmentButton(inv, 19, Enchantment.LUCK, "Luck of the Sea", Material.FISHING_ROD);
            addEnchantmentButton(inv, 20, Enchantment.LURE, "Lure", Material.FISHING_ROD);
            addEnchantmentButton(inv, 21, Enchantment.LOYALTY, "Loyalty", Material.TRIDENT);
            addEnchantmentButton(inv, 22, Enchantment.IMPALING, "Impaling", Material.TRIDENT);
            addEnchantmentButton(inv, 23, Enchantment.RIPTIDE, "Riptide", Material.TRIDENT);
            addEnchantmentButton(inv, 24, Enchantment.CHANNELING, "Channeling", Material.TRIDENT);

            addEnchantmentButton(inv, 28, Enchantment.FROST_WALKER, "Frost Walker", Material.ICE);
            addEnchantmentButton(inv, 29, Enchantment.SOUL_SPEED, "Soul Speed", Material.SOUL_SAND);
            addEnchantmentButton(inv, 30, Enchantment.SWIFT_SNEAK, "Swift Sneak", Material.SCULK);

            // Page 2 is the only page with both arrows, so slots 48 and 50 point to pages 1 and 3.
            inv.setItem(48, new ItemBuilder(Material.SPECTRAL_ARROW).setName("§c§lPrevious Page").setLore("§7Go to page 1").build());
            inv.setItem(50, new ItemBuilder(Material.SPECTRAL_ARROW).setName("§a§lNext Page").setLore("§7Go to page 3").build());
        } else if (page == 3) {
            // Page 3: Curses
            addEnchantmentButton(inv, 10, Enchantment.VANISHING_CURSE, "Curse of Vanishing", Material.GLASS);
            addEnchantmentButton(inv, 11, Enchantment.BINDING_CURSE, "Curse of Binding", Material.CHAIN);

            inv.setItem(48, new ItemBuilder(Material.SPECTRAL_ARROW).setName("§c§lPrevious Page").setLore("§7Go to page 2").build());
            // Without 1.21, page 3 has no next arrow, which matches totalPages being 3.
            if (IS_1_21_OR_HIGHER) {
                inv.setItem(50, new ItemBuilder(Material.SPECTRAL_ARROW).setName("§a§lNext Page").setLore("§7Go to page 4 (1.21+ Enchantments)").build());
            }
        } else if (page == 4 && IS_1_21_OR_HIGHER) {
            // Page 4: 1.21+ Specific Enchantments (only available if server supports it)
            try {
                // The lookup is by name, and getByName returns null for an unknown name; the null
                // check then leaves slot 10 empty.
                Enchantment breach = Enchantment.getByName("BREACH");
                if (breach != null) {
                    Material icon = Material.IRON_AXE;
                    try {
                        // Material.valueOf throws for a name the server does not know; the catch
                        // keeps the iron axe already set.
                        icon = Material.valueOf("MACE");
                    } catch (Exception e) {
                        // Fallback to iron axe if MACE doesn't exist
                    }
                    addEnchantmentButton(inv, 10, breach, "Breach", icon);
                }
            } catch (Exception e) {
                // Enchantment doesn't exist in this version
            }

            try {
                // Same pattern for slot 11: the button is shown only if the name resolves, with an
                // icon fallback.
                Enchantment density = Enchantment.getByName("DENSITY");
                if (density != null) {
                    Material icon = Material.IRON_AXE;
                    try {
                        icon = Material.valueOf("MACE");
                    } catch (Exception e) {
                    }
                    addEnchantmentButton(inv, 11, density, "Density", icon);
                }
            } catch (Exception e) {
                // Enchantment doesn't exist in this version
            }

            try {
                // Same pattern for slot 12, with a feather as the fallback icon.
                Enchantment windBurst = Enchantment.getByName("WIND_BURST");
                if (windBurst != null) {
                    Material icon = Material.FEATHER;
                    try {
                        icon = Material.valueOf("WIND_CHARGE");
                    } catch (Exception e) {
                    }
                    addEnchantmentButton(inv, 12, windBurst, "Wind Burst", icon);
                }
            } catch (Exception e) {
                // Enchantment doesn't exist in this version
            }

            // 1.21.11+ Specific Enchantments
            if (IS_1_21_11_OR_HIGHER) {
                // Checked only when the 1.21.11 flag is set; slot 13 stays empty otherwise.
                try {
                    Enchantment lunge = Enchantment.getByName("LUNGE");
                    if (lunge != null) {
                        Material icon = Material.IRON_AXE;
                        try {
                            icon = Material.valueOf("IRON_SPEAR");
                        } catch (Exception e) {
                            // Fallback to iron axe if IRON_SPEAR doesn't exist
                        }
                        addEnchantmentButton(inv, 13, lunge, "Lunge", icon);
                    }
                } catch (Exception e) {
                    // Enchantment doesn't exist in this version
                }
            }

            // Page 4 is the last page, so it gets only a previous arrow.
            inv.setItem(48, new ItemBuilder(Material.SPECTRAL_ARROW).setName("§c§lPrevious Page").setLore("§7Go to page 3").build());
        }

        // The back arrow goes into slot 49 on every page, including out-of-range pages.
        inv.setItem(49, new ItemBuilder(Material.ARROW).setName("§c§lBack to Main Menu").build());

        player.openInventory(inv);
    }

    /**
     * The lore reads getMaxLevel from the enchantment itself, and HIDE_ATTRIBUTES keeps the icon's
     * own attribute lines, such as a sword's damage, out of the tooltip.
     */
    private static void addEnchantmentButton(Inventory inv, int slot, Enchantment enchant, String name, Material icon) {
        inv.setItem(slot, new ItemBuilder(icon)
                .setName("§e" + name)
                .setLore("§7Click to add " + name, "§7Max Level: §b" + enchant.getMaxLevel())
                .addItemFlag(ItemFlag.HIDE_ATTRIBUTES)
                .build());
    }

    /**
     * Shows one bottle for each standard level, plus a nether star for a custom level and a back
     * arrow; the enchantment is passed in, not read from the player's item.
     */
    public static void openLevelMenu(Player player, Enchantment enchantment, String enchantName) {
        Inventory inv = Bukkit.createInventory(null, 27, "§d" + enchantName + " §7Level");

        // Bottles are made for levels 1 to min(maxLevel, 10); a maximum of 5 gives 5 bottles, and
        // a maximum of 0 gives none.
        int maxLevel = enchantment.getMaxLevel();

        // Add level buttons
        for (int i = 1; i <= Math.min(maxLevel, 10); i++) {
            // Level i goes into slot 9 + i, so levels 1 to 8 fill slots 10 to 17, and levels 9 and
            // 10 wrap to slots 18 and 19 in the bottom row.
            inv.setItem(9 + i, new ItemBuilder(Material.EXPERIENCE_BOTTLE)
                    .setName("§eLevel " + i)
                    .setLore("§7Click to apply " + enchantName + " " + i)
                    .build());
        }

        // Custom level button
        inv.setItem(25, new ItemBuilder(Material.NETHER_STAR)
                .setName("§6§lCustom Level")
                .setLore("§7Enter a custom enchantment level",
                        "§7§oAllows levels beyond the normal maximum!",
                        "§7Current Max: §b" + enchantment.getMaxLevel(),
                        "§7Custom Limit: §e255")
                .build());

        // Slot 22 is the bottom-row centre; the custom-level star sits in slot 25.
        inv.setItem(22, new ItemBuilder(Material.ARROW).setName("§c§lBack").build());

        player.openInventory(inv);
    }
}
