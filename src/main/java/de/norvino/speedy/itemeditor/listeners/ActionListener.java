/*
 * Runs per-item actions stored in the persistent data of the item in a player's main hand when
 * that player clicks or hits an entity. Both handlers read the same plugin-namespaced keys from
 * the item: click cooldowns, a custom message, command chains, heal amounts, a hit mode and a
 * consumable flag. Each handler follows the same order. It checks the cooldown, resolves the
 * custom message through PlaceholderAPI when present, runs commands through executeCommandChain
 * and heals through healPlayer, then removes one item if consumable and records the cooldown only
 * if something ran. Cooldown timestamps are kept in memory per player UUID, and both handlers
 * share the left-click map.
 */
package de.norvino.speedy.itemeditor.listeners;

import de.norvino.speedy.itemeditor.ItemEditor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.RayTraceResult;

public class ActionListener implements Listener {

    private final ItemEditor plugin;
    /**
     * Epoch milliseconds of the last left-click action per player UUID. Only setCooldown writes
     * it; isOnCooldown and getRemainingCooldown read it. onEntityDamage uses this map as well, so
     * left clicks and entity hits throttle each other.
     */
    private final Map<UUID, Long> leftClickCooldowns = new HashMap<>();
    /**
     * Right-click timestamps, kept apart from left clicks so each button has its own cooldown.
     */
    private final Map<UUID, Long> rightClickCooldowns = new HashMap<>();
    private final boolean hasPlaceholderAPI;

