/*
 * Routes clicks in the item editor's chest menus to handlers that edit the item in the clicking
 * player's main hand or open the next menu. onInventoryClick recognises a menu only by its view
 * title, cancels the click, and picks a handler by title; each handler then acts on the clicked
 * icon's material, display name or slot index. Edits go through the held item's ItemMeta, which is
 * written back with setItemMeta before the stack is set in the main hand again. Steps that need
 * free text close the menu, print a prompt and store a ChatMode in the plugin's awaiting-input
 * map, with the line, command index, side or attribute in other plugin maps. The enchantment
 * picked in the list is held per player in this listener until a level is chosen or the player
 * goes back.
 */
package de.norvino.speedy.itemeditor.listeners;

import de.norvino.speedy.itemeditor.ItemEditor;
import de.norvino.speedy.itemeditor.guis.ActionsMenu;
import de.norvino.speedy.itemeditor.guis.AttributeValueMenu;
import de.norvino.speedy.itemeditor.guis.AttributesMenu;
import de.norvino.speedy.itemeditor.guis.CommandsMenu;
import de.norvino.speedy.itemeditor.guis.EnchantmentMenu;
import de.norvino.speedy.itemeditor.guis.LoreMenu;
import de.norvino.speedy.itemeditor.guis.MainMenu;
import de.norvino.speedy.itemeditor.guis.RenameMenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryListener implements Listener {

    private final ItemEditor plugin;
    /**
     * Enchantment picked in the enchantment list, kept per Player object until the level menu
     * applies a level, its back button is used, or clearPlayerEnchantment runs. It is written and
     * removed together with selectedEnchantmentName.
     */
    private final Map<Player, Enchantment> selectedEnchantment = new HashMap<>();
    /**
     * Plain enchantment name with its colour code removed, used only to show the enchantment in
     * the custom-level chat prompt.
     */
    private final Map<Player, String> selectedEnchantmentName = new HashMap<>();

    public InventoryListener(ItemEditor plugin) {
        this.plugin = plugin;
    }

    /**
     * Entry point for every inventory click on the server; it only acts on views whose title
     * matches one of the editor menus.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players carry the editing state kept in the plugin maps, so clicks by any other
        // HumanEntity are left alone and not cancelled.
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player player = (Player) event.getWhoClicked();

        // Menus are told apart only by this title, so each string below must match exactly what
        // the menu classes use when they open their inventory.
        String title = event.getView().getTitle();

        // The startsWith tests cover titles with a suffix, such as paged enchantment and attribute
        // titles, and the contains test matches any title holding the level marker anywhere.
        boolean isOurInventory = title.equals("§6§lItem Editor") ||
                title.equals("§b§lEdit Lore") ||
                title.equals("§d§lEnchantments") ||
                title.startsWith("§d§lEnchantments") ||
                title.contains("§7Level") ||
                title.equals("§c§lItem Actions") ||
                title.equals("§6§lLeft Click Commands") ||
                title.equals("§e§lRight Click Commands") ||
                title.startsWith("§a§lAttributes") ||
                title.equals("§a§lSet Attribute");

        // A view with any other title is left to the game untouched, so normal chests and other
        // plugins' menus still work.
        if (!isOurInventory) return;

        // The click is cancelled for the whole view before any other check. Nothing can be taken
        // from or put into an editor menu, and clicks on empty slots are blocked too. Only clicks
        // in the menu itself, not in the player's own inventory below it, act as buttons.
        event.setCancelled(true);
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;

        ItemStack clicked = event.getCurrentItem();
        // Empty slots give null or AIR and have nothing to act on; the click is already cancelled
        // at this point.
        if (clicked == null || clicked.getType() == Material.AIR) return;

        // The order of these checks matters: the exact enchantment title is handled before the
        // prefix match for paged titles, and the level-marker test only runs when neither
        // enchantment branch matched.
        if (title.equals("§6§lItem Editor")) {
            handleMainMenu(player, clicked);
        } else if (title.equals("§b§lEdit Lore")) {
            handleLoreMenu(player, clicked, event.getClick());
        } else if (title.equals("§d§lEnchantments")) {
            handleEnchantmentMenu(player, clicked);
        } else if (title.startsWith("§d§lEnchantments")) {
            handleEnchantmentMenu(player, clicked, title);
        } else if (title.contains("§7Level")) {
            handleEnchantmentLevelMenu(player, clicked);
        } else if (title.equals("§c§lItem Actions")) {
            handleActionsMenu(player, clicked);
        } else if (title.equals("§6§lLeft Click Commands")) {
            handleCommandsMenu(player, clicked, event.getClick(), true);
        } else if (title.equals("§e§lRight Click Commands")) {
            handleCommandsMenu(player, clicked, event.getClick(), false);
        } else if (title.startsWith("§a§lAttributes")) {
            // The attributes handler gets the raw slot index because its paging arrows are
            // identified by slot position, not by name.
            handleAttributesMenu(player, clicked, event.getClick(), event.getSlot(), title);
        } else if (title.equals("§a§lSet Attribute")) {
            handleAttributeValueMenu(player, clicked, event.getSlot());
        }
    }

    /**
     * Main menu buttons are told apart only by material; any other icon, such as filler, does
     * nothing and the menu stays open.
     */
    private void handleMainMenu(Player player, ItemStack clicked) {
        Material type = clicked.getType();

        if (type == Material.NAME_TAG) {
            RenameMenu.openRenameMenu(player);
        } else if (type == Material.WRITABLE_BOOK) {
            LoreMenu.openLoreMenu(player);
        } else if (type == Material.ENCHANTED_BOOK) {
            EnchantmentMenu.openEnchantmentMenu(player);
        } else if (type == Material.COMMAND_BLOCK) {
            ActionsMenu.openActionsMenu(player);
        } else if (type == Material.IRON_SWORD) {
            // Default slot to HAND when opening from main menu
            plugin.getEditingAttributeSlot().putIfAbsent(player.getUniqueId(), EquipmentSlot.HAND);
            AttributesMenu.openAttributesMenu(player);
        } else if (type == Material.BARRIER) {
            player.closeInventory();
        }
    }

    /**
     * ARROW returns to the main menu, NETHER_STAR starts adding a line through chat, and each
     * PAPER icon stands for one lore line whose number is read back from its display name.
     */
    private void handleLoreMenu(Player player, ItemStack clicked, ClickType clickType) {
        if (clicked.getType() == Material.ARROW) {
            MainMenu.openMainMenu(player);
            return;
        }

        if (clicked.getType() == Material.NETHER_STAR) {
            player.closeInventory();
            player.sendMessage("§7§m----------------------------------");
            player.sendMessage("§b§lAdd New Lore Line");
            player.sendMessage("");
            player.sendMessage("§7Please enter the new lore line in chat.");
            player.sendMessage("§7Use §e&§7 for color codes and");
            player.sendMessage("§7Use §e&#RRGGBB§7 for hex colors!");
            player.sendMessage("§7Type §ccancel§7 to cancel.");
            player.sendMessage("§7§m----------------------------------");

            // Only the LORE_ADD mode is recorded for a new line; unlike the edit path below, no
            // line index is stored.
            plugin.getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.LORE_ADD);
            return;
        }

        if (clicked.getType() == Material.PAPER) {
            ItemMeta meta = clicked.getItemMeta();
            if (meta == null) return;

            String name = meta.getDisplayName();
            String lineNumberStr = name.replace("§e§lLore Line ", "").trim();

            try {
                int lineNumber = Integer.parseInt(lineNumberStr);
                int lineIndex = lineNumber - 1;

                ItemStack item = player.getInventory().getItemInMainHand();
                // Lore is read from the main-hand item at click time, not from the icon, so the
                // index is checked against the current lore before use.
                if (item == null || !item.hasItemMeta()) return;

                ItemMeta itemMeta = item.getItemMeta();
                List<String> lore = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<>();

                if (lineIndex < lore.size()) {
                    if (clickType.isLeftClick()) {
                        player.closeInventory();

                        // The line index is stored next to the LORE_EDIT mode so that the reply
                        // can replace that line rather than add a new one.
                        plugin.getLoreLinesEditing().put(player.getUniqueId(), lineIndex);
                        player.sendMessage("§7§m----------------------------------");
                        player.sendMessage("§b§lEdit Lore Line " + lineNumber);
                        player.sendMessage("");
                        player.sendMessage("§7Current: " + lore.get(lineIndex));
                        player.sendMessage("");
                        player.sendMessage("§7Please enter the new text in chat.");
                        player.sendMessage("§7Use §e&§7 for color codes and");
                        player.sendMessage("§7Use §e&#RRGGBB§7 for hex colors!");
                        player.sendMessage("§7Type §ccancel§7 to cancel.");
                        player.sendMessage("§7§m----------------------------------");

                        plugin.getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.LORE_EDIT);

                    } else if (clickType.isRightClick()) {
                        // Deletion reads the lore again through ChatListener.typedLore instead of
                        // reusing the list fetched above, and removes the same index from that
                        // list.
                        lore = ChatListener.typedLore(plugin, itemMeta);
                        lore.remove(lineIndex);
                        // The changed list only reaches the item through setTypedLore and setItemMeta,
                        // and then the stack is put back in the main hand.
                        ChatListener.setTypedLore(plugin, itemMeta, lore);
                        item.setItemMeta(itemMeta);
                        player.getInventory().setItemInMainHand(item);
                        player.sendMessage("§cLore line " + lineNumber + " deleted!");
                        // The menu is reopened straight after the deletion so the player keeps
                        // working from a view built from the changed item.
                        LoreMenu.openLoreMenu(player);
                    }
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        }
    }

    /**
     * Paged list: SPECTRAL_ARROW icons turn the page by finding Next or Previous in their name and
     * the current page in the title. Pages run from 1 to 4, so Next on page 4 and Previous on page
     * 1 match no branch and leave the menu open as it is.
     */
    private void handleEnchantmentMenu(Player player, ItemStack clicked, String title) {
        if (clicked.getType() == Material.SPECTRAL_ARROW) {
            ItemMeta meta = clicked.getItemMeta();
            if (meta == null) return;

            String name = meta.getDisplayName();
            if (name.contains("Next")) {
                if (title.contains("Page 1")) {
                    EnchantmentMenu.openEnchantmentMenu(player, 2);
                } else if (title.contains("Page 2")) {
                    EnchantmentMenu.openEnchantmentMenu(player, 3);
                } else if (title.contains("Page 3")) {
                    EnchantmentMenu.openEnchantmentMenu(player, 4);
                }
            } else if (name.contains("Previous")) {
                if (title.contains("Page 2")) {
                    EnchantmentMenu.openEnchantmentMenu(player, 1);
                } else if (title.contains("Page 3")) {
                    EnchantmentMenu.openEnchantmentMenu(player, 2);
                } else if (title.contains("Page 4")) {
                    EnchantmentMenu.openEnchantmentMenu(player, 3);
                }
            }
            return;
        }

        // Any icon other than a page arrow is handled exactly as on the single-page list.
        handleEnchantmentMenu(player, clicked);
    }

    /**
     * ARROW returns to the main menu; any other named icon is looked up as an enchantment by its
     * display name.
     */
    private void handleEnchantmentMenu(Player player, ItemStack clicked) {
        if (clicked.getType() == Material.ARROW) {
            MainMenu.openMainMenu(player);
            return;
        }

        ItemMeta meta = clicked.getItemMeta();
        if (meta == null || meta.getDisplayName().length() < 2) return;

        // Drops the first two characters, meaning one leading colour code: "§bSharpness" becomes
        // "Sharpness". The result must equal a key in getEnchantmentByName exactly, or the click
        // does nothing; a shorter name, such as the border's " ", is no enchantment.
        String enchantName = meta.getDisplayName().substring(2);

        Enchantment enchant = getEnchantmentByName(enchantName);
        if (enchant != null) {
            // Both maps are filled before the level menu opens, because that menu's handlers read
            // the selection on the player's next click there.
            selectedEnchantment.put(player, enchant);
            selectedEnchantmentName.put(player, enchantName);
            EnchantmentMenu.openLevelMenu(player, enchant, enchantName);
        }
    }

    /**
     * Level menu: ARROW clears the selection and returns to the list, NETHER_STAR asks for a
     * custom level in chat, and EXPERIENCE_BOTTLE applies the level written on the icon.
     */
    private void handleEnchantmentLevelMenu(Player player, ItemStack clicked) {
        if (clicked.getType() == Material.ARROW) {
            selectedEnchantment.remove(player);
            selectedEnchantmentName.remove(player);
            EnchantmentMenu.openEnchantmentMenu(player);
            return;
        }

        if (clicked.getType() == Material.NETHER_STAR) {
            Enchantment enchant = selectedEnchantment.get(player);
            String enchantName = selectedEnchantmentName.get(player);
            // The selection is not cleared on this path, so it is still present in both maps while
            // the player types the level.
            if (enchant == null) return;

            player.closeInventory();
            player.sendMessage("§7§m----------------------------------");
            player.sendMessage("§d§lCustom Enchantment Level");
            player.sendMessage("");
            player.sendMessage("§7Enter the level for §e" + enchantName + "§7:");
            player.sendMessage("§7You can use any level (even beyond max)!");
            player.sendMessage("§7Type §ccancel§7 to cancel.");
            player.sendMessage("§7§m----------------------------------");

            // Storing ENCHANT_CUSTOM_LEVEL marks the player's next chat reply as the level for the
            // enchantment still held in selectedEnchantment.
            plugin.getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.ENCHANT_CUSTOM_LEVEL);
            return;
        }

        if (clicked.getType() == Material.EXPERIENCE_BOTTLE) {
            Enchantment enchant = selectedEnchantment.get(player);
            if (enchant == null) return;

            ItemMeta meta = clicked.getItemMeta();
            if (meta == null) return;

            // The level is what remains after removing the level label from the bottle's name, so
            // a bottle labelled for level 5 gives 5.
            String levelStr = meta.getDisplayName().replace("§eLevel ", "");
            int level = Integer.parseInt(levelStr);

            ItemStack item = player.getInventory().getItemInMainHand();
            if (item != null && item.getType() != Material.AIR) {
                ItemMeta itemMeta = item.getItemMeta();
                if (itemMeta != null) {
                    // The true argument makes addEnchant ignore the enchantment's normal level
                    // limit, so levels above the usual maximum are stored as given.
                    itemMeta.addEnchant(enchant, level, true);
                    item.setItemMeta(itemMeta);
                    player.sendMessage("§aEnchantment added successfully!");
                }
            }

            // The selection is cleared whether or not an item was held, and the player goes back
            // to the main menu rather than the list.
            selectedEnchantment.remove(player);
            selectedEnchantmentName.remove(player);
            MainMenu.openMainMenu(player);
        }
    }

    /**
     * Maps the plain names shown in the menu to Bukkit enchantment constants. The map is rebuilt
     * on each call and the lookup is exact and case-sensitive, so "sharpness" gives null, which
     * the caller treats as a click on a non-enchantment icon.
     */
    private Enchantment getEnchantmentByName(String name) {
        Map<String, Enchantment> enchantMap = new HashMap<>();

        enchantMap.put("Protection", Enchantment.PROTECTION_ENVIRONMENTAL);
        enchantMap.put("Sharpness", Enchantment.DAMAGE_ALL);
        enchantMap.put("Efficiency", Enchantment.DIG_SPEED);
        enchantMap.put("Unbreaking", Enchantment.DURABILITY);
        enchantMap.put("Mending", Enchantment.MENDING);
        enchantMap.put("Fortune", Enchantment.LOOT_BONUS_BLOCKS);
        enchantMap.put("Silk Touch", Enchantment.SILK_TOUCH);
        enchantMap.put("Fire Protection", Enchantment.PROTECTION_FIRE);
        enchantMap.put("Blast Protection", Enchantment.PROTECTION_EXPLOSIONS);
        enchantMap.put("Projectile Protection", Enchantment.PROTECTION_PROJECTILE);
        enchantMap.put("Thorns", Enchantment.THORNS);
        enchantMap.put("Aqua Affinity", Enchantment.WATER_WORKER);
        enchantMap.put("Respiration", Enchantment.OXYGEN);
        enchantMap.put("Depth Strider", Enchantment.DEPTH_STRIDER);

        // Weapon
        enchantMap.put("Smite", Enchantment.DAMAGE_UNDEAD);
        enchantMap.put("Bane of Arthropods", Enchantment.DAMAGE_ARTHROPODS);
        enchantMap.put("Knockback", Enchantment.KNOCKBACK);
        enchantMap.put("Fire Aspect", Enchantment.FIRE_ASPECT);
        enchantMap.put("Looting", Enchantment.LOOT_BONUS_MOBS);
        enchantMap.put("Sweeping Edge", Enchantment.SWEEPING_EDGE);

        // Ranged
        enchantMap.put("Power", Enchantment.ARROW_DAMAGE);
        enchantMap.put("Punch", Enchantment.ARROW_KNOCKBACK);
        enchantMap.put("Flame", Enchantment.ARROW_FIRE);
        enchantMap.put("Infinity", Enchantment.ARROW_INFINITE);
        enchantMap.put("Piercing", Enchantment.PIERCING);
        enchantMap.put("Quick Charge", Enchantment.QUICK_CHARGE);
        enchantMap.put("Multishot", Enchantment.MULTISHOT);

        // Fishing
        enchantMap.put("Luck of the Sea", Enchantment.LUCK);
        enchantMap.put("Lure", Enchantment.LURE);

        // Trident
        enchantMap.put("Loyalty", Enchantment.LOYALTY);
        enchantMap.put("Impaling", Enchantment.IMPALING);
        enchantMap.put("Riptide", Enchantment.RIPTIDE);
        enchantMap.put("Channeling", Enchantment.CHANNELING);

        // Special
        enchantMap.put("Frost Walker", Enchantment.FROST_WALKER);
        enchantMap.put("Soul Speed", Enchantment.SOUL_SPEED);
        enchantMap.put("Swift Sneak", Enchantment.SWIFT_SNEAK);

        // Curses
        enchantMap.put("Curse of Vanishing", Enchantment.VANISHING_CURSE);
        enchantMap.put("Curse of Binding", Enchantment.BINDING_CURSE);

        // Looked up by name, since these may not exist in every API version
        try {
            // Each name lookup has its own try, so one that is missing or throws only leaves that
            // entry out of the map and the others are still added.
            Enchantment breach = Enchantment.getByName("BREACH");
            if (breach != null) enchantMap.put("Breach", breach);
        } catch (Exception ignored) {}

        try {
            Enchantment density = Enchantment.getByName("DENSITY");
            if (density != null) enchantMap.put("Density", density);
        } catch (Exception ignored) {}

        try {
            Enchantment windBurst = Enchantment.getByName("WIND_BURST");
            if (windBurst != null) enchantMap.put("Wind Burst", windBurst);
        } catch (Exception ignored) {}

        try {
            Enchantment lunge = Enchantment.getByName("LUNGE");
            if (lunge != null) enchantMap.put("Lunge", lunge);
        } catch (Exception ignored) {}

        return enchantMap.get(name);
    }

    /**
     * Gives other code read access to the enchantment held between the list and the level menu, or
     * null when nothing is selected.
     */
    public Enchantment getSelectedEnchantment(Player player) {
        return selectedEnchantment.get(player);
    }

    /**
     * Clears both selection maps together, exactly as the level menu's back button does.
     */
    public void clearPlayerEnchantment(Player player) {
        selectedEnchantment.remove(player);
        selectedEnchantmentName.remove(player);
    }

    /**
     * ARROW is handled before the held-item check, so the player can leave this menu with an empty
     * hand. Every other button needs an item in the main hand, and without one the menu closes
     * with a message.
     */
    private void handleActionsMenu(Player player, ItemStack clicked) {
        if (clicked.getType() == Material.ARROW) {
            MainMenu.openMainMenu(player);
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || item.getType() == Material.AIR) {
            player.sendMessage("§cYou must hold an item in your hand!");
            player.closeInventory();
            return;
        }

        Material type = clicked.getType();

        // Toggles and the mode cycle change the item and reopen this menu at once; prompt buttons
        // close it and store a ChatMode for the chat reply.
        if (type == Material.APPLE) {
            toggleConsumable(player, item);
            ActionsMenu.openActionsMenu(player);
        } else if (type == Material.COMMAND_BLOCK) {
            CommandsMenu.openCommandsMenu(player, true);
        } else if (type == Material.REPEATING_COMMAND_BLOCK) {
            CommandsMenu.openCommandsMenu(player, false);
        } else if (type == Material.GOLDEN_APPLE) {
            player.closeInventory();
            player.sendMessage("§7§m----------------------------------");
            player.sendMessage("§a§lLeft Click Heal (Self)");
            player.sendMessage("");
            player.sendMessage("§7Enter the heal amount (hearts):");
            player.sendMessage("§7This will heal YOURSELF on LEFT click");
            player.sendMessage("§7Example: §e5§7 = 5 hearts (10 HP)");
            player.sendMessage("§7Type §ccancel§7 to cancel.");
            player.sendMessage("§7§m----------------------------------");
            // Only the ChatMode is recorded here; the heal amount is the number the player types
            // next, in hearts as the prompt shows.
            plugin.getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.ACTION_LEFTCLICK_HEAL);
        } else if (type == Material.ENCHANTED_GOLDEN_APPLE) {
            player.closeInventory();
            player.sendMessage("§7§m----------------------------------");
            player.sendMessage("§a§lRight Click Heal (Target)");
            player.sendMessage("");
            player.sendMessage("§7Enter the heal amount (hearts):");
            player.sendMessage("§7This will heal the TARGETED player on RIGHT click");
            player.sendMessage("§7Example: §e5§7 = 5 hearts (10 HP)");
            player.sendMessage("§7Type §ccancel§7 to cancel.");
            player.sendMessage("§7§m----------------------------------");
            plugin.getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.ACTION_RIGHTCLICK_HEAL);
        } else if (type == Material.BARRIER) {
            toggleNoPlace(player, item);
            ActionsMenu.openActionsMenu(player);
        } else if (type == Material.CRAFTING_TABLE) {
            toggleNoCraft(player, item);
            ActionsMenu.openActionsMenu(player);
        } else if (type == Material.WRITABLE_BOOK) {
            player.closeInventory();
            player.sendMessage("§7§m----------------------------------");
            player.sendMessage("§e§lCustom Action Message");
            player.sendMessage("");
            player.sendMessage("§7Enter a custom message to show on action use:");
            player.sendMessage("§7Use color codes with §e&§7 (e.g. §e&a&lSuccess!§7)");
            player.sendMessage("§7Type §enone§7, §edisable§7 or §eoff§7 to disable messages");
            player.sendMessage("§7Type §ccancel§7 to cancel.");
            player.sendMessage("§7§m----------------------------------");
            plugin.getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.ACTION_CUSTOM_MESSAGE);
        } else if (type == Material.PAPER) {
            player.closeInventory();
            player.sendMessage("§7§m----------------------------------");
            player.sendMessage("§c§lCustom No PvP Message");
            player.sendMessage("");
            player.sendMessage("§7Enter a custom message to show when No PvP blocks an action:");
            player.sendMessage("§7Use color codes with §e&§7 (e.g. §e&cNo PvP!§7)");
            player.sendMessage("§7Type §enone§7, §edisable§7 or §eoff§7 to disable messages");
            player.sendMessage("§7Type §ccancel§7 to cancel.");
            player.sendMessage("§7§m----------------------------------");
            plugin.getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.ACTION_NOPVP_MESSAGE);
        } else if (type == Material.IRON_SWORD) {
            // Each of these toggles writes a persistent-data flag on the held item and then
            // reopens the menu.
            toggleNoPvP(player, item);
            ActionsMenu.openActionsMenu(player);
        } else if (type == Material.DIAMOND_SWORD) {
            cycleHitActionMode(player, item);
            ActionsMenu.openActionsMenu(player);
        } else if (type == Material.CLOCK) {
            player.closeInventory();
            player.sendMessage("§7§m----------------------------------");
            player.sendMessage("§e§lLeft Click Cooldown");
            player.sendMessage("");
            player.sendMessage("§7Enter the cooldown in seconds:");
            player.sendMessage("§7This prevents spamming left click actions");
            player.sendMessage("§7Type §e0§7, §enone§7, §edisable§7 or §eoff§7 to disable");
            player.sendMessage("§7Type §ccancel§7 to cancel.");
            player.sendMessage("§7§m----------------------------------");
            plugin.getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.COOLDOWN_LEFTCLICK);
        } else if (type == Material.COMPASS) {
            player.closeInventory();
            player.sendMessage("§7§m----------------------------------");
            player.sendMessage("§e§lRight Click Cooldown");
            player.sendMessage("");
            player.sendMessage("§7Enter the cooldown in seconds:");
            player.sendMessage("§7This prevents spamming right click actions");
            player.sendMessage("§7Type §e0§7, §enone§7, §edisable§7 or §eoff§7 to disable");
            player.sendMessage("§7Type §ccancel§7 to cancel.");
            player.sendMessage("§7§m----------------------------------");
            plugin.getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.COOLDOWN_RIGHTCLICK);
        } else if (type == Material.GRAY_STAINED_GLASS_PANE || type == Material.RED_STAINED_GLASS_PANE ||
                   type == Material.CYAN_STAINED_GLASS_PANE || type == Material.PURPLE_STAINED_GLASS_PANE) {
            // Glass panes, do nothing
        }
    }

    /**
     * Flips a BOOLEAN stored under the plugin-namespaced key action_consumable. A missing value
     * reads as false, so the first click on a fresh item sets true. The message is chosen from the
     * old value, and the stack is put back in the main hand even when the item has no meta.
     */
    private void toggleConsumable(Player player, ItemStack item) {
        org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
            org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "action_consumable");
            boolean current = pdc.getOrDefault(key, org.bukkit.persistence.PersistentDataType.BOOLEAN, false);
            pdc.set(key, org.bukkit.persistence.PersistentDataType.BOOLEAN, !current);
            item.setItemMeta(meta);

            if (!current) {
                player.sendMessage("§aItem is now consumable!");
            } else {
                player.sendMessage("§cItem is no longer consumable!");
            }
        }
        player.getInventory().setItemInMainHand(item);
    }

    /**
     * Same flip as toggleConsumable, under the key action_noplace; a stored true is reported as
     * placing being blocked.
     */
    private void toggleNoPlace(Player player, ItemStack item) {
        org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
            org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "action_noplace");
            boolean current = pdc.getOrDefault(key, org.bukkit.persistence.PersistentDataType.BOOLEAN, false);
            pdc.set(key, org.bukkit.persistence.PersistentDataType.BOOLEAN, !current);
            item.setItemMeta(meta);

            if (!current) {
                player.sendMessage("§cItem can no longer be placed!");
            } else {
                player.sendMessage("§aItem can now be placed!");
            }
        }
        player.getInventory().setItemInMainHand(item);
    }

    /**
     * Same flip under the key action_nocraft; a stored true is reported as crafting with this item
     * being blocked.
     */
    private void toggleNoCraft(Player player, ItemStack item) {
        org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
            org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "action_nocraft");
            boolean current = pdc.getOrDefault(key, org.bukkit.persistence.PersistentDataType.BOOLEAN, false);
            pdc.set(key, org.bukkit.persistence.PersistentDataType.BOOLEAN, !current);
            item.setItemMeta(meta);

            if (!current) {
                player.sendMessage("§aCrafting with this item is now blocked!");
            } else {
                player.sendMessage("§cCrafting with this item is now allowed!");
            }
        }
        player.getInventory().setItemInMainHand(item);
    }

    /**
     * Same flip under the key action_nopvp; a stored true is reported as PvP with this item being
     * blocked.
     */
    private void toggleNoPvP(Player player, ItemStack item) {
        org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
            org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "action_nopvp");
            boolean current = pdc.getOrDefault(key, org.bukkit.persistence.PersistentDataType.BOOLEAN, false);
            pdc.set(key, org.bukkit.persistence.PersistentDataType.BOOLEAN, !current);
            item.setItemMeta(meta);

            if (!current) {
                player.sendMessage("§aPvP with this item is now blocked!");
            } else {
                player.sendMessage("§cPvP with this item is now allowed!");
            }
        }
        player.getInventory().setItemInMainHand(item);
    }

    /**
     * Steps an INTEGER under action_hit_mode through 0, 1, 2 and back to 0.
     */
    private void cycleHitActionMode(Player player, ItemStack item) {
        org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
            org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "action_hit_mode");

            // Get current mode (0 = hit only, 1 = left click only, 2 = both)
            int current = pdc.getOrDefault(key, org.bukkit.persistence.PersistentDataType.INTEGER, 2);
            // A missing value reads as 2, so the first click on a fresh item gives (2 + 1) % 3 =
            // 0, hit only; the next gives 1, then 2.
            int next = (current + 1) % 3;

            pdc.set(key, org.bukkit.persistence.PersistentDataType.INTEGER, next);
            item.setItemMeta(meta);

            String modeMsg = next == 0
                    ? "§bMode: Only on Hit (entity)"
                    : next == 1
                        ? "§bMode: Only on Left Click (air/block)"
                        : "§bMode: Both (hit & left click)";
            player.sendMessage("§aHit Action Mode changed! " + modeMsg);
        }
        player.getInventory().setItemInMainHand(item);
    }

    /**
     * isLeftClick chooses which command list is being edited, taken from the menu title, while
     * clickType is the mouse button used on an icon: left edits a command, right deletes it.
     */
    private void handleCommandsMenu(Player player, ItemStack clicked, ClickType clickType, boolean isLeftClick) {
        if (clicked.getType() == Material.ARROW) {
            ActionsMenu.openActionsMenu(player);
            return;
        }

        ItemMeta meta = clicked.getItemMeta();
        if (meta == null) return;

        String name = meta.getDisplayName();

        if (name.contains("Add Command")) {
            player.closeInventory();
            player.sendMessage("§7§m----------------------------------");
            player.sendMessage((isLeftClick ? "§6§l" : "§e§l") + (isLeftClick ? "Left" : "Right") + " Click: Add Command");
            player.sendMessage("");
            player.sendMessage("§7Enter the command to add:");
            player.sendMessage("§7Use §e%player%§7 for player name");
            player.sendMessage("§7Use §e%target%§7 for targeted player");
            player.sendMessage("§7Use §e%x%§7, §e%y%§7, §e%z%§7 for coordinates");
            player.sendMessage("§7Example: §egive %player% diamond 1");
            player.sendMessage("§7Type §ccancel§7 to cancel.");
            player.sendMessage("§7§m----------------------------------");

            // The side is stored in its own map as well as in the ChatMode, so the reply knows
            // which list to add to.
            plugin.getCommandIsLeftClick().put(player.getUniqueId(), isLeftClick);
            plugin.getAwaitingInput().put(player.getUniqueId(), isLeftClick ?
                ItemEditor.ChatMode.COMMAND_LEFTCLICK_ADD : ItemEditor.ChatMode.COMMAND_RIGHTCLICK_ADD);
            return;
        }

        if (name.startsWith("§e§lCommand ")) {
            // An icon named for command 2 gives commandNumber 2 and commandIndex 1; any other text
            // after the prefix fails parseInt and the catch below ignores the click.
            String commandNumberStr = name.replace("§e§lCommand ", "").trim();

            try {
                int commandNumber = Integer.parseInt(commandNumberStr);
                int commandIndex = commandNumber - 1;

                ItemStack item = player.getInventory().getItemInMainHand();
                if (item == null || !item.hasItemMeta()) return;

                ItemMeta itemMeta = item.getItemMeta();
                org.bukkit.persistence.PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();
                org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin,
                    isLeftClick ? "action_leftclick_commands" : "action_rightclick_commands");

                // All commands for one side are kept as a single STRING joined with three bars, so
                // "a|||b" holds two commands. A missing key reads as empty and gives an empty list
                // rather than one empty command.
                String commandsString = pdc.getOrDefault(key, org.bukkit.persistence.PersistentDataType.STRING, "");
                List<String> commands = new ArrayList<>();
                if (!commandsString.isEmpty()) {
                    // split takes a regular expression, so each bar is escaped to match the
                    // literal separator.
                    for (String cmd : commandsString.split("\\|\\|\\|")) {
                        commands.add(cmd);
                    }
                }

                if (commandIndex < commands.size()) {
                    if (clickType.isLeftClick()) {
                        player.closeInventory();

                        // Index and side are stored with the EDIT mode so the reply can replace
                        // that entry in the right list.
                        plugin.getCommandIndexEditing().put(player.getUniqueId(), commandIndex);
                        plugin.getCommandIsLeftClick().put(player.getUniqueId(), isLeftClick);
                        player.sendMessage("§7§m----------------------------------");
                        player.sendMessage((isLeftClick ? "§6§l" : "§e§l") + "Edit Command " + commandNumber);
                        player.sendMessage("");
                        player.sendMessage("§7Current: §f" + commands.get(commandIndex));
                        player.sendMessage("");
                        player.sendMessage("§7Please enter the new command in chat.");
                        player.sendMessage("§7Use §e%player%§7, §e%target%§7, §e%x%§7, §e%y%§7, §e%z%§7");
                        player.sendMessage("§7Type §ccancel§7 to cancel.");
                        player.sendMessage("§7§m----------------------------------");

                        plugin.getAwaitingInput().put(player.getUniqueId(), isLeftClick ?
                            ItemEditor.ChatMode.COMMAND_LEFTCLICK_EDIT : ItemEditor.ChatMode.COMMAND_RIGHTCLICK_EDIT);

                    } else if (clickType.isRightClick()) {
                        commands.remove(commandIndex);

                        // When the last command goes, the key is removed instead of storing an
                        // empty string, so a later read gets the empty default again.
                        if (commands.isEmpty()) {
                            pdc.remove(key);
                        } else {
                            // The rest is joined with the same separator, so deleting the middle
                            // of [a, b, c] stores "a|||c".
                            String newCommandsString = String.join("|||", commands);
                            pdc.set(key, org.bukkit.persistence.PersistentDataType.STRING, newCommandsString);
                        }

                        item.setItemMeta(itemMeta);
                        player.getInventory().setItemInMainHand(item);
                        player.sendMessage("§cCommand " + commandNumber + " deleted!");
                        CommandsMenu.openCommandsMenu(player, isLeftClick);
                    }
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        }
    }

    /**
     * Attributes list: the page comes from the title, BARRIER goes to the main menu, the two
     * arrows page by slot, and any other icon is matched against AttributesMenu.ATTRIBUTES by
     * exact display name.
     */
    private void handleAttributesMenu(Player player, ItemStack clicked, ClickType clickType,
                                      int slotIndex, String title) {
        // Determine current page from title e.g. "§a§lAttributes (Page 2/2)"
        int currentPage = 1;
        try {
            // The marker "(Page " is 6 characters long, so the number starts at ps + 6 and ends at
            // the next slash: "(Page 2/3)" gives 2. A title without the marker stays on page 1.
            int ps = title.indexOf("(Page ");
            if (ps >= 0) {
                int pe = title.indexOf('/', ps);
                currentPage = Integer.parseInt(title.substring(ps + 6, pe).trim());
            }
        } catch (NumberFormatException ignored) {}

        if (clicked.getType() == Material.BARRIER) {
            MainMenu.openMainMenu(player);
            return;
        }
        if (clicked.getType() == Material.ARROW) {
            // Only slots 45 and 53 turn the page; an ARROW in any other slot does nothing.
            if (slotIndex == 45) AttributesMenu.openAttributesMenu(player, currentPage - 1);
            else if (slotIndex == 53) AttributesMenu.openAttributesMenu(player, currentPage + 1);
            return;
        }

        // Unnamed icons fall back to an empty string so the name comparison below needs no null
        // checks.
        String name = (clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName())
                ? clicked.getItemMeta().getDisplayName() : "";

        // Each row holds the Attribute first and its display name second; the first row whose name
        // equals the icon's name is used and the method returns.
        for (Object[] row : AttributesMenu.ATTRIBUTES) {
            Attribute attribute = (Attribute) row[0];
            String attrName = (String) row[1];
            if (name.equals(attrName)) {
                // Right click removes every modifier for this attribute on the held item, across
                // all slots, not only the slot being edited.
                if (clickType.isRightClick()) {
                    ItemStack held = player.getInventory().getItemInMainHand();
                    // An empty hand has no meta, so this check also stops the removal when the
                    // player holds nothing.
                    if (!held.hasItemMeta()) {
                        player.sendMessage("§cYou must hold an item!");
                        return;
                    }
                    ItemMeta meta = held.getItemMeta();
                    meta.removeAttributeModifier(attribute);
                    held.setItemMeta(meta);
                    player.getInventory().setItemInMainHand(held);
                    player.sendMessage("§cRemoved all modifiers for §6" + attrName);
                    // Reopen on current page
                    AttributesMenu.openAttributesMenu(player, currentPage);
                } else {
                    // Other clicks store the attribute and open the value menu for the slot last
                    // chosen, HAND by default; the value menu reads the attribute back from this
                    // map.
                    plugin.getEditingAttribute().put(player.getUniqueId(), attribute);
                    EquipmentSlot slot = plugin.getEditingAttributeSlot()
                            .getOrDefault(player.getUniqueId(), EquipmentSlot.HAND);
                    AttributeValueMenu.openAttributeValueMenu(player, attribute, slot);
                }
                return;
            }
        }
    }

    /**
     * Value menu: most buttons are found by fixed slot index. Checks run in this order: back, slot
     * selectors, preset values, custom value, remove, so a slot listed in SLOT_DEFS is handled as
     * a selector whatever icon sits in it.
     */
    private void handleAttributeValueMenu(Player player, ItemStack clicked, int slotIndex) {
        Attribute attribute = plugin.getEditingAttribute().get(player.getUniqueId());
        // Without an attribute in the plugin map there is nothing to edit, so the player is sent
        // back to the main menu.
        if (attribute == null) { MainMenu.openMainMenu(player); return; }
        EquipmentSlot currentSlot = plugin.getEditingAttributeSlot()
                .getOrDefault(player.getUniqueId(), EquipmentSlot.HAND);

        // Back button
        if (slotIndex == 49) {
            AttributesMenu.openAttributesMenu(player);
            return;
        }

        // Slot selector
        for (Object[] def : AttributeValueMenu.SLOT_DEFS) {
            // SLOT_DEFS rows hold a slot index first and an EquipmentSlot second; the choice is
            // stored per player so later values and removals use it, and the menu reopens for that
            // slot.
            int pos = (int) def[0];
            if (slotIndex == pos) {
                EquipmentSlot chosen = (EquipmentSlot) def[1];
                plugin.getEditingAttributeSlot().put(player.getUniqueId(), chosen);
                AttributeValueMenu.openAttributeValueMenu(player, attribute, chosen);
                return;
            }
        }

        // Predefined value (lime glass pane)
        if (clicked.getType() == Material.LIME_STAINED_GLASS_PANE) {
            if (clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName()) {
                String rawName = clicked.getItemMeta().getDisplayName();
                // Strip color codes
                String numStr = rawName.replaceAll("§[0-9a-fk-or]", "").trim();
                try {
                    double value = Double.parseDouble(numStr);
                    // A preset value is applied to the chosen slot and the player goes back to the
                    // attribute list, not to this menu.
                    applyAttributeModifier(player, attribute, currentSlot, value);
                    player.sendMessage("§aSet §6" + formatAttrName(attribute) +
                            "§a to §e" + numStr + " §afor slot §b" + currentSlot.name());
                    AttributesMenu.openAttributesMenu(player);
                } catch (NumberFormatException e) {
                    player.sendMessage("§cCould not parse value: " + numStr);
                }
            }
            return;
        }

        // Custom value
        if (slotIndex == 37) {
            player.closeInventory();
            // Attribute and slot are already in the plugin maps, so only the ATTRIBUTE_VALUE mode
            // is stored for the typed number.
            plugin.getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.ATTRIBUTE_VALUE);
            player.sendMessage("§7§m----------------------------------");
            player.sendMessage("§aEnter the attribute value in chat:");
            player.sendMessage("§7Slot: §e" + currentSlot.name() +
                    "  §7Attribute: §6" + formatAttrName(attribute));
            player.sendMessage("§cType §lcancel §r§cto abort.");
            player.sendMessage("§7§m----------------------------------");
            return;
        }

        // Remove button
        if (slotIndex == 39) {
            ItemStack held = player.getInventory().getItemInMainHand();
            if (!held.hasItemMeta()) { player.sendMessage("§cYou must hold an item!"); return; }
            ItemMeta meta = held.getItemMeta();
            // Removal matches on the UUID derived from this attribute and slot, so modifiers for
            // other slots, or ones added by other means, stay on the item.
            UUID uid = modifierUUID(attribute, currentSlot);
            if (meta.hasAttributeModifiers()) {
                Collection<AttributeModifier> existing = meta.getAttributeModifiers(attribute);
                if (existing != null) {
                    // The loop walks a copy, so removing modifiers from the meta does not change
                    // the collection being iterated.
                    for (AttributeModifier mod : new ArrayList<>(existing)) {
                        if (mod.getUniqueId().equals(uid))
                            meta.removeAttributeModifier(attribute, mod);
                    }
                }
            }
            held.setItemMeta(meta);
            player.getInventory().setItemInMainHand(held);
            player.sendMessage("§cRemoved §6" + formatAttrName(attribute) +
                    "§c modifier for slot §b" + currentSlot.name());
            AttributeValueMenu.openAttributeValueMenu(player, attribute, currentSlot);
        }
    }

    /**
     * Keeps one ADD_NUMBER modifier per attribute and slot: any modifier with the same derived
     * UUID is removed first, so setting 5 and then 3 leaves 3 rather than 8.
     */
    private void applyAttributeModifier(Player player, Attribute attribute,
                                        EquipmentSlot slot, double value) {
        ItemStack held = player.getInventory().getItemInMainHand();
        // Only AIR counts as an empty hand here; an item without meta gets a fresh ItemMeta from
        // the item factory below.
        if (held.getType() == Material.AIR) {
            player.sendMessage("§cYou must hold an item!");
            return;
        }
        ItemMeta meta = held.hasItemMeta() ? held.getItemMeta()
                : org.bukkit.Bukkit.getItemFactory().getItemMeta(held.getType());
        UUID uid = modifierUUID(attribute, slot);
        // Remove any existing modifier with the same UUID first
        if (meta.hasAttributeModifiers()) {
            Collection<AttributeModifier> existing = meta.getAttributeModifiers(attribute);
            if (existing != null) {
                for (AttributeModifier mod : new ArrayList<>(existing)) {
                    if (mod.getUniqueId().equals(uid))
                        meta.removeAttributeModifier(attribute, mod);
                }
            }
        }
        // The modifier is bound to the chosen slot, so it only takes effect while the item is worn
        // or held in that slot.
        meta.addAttributeModifier(attribute, new AttributeModifier(
                uid, "itemeditor_attr", value,
                AttributeModifier.Operation.ADD_NUMBER, slot));
        held.setItemMeta(meta);
        player.getInventory().setItemInMainHand(held);
    }

    /**
     * Builds a name-based UUID from the attribute and slot names. The same pair gives the same
     * UUID on every call and after restarts, which is how apply and remove find the plugin's own
     * modifier.
     */
    private UUID modifierUUID(Attribute attribute, EquipmentSlot slot) {
        return UUID.nameUUIDFromBytes(
                ("itemeditor_" + attribute.name() + "_" + slot.name())
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Finds the attribute's row by identity and returns its menu name without colour codes; an
     * attribute with no row falls back to its enum name.
     */
    private String formatAttrName(Attribute attribute) {
        for (Object[] row : AttributesMenu.ATTRIBUTES) {
            if (row[0] == attribute) {
                return ((String) row[1]).replaceAll("§[0-9a-fk-or]", "").trim();
            }
        }
        return attribute.name();
    }
}
