/*
 * Turns a player's next chat message into an edit of the item in their main hand, for players the
 * plugin has marked as awaiting input. onChat reads the player's ChatMode from the plugin's
 * awaiting-input map and hides the message. It then moves the work onto the server thread, where a
 * switch sends each mode to its handler. Handlers read and clear other per-player state held by
 * the plugin: the lore or command index being edited, the left/right-click flag, the attribute and
 * slot being edited, and the enchantment picked in the inventory listener. A menu must set that
 * state before the chat arrives; each handler clears it and reopens a menu. Commands given as a
 * URL are fetched with CommandFetcher off the server thread and written back on it.
 */
package de.norvino.speedy.itemeditor.listeners;

import de.norvino.speedy.itemeditor.ItemEditor;
import de.norvino.speedy.itemeditor.guis.ActionsMenu;
import de.norvino.speedy.itemeditor.guis.AttributeValueMenu;
import de.norvino.speedy.itemeditor.guis.AttributesMenu;
import de.norvino.speedy.itemeditor.guis.CommandsMenu;
import de.norvino.speedy.itemeditor.guis.LoreMenu;
import de.norvino.speedy.itemeditor.guis.MainMenu;
import de.norvino.speedy.itemeditor.utils.ColorUtils;
import de.norvino.speedy.itemeditor.utils.CommandFetcher;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Registered as a Bukkit listener; it holds no state of its own beyond the plugin reference, so
 * all per-player progress lives in the plugin's maps.
 */
public class ChatListener implements Listener {

    /**
     * Source of every shared map, the scheduler and the namespace for each NamespacedKey created
     * here.
     */
    private final ItemEditor plugin;