    public ActionListener(ItemEditor plugin) {
        this.plugin = plugin;
        // Read once here and held in a final field, so later changes to the plugin list are not
        // seen by this listener.
        this.hasPlaceholderAPI = Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
        if (hasPlaceholderAPI) {
            plugin.getLogger().info("PlaceholderAPI found! Placeholder support enabled.");
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        // Physical actions such as stepping on pressure plates are in neither group and return
        // below.
        boolean isLeftClick = action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK;
        boolean isRightClick = action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK;

        if (!isLeftClick && !isRightClick) {
            return;
        }

        // A right click fires once for each hand; the actions belong to the main-hand item, so they run once.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();

        // Items without meta carry no persistent data, so there are no actions to read.
        if (item == null || !item.hasItemMeta()) {
            return;
        }

        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();

        // Check cooldown for left click
        if (isLeftClick) {
            NamespacedKey cooldownKey = new NamespacedKey(plugin, "action_leftclick_cooldown");
            // The cooldown blocks only when the key exists. A stored 0 compares the elapsed time
            // against 0 ms and so does not block.
            if (pdc.has(cooldownKey, PersistentDataType.INTEGER)) {
                int cooldownSeconds = pdc.get(cooldownKey, PersistentDataType.INTEGER);
                // Returning here skips every action, the consumption and the cooldown update, so a
                // blocked click does not restart the timer.
                if (isOnCooldown(player, leftClickCooldowns, cooldownSeconds)) {
                    long remaining = getRemainingCooldown(player, leftClickCooldowns, cooldownSeconds);
                    player.sendMessage(getConfigMessage("prefix") + "§cCooldown: " + remaining + "s remaining!");
                    return;
                }
            }
        }

        // Check cooldown for right click
        if (isRightClick) {
            NamespacedKey cooldownKey = new NamespacedKey(plugin, "action_rightclick_cooldown");
            if (pdc.has(cooldownKey, PersistentDataType.INTEGER)) {
                int cooldownSeconds = pdc.get(cooldownKey, PersistentDataType.INTEGER);
                if (isOnCooldown(player, rightClickCooldowns, cooldownSeconds)) {
                    long remaining = getRemainingCooldown(player, rightClickCooldowns, cooldownSeconds);
                    player.sendMessage(getConfigMessage("prefix") + "§cCooldown: " + remaining + "s remaining!");
                    return;
                }
            }
        }

        boolean hasAction = false;
        String prefix = getConfigMessage("prefix");
        // Another player within settings.target-distance along the view line, or null. The same
        // value feeds placeholder parsing and both command chains.
        Player target = getTargetPlayer(player);
        
        // Get custom message if set
        NamespacedKey customMessageKey = new NamespacedKey(plugin, "action_custom_message");
        String customMessage = null;
        if (pdc.has(customMessageKey, PersistentDataType.STRING)) {
            customMessage = pdc.get(customMessageKey, PersistentDataType.STRING);
            // NONE is kept as-is because later code treats it as "send no feedback". Relational
            // placeholders are applied only when there is a second player.
            if (hasPlaceholderAPI && customMessage != null && !customMessage.equals("NONE")) {
                customMessage = PlaceholderAPI.setPlaceholders(player, customMessage);
                if (target != null) {
                    customMessage = PlaceholderAPI.setRelationalPlaceholders(player, target, customMessage);
                }
            }
        }

        // Handle left click commands/heal (check hit mode)
        if (isLeftClick) {
            NamespacedKey hitModeKey = new NamespacedKey(plugin, "action_hit_mode");
            // With the default 2 or a stored 1, left-click actions run here. Any other value skips
            // them in this handler, while onEntityDamage returns only when the value is 1.
            int hitMode = pdc.getOrDefault(hitModeKey, PersistentDataType.INTEGER, 2); // Default to hit mode
            
            // Only run for break mode (1) or hit mode (2)
            if (hitMode == 1 || hitMode == 2) {
                boolean pvpEnabled = plugin.getConfig().getBoolean("settings.pvp-enabled", true);
                
                NamespacedKey leftCommandKey = new NamespacedKey(plugin, "action_leftclick_commands");
                if (pdc.has(leftCommandKey, PersistentDataType.STRING)) {
                    // Check PvP if target is a player
                    if (target != null && !pvpEnabled) {
                        player.sendMessage(prefix + "§cPvP actions are disabled!");
                        return;
                    }
                    
                    String commandsString = pdc.get(leftCommandKey, PersistentDataType.STRING);
                    // Without a looked-at player the clicker stands in as target. executeCommand
                    // treats a target equal to the executor as no target, so %target% commands
                    // report a missing target.
                    executeCommandChain(player, target != null ? target : player, commandsString, prefix, customMessage);
                    hasAction = true;
                }

                NamespacedKey leftHealKey = new NamespacedKey(plugin, "action_leftclick_heal");
                if (pdc.has(leftHealKey, PersistentDataType.DOUBLE)) {
                    double healAmount = pdc.get(leftHealKey, PersistentDataType.DOUBLE);
                    // The left-click heal always heals the clicking player, never the looked-at
                    // one.
                    healPlayer(player, player, healAmount, prefix, customMessage);
                    hasAction = true;
                }
            }
        }

        // Handle right click commands/heal
        if (isRightClick) {
            NamespacedKey rightCommandKey = new NamespacedKey(plugin, "action_rightclick_commands");
            if (pdc.has(rightCommandKey, PersistentDataType.STRING)) {
                String commandsString = pdc.get(rightCommandKey, PersistentDataType.STRING);
                // The target may be null here, and unlike left click there is no PvP check on this
                // path.
                executeCommandChain(player, target, commandsString, prefix, customMessage);
                hasAction = true;
            }

            NamespacedKey rightHealKey = new NamespacedKey(plugin, "action_rightclick_heal");
            if (pdc.has(rightHealKey, PersistentDataType.DOUBLE)) {
                double healAmount = pdc.get(rightHealKey, PersistentDataType.DOUBLE);
                // The right-click heal needs a looked-at player. With none, the heal is skipped,
                // and consumption and cooldown then depend only on whether the command chain ran.
                if (target != null) {
                    healPlayer(player, target, healAmount, prefix, customMessage);
                    hasAction = true;
                } else if (!hasAction) {
                    // Nothing ran, so leaving here skips consuming the item and setting the cooldown.
                    return; // No target found, don't consume item
                }
            }
        }

        // Check if item is consumable
        NamespacedKey consumableKey = new NamespacedKey(plugin, "action_consumable");
        // Consumption needs both an action that ran and the consumable flag. A stack of 1 goes to
        // amount 0, and the item is written back to the main hand.
        if (hasAction && pdc.getOrDefault(consumableKey, PersistentDataType.BOOLEAN, false)) {
            // Consume one item
            item.setAmount(item.getAmount() - 1);
            player.getInventory().setItemInMainHand(item);
        }

        // Set cooldown if action was performed
        if (hasAction) {
            // The cooldown starts only after an action has run, so clicks that did nothing leave
            // the timer untouched.
            if (isLeftClick) {
                NamespacedKey cooldownKey = new NamespacedKey(plugin, "action_leftclick_cooldown");
                if (pdc.has(cooldownKey, PersistentDataType.INTEGER)) {
                    int cooldownSeconds = pdc.get(cooldownKey, PersistentDataType.INTEGER);
                    setCooldown(player, leftClickCooldowns, cooldownSeconds);
                }
            }
            if (isRightClick) {
                NamespacedKey cooldownKey = new NamespacedKey(plugin, "action_rightclick_cooldown");
                if (pdc.has(cooldownKey, PersistentDataType.INTEGER)) {
                    int cooldownSeconds = pdc.get(cooldownKey, PersistentDataType.INTEGER);
                    setCooldown(player, rightClickCooldowns, cooldownSeconds);
                }
            }
        }
    }

    /**
     * Skips a hit that another listener already cancelled. It may cancel the hit itself, so it runs at
     * HIGHEST rather than MONITOR.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only a player damager counts; for projectile hits the damager is the projectile entity,
        // so those return here.
        if (!(event.getDamager() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getDamager();
        ItemStack item = player.getInventory().getItemInMainHand();

        if (item == null || !item.hasItemMeta()) {
            return;
        }

        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();

        // Check if hit mode is enabled
        NamespacedKey hitModeKey = new NamespacedKey(plugin, "action_hit_mode");
        int hitMode = pdc.getOrDefault(hitModeKey, PersistentDataType.INTEGER, 2); // Default to hit mode
        
        // A stored 1 leaves left-click actions to onPlayerInteract. Every other value, including
        // the default 2, continues here.
        if (hitMode == 1) { // Break mode only
            return;
        }

        // Check cooldown
        NamespacedKey cooldownKey = new NamespacedKey(plugin, "action_leftclick_cooldown");
        if (pdc.has(cooldownKey, PersistentDataType.INTEGER)) {
            int cooldownSeconds = pdc.get(cooldownKey, PersistentDataType.INTEGER);
            if (isOnCooldown(player, leftClickCooldowns, cooldownSeconds)) {
                long remaining = getRemainingCooldown(player, leftClickCooldowns, cooldownSeconds);
                player.sendMessage(getConfigMessage("prefix") + "§cCooldown: " + remaining + "s remaining!");
                // On cooldown, the hit itself is cancelled, so the attack deals no damage, not
                // just the actions.
                event.setCancelled(true);
                return;
            }
        }

        boolean hasAction = false;
        String prefix = getConfigMessage("prefix");
        Entity targetEntity = event.getEntity();
        // Non-player victims give null, so mobs get no %target% name and no relational
        // placeholders.
        Player targetPlayer = (targetEntity instanceof Player) ? (Player) targetEntity : null;
        
        // Get custom message if set
        NamespacedKey customMessageKey = new NamespacedKey(plugin, "action_custom_message");
        String customMessage = null;
        if (pdc.has(customMessageKey, PersistentDataType.STRING)) {
            customMessage = pdc.get(customMessageKey, PersistentDataType.STRING);
            if (hasPlaceholderAPI && customMessage != null && !customMessage.equals("NONE")) {
                customMessage = PlaceholderAPI.setPlaceholders(player, customMessage);
                if (targetPlayer != null) {
                    customMessage = PlaceholderAPI.setRelationalPlaceholders(player, targetPlayer, customMessage);
                }
            }
        }

        // Check if PvP is enabled
        boolean pvpEnabled = plugin.getConfig().getBoolean("settings.pvp-enabled", true);

        // Handle commands (which may target the entity)
        NamespacedKey leftCommandKey = new NamespacedKey(plugin, "action_leftclick_commands");
        if (pdc.has(leftCommandKey, PersistentDataType.STRING)) {
            // A chain containing %target% runs only when a player was hit. Otherwise hasAction
            // stays false, so the item is not consumed and no cooldown starts.
            String commandsString = pdc.get(leftCommandKey, PersistentDataType.STRING);
            
            // Check if commands contain %target% placeholder for player targeting
            if (commandsString.contains("%target%")) {
                // Get player target
                if (targetPlayer != null) {
                    // Check PvP if target is a player
                    if (!pvpEnabled) {
                        // With PvP off only the damage is cancelled; the commands below still run
                        // against the hit player.
                        event.setCancelled(true);
                    }
                    executeCommandChain(player, targetPlayer, commandsString, prefix, customMessage);
                    hasAction = true;
                }
            } else {
                // Commands that don't use target placeholder still execute
                // If attacking a player and PvP is disabled, cancel the hit
                if (targetPlayer != null && !pvpEnabled) {
                    event.setCancelled(true);
                }
                // targetPlayer is null for mob hits. That is harmless here, because this branch
                // only handles chains without %target%.
                executeCommandChain(player, targetPlayer, commandsString, prefix, customMessage);
                hasAction = true;
            }
        }

        // Handle heal (healing the attacker)
        NamespacedKey leftHealKey = new NamespacedKey(plugin, "action_leftclick_heal");
        if (pdc.has(leftHealKey, PersistentDataType.DOUBLE)) {
            double healAmount = pdc.get(leftHealKey, PersistentDataType.DOUBLE);
            // Heals the attacker, not the hit entity, and is not affected by the PvP setting.
            healPlayer(player, player, healAmount, prefix, customMessage);
            hasAction = true;
        }

        // Check if item is consumable
        NamespacedKey consumableKey = new NamespacedKey(plugin, "action_consumable");
        if (hasAction && pdc.getOrDefault(consumableKey, PersistentDataType.BOOLEAN, false)) {
            // Consume one item
            item.setAmount(item.getAmount() - 1);
            // The item is consumed even when the hit was cancelled for PvP, as long as an action
            // ran.
            player.getInventory().setItemInMainHand(item);
        }

        // Set cooldown if action was performed
        if (hasAction) {
            // Hits use the left-click cooldown key and map, so a hit and a left click with the
            // same item share one timer.
            NamespacedKey leftCooldownKey = new NamespacedKey(plugin, "action_leftclick_cooldown");
            if (pdc.has(leftCooldownKey, PersistentDataType.INTEGER)) {
                int cooldownSeconds = pdc.get(leftCooldownKey, PersistentDataType.INTEGER);
                setCooldown(player, leftClickCooldowns, cooldownSeconds);
            }
        }
    }

    /**
     * Ray-traces from the eye along the look direction up to settings.target-distance blocks
     * (default 10), accepting only players other than the caller. rayTraceEntities tests entities
     * only, so blocks in between do not stop the trace.
     */
    private Player getTargetPlayer(Player player) {
        double distance = plugin.getConfig().getDouble("settings.target-distance", 10.0);
        
        RayTraceResult result = player.getWorld().rayTraceEntities(
                player.getEyeLocation(),
                player.getEyeLocation().getDirection(),
                distance,
                entity -> entity instanceof Player && !entity.equals(player)
        );

        if (result != null && result.getHitEntity() instanceof Player) {
            return (Player) result.getHitEntity();
        }

        return null;
    }

    /**
     * Runs each command with no per-command message, then sends one message. That message is the
     * custom one if set, nothing for NONE, or otherwise the configured action-executed text. It is
     * sent even if some commands failed or lacked a target.
     */
    private void executeCommandChain(Player executor, Player target, String commandsString, String prefix, String customMessage) {
        if (commandsString == null || commandsString.isEmpty()) {
            return;
        }

        // The separator is the three-character token |||; for example "heal %player%|||say hi"
        // gives "heal %player%" and "say hi". Blank pieces are skipped below.
        String[] commands = commandsString.split("\\|\\|\\|");
        for (String command : commands) {
            if (command != null && !command.trim().isEmpty()) {
                executeCommand(executor, target, command, prefix, null); // Don't send individual command messages
            }
        }
        
        // Send only custom message or default action executed message
        if (customMessage != null && !customMessage.equals("NONE")) {
            executor.sendMessage(customMessage);
        } else if (customMessage == null || !customMessage.equals("NONE")) {
            executor.sendMessage(prefix + getConfigMessage("action-executed"));
        }
    }

    /**
     * Builds the console command in a fixed order. It strips a leading slash, replaces %player%,
     * %target% and %x% %y% %z% (the executor's block coordinates), applies PlaceholderAPI, then
     * resolves ~ relative coordinates. Any exception is caught, so one bad command reports
     * command-failed and the chain goes on.
     */
    private void executeCommand(Player executor, Player target, String command, String prefix, String customMessage) {
        try {
            String cleanCommand = command.trim();
            
            if (cleanCommand.startsWith("/")) {
                cleanCommand = cleanCommand.substring(1);
            }

            // Replace %player% with executor name
            cleanCommand = cleanCommand.replace("%player%", executor.getName());
            
            // Replace %target% with target name
            if (target != null && !target.equals(executor)) {
                cleanCommand = cleanCommand.replace("%target%", target.getName());
            } else if (cleanCommand.contains("%target%")) {
                // No target but command needs one
                executor.sendMessage(prefix + "§cNo target player found!");
                return;
            }
            
            // Replace coordinates
            cleanCommand = cleanCommand
                    .replace("%x%", String.valueOf(executor.getLocation().getBlockX()))
                    .replace("%y%", String.valueOf(executor.getLocation().getBlockY()))
                    .replace("%z%", String.valueOf(executor.getLocation().getBlockZ()));

            // Replace PlaceholderAPI placeholders if available
            if (hasPlaceholderAPI) {
                // Parse with executor
                cleanCommand = PlaceholderAPI.setPlaceholders(executor, cleanCommand);
                
                // Parse relational placeholders with target
                if (target != null && !target.equals(executor)) {
                    cleanCommand = PlaceholderAPI.setRelationalPlaceholders(executor, target, cleanCommand);
                }
            }

            // Handle relative coordinates starting with ~
            // If command contains target placeholder already replaced, use target location
            boolean useTargetCoords = target != null && !target.equals(executor) && 
                                     cleanCommand.contains(target.getName());
            
            // Limit -1 keeps trailing empty pieces, so repeated or trailing spaces survive the
            // join below.
            String[] parts = cleanCommand.split(" ", -1);

            double px = useTargetCoords ? target.getLocation().getX() : executor.getLocation().getX();
            double py = useTargetCoords ? target.getLocation().getY() : executor.getLocation().getY();
            double pz = useTargetCoords ? target.getLocation().getZ() : executor.getLocation().getZ();

            int coordIndex = 0;
            // The first three ~ tokens map to x, y and z in order, and later ones are left as
            // typed. With the executor at x 10.5, y 64, z -3, "~ ~2 ~-1" becomes "10.5 66 -4".
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("~")) {
                    String rel = parts[i].substring(1);
                    double base = coordIndex == 0 ? px : coordIndex == 1 ? py : pz;
                    try {
                        double val = rel.isEmpty() ? base : base + Double.parseDouble(rel);
                        // Whole values are written without a decimal point, as 66 rather than
                        // 66.0.
                        if (val == (int) val) {
                            parts[i] = String.valueOf((int) val);
                        } else {
                            parts[i] = String.valueOf(val);
                        }
                    } catch (NumberFormatException ignored) {}
                    coordIndex++;
                    if (coordIndex > 2) break;
                }
            }

            cleanCommand = String.join(" ", parts);

            // Execute as console
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cleanCommand);
            