    public ChatListener(ItemEditor plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs for every chat message, possibly off the main thread, so only map checks and messaging
     * happen here and all item and inventory work is handed to runTask.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        
        // Players with no pending mode chat normally; the event is left untouched.
        if (!plugin.getAwaitingInput().containsKey(player.getUniqueId())) {
            return;
        }

        // Cancelling keeps the typed value out of public chat for every awaited reply, including
        // "cancel".
        event.setCancelled(true);

        ItemEditor.ChatMode mode = plugin.getAwaitingInput().get(player.getUniqueId());
        // The message is trimmed once here, so every handler sees it without surrounding spaces.
        String message = event.getMessage().trim();

        // Colour codes are stripped first, so "&ccancel" also aborts; this check runs before the
        // held-item check, so cancelling works even with an empty hand.
        if (ColorUtils.stripColorCodes(message).equalsIgnoreCase("cancel")) {
            plugin.getAwaitingInput().remove(player.getUniqueId());
            player.sendMessage("§cCancelled!");
            // Opening an inventory has to happen on the server thread, hence the scheduled task
            // rather than a direct call from the chat thread.
            plugin.getServer().getScheduler().runTask(plugin, () -> MainMenu.openMainMenu(player));
            return;
        }

        // The stack is captured now, at chat time, and the scheduled task edits this same object
        // one tick later.
        ItemStack item = player.getInventory().getItemInMainHand();
        // With nothing held, the pending mode is dropped and no menu is reopened, so the player
        // has to start the edit again.
        if (item == null || item.getType() == Material.AIR) {
            plugin.getAwaitingInput().remove(player.getUniqueId());
            player.sendMessage("§cYou must hold an item in your hand!");
            return;
        }

        // Everything below runs on the server thread. Cases that end in break fall through to the
        // shared cleanup at the bottom, while cases that return do their own cleanup and reopen
        // their own menu.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            ItemMeta meta = item.getItemMeta();
            // Nothing is changed, and no message is sent, when the item yields no meta.
            if (meta == null) return;

            switch (mode) {
                case RENAME:
                    // The translated name is stored with any placeholder text still in it. Later
                    // resolution is expected to read the template key rather than the display
                    // name.
                    String translatedName = ColorUtils.translateColorCodes(message);
                    meta.setDisplayName(translatedName);
                    
                    // If name contains placeholders, store the template; otherwise drop an old one
                    if (translatedName.contains("%")) {
                        PersistentDataContainer pdc = meta.getPersistentDataContainer();
                        NamespacedKey nameKey = new NamespacedKey(plugin, "placeholder_name_template");
                        pdc.set(nameKey, PersistentDataType.STRING, translatedName);
                    } else {
                        meta.getPersistentDataContainer().remove(new NamespacedKey(plugin, "placeholder_name_template"));
                    }
                    
                    item.setItemMeta(meta);
                    player.sendMessage("§aItem renamed successfully!");
                    break;

                case LORE_ADD:
                    // Lines come from the stored template when there is one, so a new line is
                    // appended to the raw placeholder text rather than to already-resolved lore.
                    List<String> loreAdd = typedLore(plugin, meta);
                    String translatedLine = ColorUtils.translateColorCodes(message);
                    loreAdd.add(translatedLine);
                    setTypedLore(plugin, meta, loreAdd);
                    
                    item.setItemMeta(meta);
                    player.getInventory().setItemInMainHand(item);
                    player.sendMessage("§aLore line added successfully!");
                    plugin.getAwaitingInput().remove(player.getUniqueId());
                    // Already on the server thread, so this schedules the lore menu for the next
                    // tick instead of opening it inside the current task.
                    plugin.getServer().getScheduler().runTask(plugin, () -> LoreMenu.openLoreMenu(player));
                    return;

                case LORE_EDIT:
                    // The line index was stored by the lore menu before the chat arrived; without
                    // it, nothing is edited and the lore menu simply reopens.
                    Integer editingIndex = plugin.getLoreLinesEditing().get(player.getUniqueId());
                    if (editingIndex != null) {
                        List<String> loreEdit = typedLore(plugin, meta);
                        // An index past the end is ignored silently. For example, with 2 lines and
                        // index 2, no line changes and no success message is shown.
                        if (editingIndex < loreEdit.size()) {
                            String translatedEditLine = ColorUtils.translateColorCodes(message);
                            loreEdit.set(editingIndex, translatedEditLine);
                            setTypedLore(plugin, meta, loreEdit);
                            
                            item.setItemMeta(meta);
                            player.getInventory().setItemInMainHand(item);
                            player.sendMessage("§aLore line " + (editingIndex + 1) + " edited successfully!");
                        }
                        // The index is cleared whether or not the edit applied, so a second
                        // message cannot reuse it.
                        plugin.getLoreLinesEditing().remove(player.getUniqueId());
                    }
                    plugin.getAwaitingInput().remove(player.getUniqueId());
                    plugin.getServer().getScheduler().runTask(plugin, () -> LoreMenu.openLoreMenu(player));
                    return;

                // Falls through to the shared cleanup, which opens the main menu whether the level
                // was valid or not.
                case ENCHANT_CUSTOM_LEVEL:
                    handleCustomEnchantmentLevel(player, item, message);
                    break;

                // Each command case returns because the handler may finish asynchronously, after a
                // URL fetch, and clears the state itself.
                case COMMAND_LEFTCLICK_ADD:
                    handleCommandAdd(player, item, message, true);
                    return;

                case COMMAND_LEFTCLICK_EDIT:
                    handleCommandEdit(player, item, message, true);
                    return;

                case COMMAND_RIGHTCLICK_ADD:
                    handleCommandAdd(player, item, message, false);
                    return;

                case COMMAND_RIGHTCLICK_EDIT:
                    handleCommandEdit(player, item, message, false);
                    return;

                // The heal, message and cooldown handlers schedule the actions menu for the next
                // tick; the break then runs the shared cleanup, which opens the main menu right
                // away, so the actions menu is the one left open.
                case ACTION_LEFTCLICK_HEAL:
                    handleActionHeal(player, item, message, "action_leftclick_heal");
                    break;

                case ACTION_RIGHTCLICK_HEAL:
                    handleActionHeal(player, item, message, "action_rightclick_heal");
                    break;

                case ACTION_CUSTOM_MESSAGE:
                    handleCustomMessage(player, item, message);
                    break;

                case ACTION_NOPVP_MESSAGE:
                    handleNoPvPMessage(player, item, message);
                    break;

                case COOLDOWN_LEFTCLICK:
                    handleCooldown(player, item, message, "action_leftclick_cooldown", "Left Click");
                    break;

                case COOLDOWN_RIGHTCLICK:
                    handleCooldown(player, item, message, "action_rightclick_cooldown", "Right Click");
                    break;

                // The attribute handler manages the awaiting state itself, because it re-arms the
                // mode when the number cannot be parsed.
                case ATTRIBUTE_VALUE:
                    handleAttributeValue(player, item, message);
                    return;

            }

            // Shared exit for the cases that break: the pending mode is cleared and the main menu
            // opens directly, since this code is already on the server thread.
            plugin.getAwaitingInput().remove(player.getUniqueId());
            MainMenu.openMainMenu(player);
        });
    }

    /**
     * Stores the text shown for a no-PvP situation on the item under "action_nopvp_message"; the
     * held item is written back even when there was no meta.
     */
    private void handleNoPvPMessage(Player player, ItemStack item, String message) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
            org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "action_nopvp_message");
            
            String translatedMessage = ColorUtils.translateColorCodes(message);
            String plain = ColorUtils.stripColorCodes(message).trim();
            // The keywords are matched on the colour-stripped text, ignoring case, so "&cOFF"
            // counts as off.
            if (plain.equalsIgnoreCase("none") || plain.equalsIgnoreCase("disable") || plain.equalsIgnoreCase("off")) {
                // Disabling stores the marker "NONE" rather than removing the key, so readers can
                // tell "turned off" apart from "never set".
                pdc.set(key, org.bukkit.persistence.PersistentDataType.STRING, "NONE");
                player.sendMessage("§cNo PvP message disabled!");
            } else {
                pdc.set(key, org.bukkit.persistence.PersistentDataType.STRING, translatedMessage);
                player.sendMessage("§aCustom No PvP message set!");
                player.sendMessage("§7Message: " + translatedMessage);
            }
            
            item.setItemMeta(meta);
        }
        
        player.getInventory().setItemInMainHand(item);
        plugin.getAwaitingInput().remove(player.getUniqueId());
        plugin.getServer().getScheduler().runTask(plugin, () -> ActionsMenu.openActionsMenu(player));
    }

    // The lore as typed: the lines of the item's lore template when it has one, else its lore.
    static List<String> typedLore(ItemEditor plugin, ItemMeta meta) {
        String template = meta.getPersistentDataContainer().get(new NamespacedKey(plugin, "placeholder_lore_template"), PersistentDataType.STRING);
        if (template != null) {
            // String.split drops trailing empty strings, so trailing blank lines in a stored
            // template do not come back. For example, "A\n" yields only ["A"].
            return new ArrayList<>(Arrays.asList(template.split("\n")));
        }
        // An item with no lore and no template gives a fresh empty list that callers can add to.
        return meta.hasLore() ? meta.getLore() : new ArrayList<>();
    }

    // Sets the lore and keeps its template in step: stored while a line holds a placeholder, removed otherwise.
    static void setTypedLore(ItemEditor plugin, ItemMeta meta, List<String> lore) {
        meta.setLore(lore);
        NamespacedKey loreKey = new NamespacedKey(plugin, "placeholder_lore_template");
        // Joining with "\n" mirrors the split in typedLore, so a stored template reads back as the
        // same lines.
        String template = String.join("\n", lore);
        // A single "%" in any line is enough to keep the template for the whole lore.
        if (template.contains("%")) {
            meta.getPersistentDataContainer().set(loreKey, PersistentDataType.STRING, template);
        } else {
            meta.getPersistentDataContainer().remove(loreKey);
        }
    }

    /**
     * Applies the enchantment picked in the inventory listener at the typed level; every failure
     * path clears only the awaiting mode and keeps the picked enchantment.
     */
    private void handleCustomEnchantmentLevel(Player player, ItemStack item, String message) {
        try {
            // Only lowercase codes after § or & are removed. "&a10" becomes "10", but "&A10" stays
            // as it is and fails to parse.
            String cleanMessage = message.replaceAll("[§&][0-9a-fk-or]", "").trim();
            
            int level = Integer.parseInt(cleanMessage);
            // The accepted range is 1 to 255 inclusive; 0, negative numbers and 256 are refused
            // with a message.
            if (level <= 0) {
                player.sendMessage("§cLevel must be greater than 0!");
                plugin.getAwaitingInput().remove(player.getUniqueId());
                return;
            }
            if (level > 255) {
                player.sendMessage("§cLevel cannot exceed 255!");
                plugin.getAwaitingInput().remove(player.getUniqueId());
                return;
            }

            // The choice lives in the inventory listener, so a menu click must have set it before
            // this mode was entered.
            Enchantment enchant = getSelectedEnchantment(player);
            if (enchant == null) {
                player.sendMessage("§cNo enchantment selected!");
                plugin.getAwaitingInput().remove(player.getUniqueId());
                return;
            }

            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                // Passing true lets the level go past the enchantment's normal maximum and onto
                // items it would not normally apply to, which is why a typed level such as 100 is
                // accepted.
                meta.addEnchant(enchant, level, true);
                item.setItemMeta(meta);
                player.getInventory().setItemInMainHand(item);
                player.sendMessage("§aEnchantment added with level " + level + "!");
            }

            // The selection is cleared only after a valid level, including when the item had no
            // meta.
            clearSelectedEnchantment(player);
        } catch (NumberFormatException e) {
            player.sendMessage("§cInvalid number! Please enter a valid level.");
            player.sendMessage("§7Input received: §e" + message);
            plugin.getAwaitingInput().remove(player.getUniqueId());
        }
    }

    /**
     * Reads the enchantment the player picked through the inventory listener held by the plugin.
     */
    private Enchantment getSelectedEnchantment(Player player) {
        return plugin.getInventoryListener().getSelectedEnchantment(player);
    }

    /**
     * Clears that pick so the next custom-level entry has to select an enchantment again.
     */
    private void clearSelectedEnchantment(Player player) {
        plugin.getInventoryListener().clearPlayerEnchantment(player);
    }

    /**
     * Stores a single command string under the given key, replacing any earlier value, either as
     * typed or fetched from a URL.
     */
    private void handleActionCommand(Player player, ItemStack item, String message, String keyName) {
        // A URL is fetched instead of stored, so long commands can be supplied without fitting in
        // a chat message.
        if (CommandFetcher.isUrl(message)) {
            player.sendMessage("§eDetected URL, fetching command...");
            // The slot is remembered because the fetch can complete after the player has switched
            // the held slot.
            int heldSlot = player.getInventory().getHeldItemSlot();
            CommandFetcher.fetchCommand(message.trim()).thenAccept(command -> {
                // The fetch callback may run on another thread, so the item and menu work is moved
                // back onto the server thread.
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    if (command == null) {
                        player.sendMessage("§cFailed to fetch command from URL!");
                        player.sendMessage("§7Please check the URL and try again.");
                        plugin.getAwaitingInput().remove(player.getUniqueId());
                        MainMenu.openMainMenu(player);
                        return;
                    }
                    ItemMeta meta = item.getItemMeta();
                    if (meta != null) {
                        org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
                        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, keyName);
                        pdc.set(key, org.bukkit.persistence.PersistentDataType.STRING, command);
                        item.setItemMeta(meta);
                    }
                    player.getInventory().setItem(heldSlot, item);
                    player.sendMessage("§aCommand action set from URL!");
                    // Only the first 50 characters are echoed to chat. A 120-character command
                    // shows 50 characters plus "...", with its full length on the next line.
                    player.sendMessage("§7Command: §e" + (command.length() > 50 ? command.substring(0, 50) + "..." : command));
                    player.sendMessage("§7Length: §e" + command.length() + " characters");
                    plugin.getAwaitingInput().remove(player.getUniqueId());
                    ActionsMenu.openActionsMenu(player);
                });
            });
        } else {
            // Colour codes are removed from typed commands, so "&a/say hi" is stored as "/say hi".
            String cleanMessage = message.replaceAll("[§&][0-9a-fk-or]", "").trim();
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
                org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, keyName);
                pdc.set(key, org.bukkit.persistence.PersistentDataType.STRING, cleanMessage);
                item.setItemMeta(meta);
            }
            player.getInventory().setItemInMainHand(item);
            player.sendMessage("§aCommand action set!");
            player.sendMessage("§7Command: §e" + (cleanMessage.length() > 50 ? cleanMessage.substring(0, 50) + "..." : cleanMessage));
            plugin.getAwaitingInput().remove(player.getUniqueId());
            plugin.getServer().getScheduler().runTask(plugin, () -> ActionsMenu.openActionsMenu(player));
        }
    }

    /**
     * Stores a heal amount as a double under the click-specific key passed in by the switch.
     */
    private void handleActionHeal(Player player, ItemStack item, String message, String keyName) {
        try {
            String cleanMessage = message.replaceAll("[§&][0-9a-fk-or]", "").trim();
            
            // Decimals are accepted, so "2.5" becomes 2.5; text that is not a number ends in the
            // catch, which only clears the awaiting mode.
            double healAmount = Double.parseDouble(cleanMessage);
            if (healAmount <= 0) {
                player.sendMessage("§cHeal amount must be greater than 0!");
                plugin.getAwaitingInput().remove(player.getUniqueId());
                return;
            }
            // Values must be above 0 and at most 20; 20 passes and 20.5 is refused.
            if (healAmount > 20) {
                player.sendMessage("§cHeal amount cannot exceed 20 hearts!");
                plugin.getAwaitingInput().remove(player.getUniqueId());
                return;
            }

            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
                org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, keyName);
                // Stored as DOUBLE, so readers of this key must read it with the same type.
                pdc.set(key, org.bukkit.persistence.PersistentDataType.DOUBLE, healAmount);
                
                item.setItemMeta(meta);
            }

            player.getInventory().setItemInMainHand(item);
            player.sendMessage("§aHealing action set!");
            player.sendMessage("§7Heals: §c+" + healAmount + "❤");
            plugin.getAwaitingInput().remove(player.getUniqueId());
            plugin.getServer().getScheduler().runTask(plugin, () -> ActionsMenu.openActionsMenu(player));
        } catch (NumberFormatException e) {
            player.sendMessage("§cInvalid number! Please enter a valid heal amount.");
            plugin.getAwaitingInput().remove(player.getUniqueId());
        }
    }

    /**
     * Same flow as the no-PvP message, but for the message tied to item actions under
     * "action_custom_message".
     */
    private void handleCustomMessage(Player player, ItemStack item, String message) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
            org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "action_custom_message");
            
            String translatedMessage = ColorUtils.translateColorCodes(message);
            
            String plain = ColorUtils.stripColorCodes(message).trim();
            // "none", "disable" and "off" in any case store the "NONE" marker instead of the text.
            if (plain.equalsIgnoreCase("none") || plain.equalsIgnoreCase("disable") || plain.equalsIgnoreCase("off")) {
                pdc.set(key, org.bukkit.persistence.PersistentDataType.STRING, "NONE");
                player.sendMessage("§cAction messages disabled!");
            } else {
                pdc.set(key, org.bukkit.persistence.PersistentDataType.STRING, translatedMessage);
                player.sendMessage("§aCustom action message set!");
                player.sendMessage("§7Message: " + translatedMessage);
            }
            
            item.setItemMeta(meta);
        }
        
        player.getInventory().setItemInMainHand(item);
        plugin.getAwaitingInput().remove(player.getUniqueId());
        plugin.getServer().getScheduler().runTask(plugin, () -> ActionsMenu.openActionsMenu(player));
    }

    /**
     * Sets or clears a per-click cooldown in whole seconds; actionName only labels the chat
     * replies.
     */
    private void handleCooldown(Player player, ItemStack item, String message, String keyName, String actionName) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
            org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, keyName);
            
            String plain = ColorUtils.stripColorCodes(message).trim();
            // These words and the exact text "0" remove the key, leaving the action with no
            // cooldown stored at all.
            if (plain.equalsIgnoreCase("none") || plain.equalsIgnoreCase("disable") || plain.equalsIgnoreCase("off") || plain.equals("0")) {
                pdc.remove(key);
                player.sendMessage("§a" + actionName + " cooldown disabled!");
            } else {
                try {
                    // Other spellings of zero, such as "00", pass the range checks below and are
                    // stored as 0 instead of removing the key.
                    int cooldownSeconds = Integer.parseInt(plain);
                    if (cooldownSeconds < 0) {
                        player.sendMessage("§cCooldown must be 0 or greater!");
                        plugin.getAwaitingInput().remove(player.getUniqueId());
                        return;
                    }
                    // The upper bound is inclusive: 3600 is stored and 3601 is refused.
                    if (cooldownSeconds > 3600) {
                        player.sendMessage("§cCooldown cannot exceed 3600 seconds (1 hour)!");
                        plugin.getAwaitingInput().remove(player.getUniqueId());
                        return;
                    }
                    
                    // Stored as INTEGER seconds under the click-specific key.
                    pdc.set(key, org.bukkit.persistence.PersistentDataType.INTEGER, cooldownSeconds);
                    player.sendMessage("§a" + actionName + " cooldown set to " + cooldownSeconds + " seconds!");
                } catch (NumberFormatException e) {
                    player.sendMessage("§cInvalid number! Please enter a valid cooldown in seconds.");
                    plugin.getAwaitingInput().remove(player.getUniqueId());
                    return;
                }
            }
            
            item.setItemMeta(meta);
        }
        
        player.getInventory().setItemInMainHand(item);
        plugin.getAwaitingInput().remove(player.getUniqueId());
        plugin.getServer().getScheduler().runTask(plugin, () -> ActionsMenu.openActionsMenu(player));
    }

    /**
     * Appends a command to the click-specific command chain, stored on the item as one string with
     * "|||" between entries.
     */
    private void handleCommandAdd(Player player, ItemStack item, String message, boolean isLeftClick) {
        if (CommandFetcher.isUrl(message)) {
            player.sendMessage("§eDetected URL, fetching command...");
            // The fetch may finish after the player switched slots; the item goes back to the slot it came from.
            int heldSlot = player.getInventory().getHeldItemSlot();
            CommandFetcher.fetchCommand(message.trim()).thenAccept(command -> {
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    if (command == null) {
                        player.sendMessage("§cFailed to fetch command from URL!");
                        player.sendMessage("§7Please check the URL and try again.");
                        plugin.getAwaitingInput().remove(player.getUniqueId());
                        plugin.getCommandIsLeftClick().remove(player.getUniqueId());
                        CommandsMenu.openCommandsMenu(player, isLeftClick);
                        return;
                    }
                    ItemMeta meta = item.getItemMeta();
                    if (meta != null) {
                        org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
                        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, 
                                isLeftClick ? "action_leftclick_commands" : "action_rightclick_commands");
                        // A missing key reads as "", which the isEmpty check treats as an empty
                        // chain; splitting "" would otherwise yield one empty command.
                        String commandsString = pdc.getOrDefault(key, org.bukkit.persistence.PersistentDataType.STRING, "");
                        List<String> commands = new ArrayList<>();
                        if (!commandsString.isEmpty()) {
                            // The pipes are escaped because split takes a regex. "a|||b" becomes
                            // ["a", "b"].
                            for (String cmd : commandsString.split("\\|\\|\\|")) {
                                commands.add(cmd);
                            }
                        }
                        // Appending to ["a", "b"] and joining gives "a|||b|||c". A command that
                        // itself contains "|||" would read back as separate entries.
                        commands.add(command);
                        String newCommandsString = String.join("|||", commands);
                        pdc.set(key, org.bukkit.persistence.PersistentDataType.STRING, newCommandsString);
                        item.setItemMeta(meta);
                    }
                    player.getInventory().setItem(heldSlot, item);
                    player.sendMessage("§aCommand added to chain from URL!");
                    player.sendMessage("§7Command: §e" + (command.length() > 50 ? command.substring(0, 50) + "..." : command));
                    player.sendMessage("§7Length: §e" + command.length() + " characters");
                    plugin.getAwaitingInput().remove(player.getUniqueId());
                    plugin.getCommandIsLeftClick().remove(player.getUniqueId());
                    CommandsMenu.openCommandsMenu(player, isLeftClick);
                });
            });
        } else {
            // Text made only of colour codes strips to "", which is appended as an empty entry.
            // Once last in the chain, split drops it on the next read.
            String cleanMessage = message.replaceAll("[§&][0-9a-fk-or]", "").trim();
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
                org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, 
                        isLeftClick ? "action_leftclick_commands" : "action_rightclick_commands");
                String commandsString = pdc.getOrDefault(key, org.bukkit.persistence.PersistentDataType.STRING, "");
                List<String> commands = new ArrayList<>();
                if (!commandsString.isEmpty()) {
                    for (String cmd : commandsString.split("\\|\\|\\|")) {
                        commands.add(cmd);
                    }
                }
                commands.add(cleanMessage);
                String newCommandsString = String.join("|||", commands);
                pdc.set(key, org.bukkit.persistence.PersistentDataType.STRING, newCommandsString);
                item.setItemMeta(meta);
            }
            player.getInventory().setItemInMainHand(item);
            player.sendMessage("§aCommand added to chain!");
            player.sendMessage("§7Command: §e" + (cleanMessage.length() > 50 ? cleanMessage.substring(0, 50) + "..." : cleanMessage));
            plugin.getAwaitingInput().remove(player.getUniqueId());
            plugin.getCommandIsLeftClick().remove(player.getUniqueId());
            plugin.getServer().getScheduler().runTask(plugin, () -> CommandsMenu.openCommandsMenu(player, isLeftClick));
        }
    }

    /**
     * Replaces one entry of the command chain at the index the commands menu stored before this
     * mode was set.
     */
    private void handleCommandEdit(Player player, ItemStack item, String message, boolean isLeftClick) {
        // With no stored index, the state is cleared and no menu reopens; the switch also returns,
        // so the main menu does not open either.
        Integer editingIndex = plugin.getCommandIndexEditing().get(player.getUniqueId());
        if (editingIndex == null) {
            plugin.getAwaitingInput().remove(player.getUniqueId());
            plugin.getCommandIsLeftClick().remove(player.getUniqueId());
            return;
        }
        if (CommandFetcher.isUrl(message)) {
            player.sendMessage("§eDetected URL, fetching command...");
            int heldSlot = player.getInventory().getHeldItemSlot();
            CommandFetcher.fetchCommand(message.trim()).thenAccept(command -> {
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    if (command == null) {
                        player.sendMessage("§cFailed to fetch command from URL!");
                        player.sendMessage("§7Please check the URL and try again.");
                        plugin.getAwaitingInput().remove(player.getUniqueId());
                        plugin.getCommandIndexEditing().remove(player.getUniqueId());
                        plugin.getCommandIsLeftClick().remove(player.getUniqueId());
                        CommandsMenu.openCommandsMenu(player, isLeftClick);
                        return;
                    }
                    ItemMeta meta = item.getItemMeta();
                    if (meta != null) {
                        org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
                        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, 
                                isLeftClick ? "action_leftclick_commands" : "action_rightclick_commands");
                        String commandsString = pdc.getOrDefault(key, org.bukkit.persistence.PersistentDataType.STRING, "");
                        List<String> commands = new ArrayList<>();
                        if (!commandsString.isEmpty()) {
                            for (String cmd : commandsString.split("\\|\\|\\|")) {
                                commands.add(cmd);
                            }
                        }
                        // An index past the chain's end changes nothing and sends no message, but
                        // the state is still cleared and the menu still reopens.
                        if (editingIndex < commands.size()) {
                            commands.set(editingIndex, command);
                            String newCommandsString = String.join("|||", commands);
                            pdc.set(key, org.bukkit.persistence.PersistentDataType.STRING, newCommandsString);
                            item.setItemMeta(meta);
                            player.sendMessage("§aCommand " + (editingIndex + 1) + " edited from URL!");
                            player.sendMessage("§7Command: §e" + (command.length() > 50 ? command.substring(0, 50) + "..." : command));
                            player.sendMessage("§7Length: §e" + command.length() + " characters");
                        }
                    }
                    player.getInventory().setItem(heldSlot, item);
                    plugin.getAwaitingInput().remove(player.getUniqueId());
                    plugin.getCommandIndexEditing().remove(player.getUniqueId());
                    plugin.getCommandIsLeftClick().remove(player.getUniqueId());
                    CommandsMenu.openCommandsMenu(player, isLeftClick);
                });
            });
        } else {
            // Same colour-code removal as when adding, so edits and additions store commands the
            // same way.
            String cleanMessage = message.replaceAll("[§&][0-9a-fk-or]", "").trim();
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                org.bukkit.persistence.PersistentDataContainer pdc = meta.getPersistentDataContainer();
                org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, 
                        isLeftClick ? "action_leftclick_commands" : "action_rightclick_commands");
                String commandsString = pdc.getOrDefault(key, org.bukkit.persistence.PersistentDataType.STRING, "");
                List<String> commands = new ArrayList<>();
                if (!commandsString.isEmpty()) {
                    for (String cmd : commandsString.split("\\|\\|\\|")) {
                        commands.add(cmd);
                    }
                }
                // For example, index 1 in "a|||b" turns the chain into "a|||new", while index 2 is
                // ignored.
                if (editingIndex < commands.size()) {
                    commands.set(editingIndex, cleanMessage);
                    String newCommandsString = String.join("|||", commands);
                    pdc.set(key, org.bukkit.persistence.PersistentDataType.STRING, newCommandsString);
                    item.setItemMeta(meta);
                    player.sendMessage("§aCommand " + (editingIndex + 1) + " edited successfully!");
                }
            }
            player.getInventory().setItemInMainHand(item);
            plugin.getAwaitingInput().remove(player.getUniqueId());
            plugin.getCommandIndexEditing().remove(player.getUniqueId());
            plugin.getCommandIsLeftClick().remove(player.getUniqueId());
            plugin.getServer().getScheduler().runTask(plugin, () -> CommandsMenu.openCommandsMenu(player, isLeftClick));
        }
    }

    /**
     * Sets an additive attribute modifier on the held item for the attribute and slot chosen in
     * the attribute menus.
     */
    private void handleAttributeValue(Player player, ItemStack item, String message) {
        // The mode is cleared up front. Every exit below leaves it cleared except the parse
        // failure, which sets it again.
        plugin.getAwaitingInput().remove(player.getUniqueId());

        String plain = message.replaceAll("[§&][0-9a-fk-or]", "").trim();
        // Cancelling returns to the value menu for the chosen attribute when there is one,
        // otherwise to the attribute list.
        if (plain.equalsIgnoreCase("cancel")) {
            player.sendMessage("§cAttribute value input cancelled.");
            Attribute attr = plugin.getEditingAttribute().get(player.getUniqueId());
            if (attr != null) {
                EquipmentSlot slot = plugin.getEditingAttributeSlot().getOrDefault(player.getUniqueId(), EquipmentSlot.HAND);
                plugin.getServer().getScheduler().runTask(plugin, () -> AttributeValueMenu.openAttributeValueMenu(player, attr, slot));
            } else {
                plugin.getServer().getScheduler().runTask(plugin, () -> AttributesMenu.openAttributesMenu(player));
            }
            return;
        }

        double value;
        try {
            value = Double.parseDouble(plain);
        } catch (NumberFormatException e) {
            player.sendMessage("§cInvalid number: §7" + plain);
            // Re-arming the mode lets the player simply type another number, without reopening any
            // menu.
            plugin.getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.ATTRIBUTE_VALUE);
            return;
        }

        Attribute attribute = plugin.getEditingAttribute().get(player.getUniqueId());
        EquipmentSlot slot = plugin.getEditingAttributeSlot().getOrDefault(player.getUniqueId(), EquipmentSlot.HAND);
        if (attribute == null) {
            player.sendMessage("§cNo attribute selected. Please try again.");
            plugin.getServer().getScheduler().runTask(plugin, () -> AttributesMenu.openAttributesMenu(player));
            return;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // A name-based UUID built from the attribute and slot names is the same on every run
            // for that pair, so setting a value again finds and replaces the earlier modifier
            // instead of adding a second one.
            UUID uid = UUID.nameUUIDFromBytes(("itemeditor_" + attribute.name() + "_" + slot.name()).getBytes(StandardCharsets.UTF_8));

            if (meta.hasAttributeModifiers()) {
                Collection<AttributeModifier> existing = meta.getAttributeModifiers(attribute);
                if (existing != null) {
                    // The modifiers are copied first because removing them from the meta while
                    // looping over its live collection could break the loop.
                    for (AttributeModifier mod : new ArrayList<>(existing)) {
                        if (mod.getUniqueId().equals(uid)) {
                            meta.removeAttributeModifier(attribute, mod);
                        }
                    }
                }
            }

            // ADD_NUMBER adds the value straight to the attribute's base while the item is in the
            // given slot. A negative value lowers it.
            meta.addAttributeModifier(attribute, new AttributeModifier(uid, "itemeditor_attr", value, AttributeModifier.Operation.ADD_NUMBER, slot));
            item.setItemMeta(meta);
            player.getInventory().setItemInMainHand(item);

            // Whole numbers print without a decimal part: 5.0 shows as "5", while 2.5 stays "2.5".
            String valStr = (value == (long) value) ? String.valueOf((long) value) : String.valueOf(value);
            player.sendMessage("§aSet attribute to §e" + valStr + "§a for slot §b" + slot.name());
        }

        // The attribute list reopens after a successful set, and also when the item had no meta
        // and nothing was changed.
        plugin.getServer().getScheduler().runTask(plugin, () -> AttributesMenu.openAttributesMenu(player));
    }
}