            // Send custom message if set (for executor)
            if (customMessage != null && !customMessage.equals("NONE")) {
                executor.sendMessage(customMessage);
            }
        } catch (Exception e) {
            executor.sendMessage(prefix + getConfigMessage("command-failed"));
            plugin.getLogger().warning("Failed to execute command: " + command);
            plugin.getLogger().warning("Error: " + e.getMessage());
        }
    }

    private void healPlayer(Player healer, Player target, double healAmount, String prefix, String customMessage) {
        // The amount is in hearts, two health points each; health is capped at the target's maximum, so 15 + 4
        // hearts sets 20 at the default maximum of 20.
        double newHealth = Math.min(target.getHealth() + healAmount * 2, target.getMaxHealth());
        target.setHealth(newHealth);
        
        // A custom message goes to the healer and also to the target when they differ. NONE sends
        // nothing to either.
        if (customMessage != null && !customMessage.equals("NONE")) {
            healer.sendMessage(customMessage);
            if (!healer.equals(target)) {
                target.sendMessage(customMessage);
            }
        } else if (customMessage == null || !customMessage.equals("NONE")) {
            if (healer.equals(target)) {
                // {amount} shows the stored heart value, for example 2.0 for a stored 2, not the
                // doubled health points.
                healer.sendMessage(prefix + getConfigMessage("healed-self").replace("{amount}", String.valueOf(healAmount)));
            } else {
                healer.sendMessage(prefix + getConfigMessage("healed-target")
                        .replace("{target}", target.getName())
                        .replace("{amount}", String.valueOf(healAmount)));
                target.sendMessage(prefix + getConfigMessage("received-heal")
                        .replace("{healer}", healer.getName())
                        .replace("{amount}", String.valueOf(healAmount)));
            }
        }
    }

    private String getConfigMessage(String path) {
        // A missing key falls back to the path itself, so an absent messages.prefix shows the
        // literal word prefix. The & codes become section-sign colour codes.
        String message = plugin.getConfig().getString("messages." + path, path);
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * The timestamp is per player, not per item, so any item that has the same click's cooldown
     * key is blocked by it.
     */
    private boolean isOnCooldown(Player player, Map<UUID, Long> cooldownMap, int cooldownSeconds) {
        if (!cooldownMap.containsKey(player.getUniqueId())) {
            return false;
        }
        
        long lastUse = cooldownMap.get(player.getUniqueId());
        long currentTime = System.currentTimeMillis();
        // The multiplication is done in long, so large second counts do not overflow int.
        long cooldownMillis = cooldownSeconds * 1000L;
        
        // Uses the cooldown currently stored on the item, not the one in force when the timestamp
        // was set.
        return (currentTime - lastUse) < cooldownMillis;
    }

    private long getRemainingCooldown(Player player, Map<UUID, Long> cooldownMap, int cooldownSeconds) {
        if (!cooldownMap.containsKey(player.getUniqueId())) {
            return 0;
        }
        
        long lastUse = cooldownMap.get(player.getUniqueId());
        long currentTime = System.currentTimeMillis();
        long cooldownMillis = cooldownSeconds * 1000L;
        long elapsed = currentTime - lastUse;
        // Rounded up to whole seconds: a 5 s cooldown with 1200 ms elapsed reports 4.
        long remaining = (cooldownMillis - elapsed + 999L) / 1000L;
        
        // Clamps to 0 once the cooldown has passed.
        return Math.max(0, remaining);
    }

    private void setCooldown(Player player, Map<UUID, Long> cooldownMap, int cooldownSeconds) {
        // Zero or negative cooldowns store nothing, so they never block.
        if (cooldownSeconds > 0) {
            cooldownMap.put(player.getUniqueId(), System.currentTimeMillis());
        }
    }
}
