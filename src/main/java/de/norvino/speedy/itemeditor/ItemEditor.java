/*
 * Serves as the plugin's entry point: on enable it creates six per-player maps keyed by UUID,
 * registers the /item command and five event listeners, then starts a version check whose result
 * arrives later. The maps hold in-progress editing state, and the getters hand out the live maps
 * rather than copies, so every caller reads and writes one shared state. The static instance is
 * set only inside onEnable, so getInstance returns null until the server has enabled the plugin.
 */
package de.norvino.speedy.itemeditor;

import de.norvino.speedy.itemeditor.commands.ItemCommand;
import de.norvino.speedy.itemeditor.listeners.ActionListener;
import de.norvino.speedy.itemeditor.listeners.ChatListener;
import de.norvino.speedy.itemeditor.listeners.InventoryListener;
import de.norvino.speedy.itemeditor.listeners.ItemRestrictionListener;
import de.norvino.speedy.itemeditor.listeners.PlaceholderUpdateListener;
import de.norvino.speedy.itemeditor.utils.VersionChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;

public class ItemEditor extends JavaPlugin {

    /**
     * Assigned in onEnable and not reset in onDisable, so it keeps pointing at this object after
     * the plugin is disabled.
     */
    private static ItemEditor instance;
    /**
     * Each player UUID maps to at most one ChatMode, so putting a new mode for the same player
     * replaces the earlier one.
     */
    private Map<UUID, ChatMode> awaitingInput;
    private Map<UUID, Integer> loreLinesEditing;
    private Map<UUID, Integer> commandIndexEditing;
    private Map<UUID, Boolean> commandIsLeftClick;
    private Map<UUID, Attribute> editingAttribute;      // selected attribute per player
    private Map<UUID, EquipmentSlot> editingAttributeSlot; // selected slot per player
    private InventoryListener inventoryListener;

    public enum ChatMode {
        RENAME,
        LORE_ADD,
        LORE_EDIT,
        ENCHANT_CUSTOM_LEVEL,
        COMMAND_LEFTCLICK_ADD,
        COMMAND_LEFTCLICK_EDIT,
        COMMAND_RIGHTCLICK_ADD,
        COMMAND_RIGHTCLICK_EDIT,
        ACTION_LEFTCLICK_HEAL,
        ACTION_RIGHTCLICK_HEAL,
        ACTION_CUSTOM_MESSAGE,
        ACTION_NOPVP_MESSAGE,
        COOLDOWN_LEFTCLICK,
        COOLDOWN_RIGHTCLICK,
        ATTRIBUTE_VALUE
    }

    @Override
    public void onEnable() {
        instance = this;
        // The maps are built before the command and listeners are registered, so nothing reaching
        // them through the getters during an event finds a null map.
        awaitingInput = new HashMap<>();
        loreLinesEditing = new HashMap<>();
        commandIndexEditing = new HashMap<>();
        commandIsLeftClick = new HashMap<>();
        editingAttribute = new HashMap<>();
        editingAttributeSlot = new HashMap<>();

        // Copies the bundled config.yml into the data folder only when no file exists there yet,
        // leaving an edited config untouched.
        saveDefaultConfig();

        ItemCommand itemCommand = new ItemCommand(this);
        getCommand("item").setExecutor(itemCommand);
        getCommand("item").setTabCompleter(itemCommand);

        // Kept in a field so getInventoryListener returns this same registered instance; the other
        // listeners are registered without keeping a reference.
        inventoryListener = new InventoryListener(this);
        getServer().getPluginManager().registerEvents(inventoryListener, this);
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new ActionListener(this), this);
        getServer().getPluginManager().registerEvents(new ItemRestrictionListener(this), this);
        getServer().getPluginManager().registerEvents(new PlaceholderUpdateListener(this), this);
        
        getLogger().info("ItemEditor has been enabled!");
        
        // The callback may run on whatever thread completes the future, so runTask moves the
        // console message onto the server's main thread; a null result sends nothing.
        VersionChecker.checkVersion().thenAccept(versionInfo -> {
            if (versionInfo != null) {
                getServer().getScheduler().runTask(this, () -> 
                    VersionChecker.sendVersionMessage(getServer().getConsoleSender(), versionInfo));
            }
        });
    }

    @Override
    public void onDisable() {
        // Drops every pending per-player edit so no state outlives the disable; a later onEnable
        // builds fresh maps anyway.
        awaitingInput.clear();
        loreLinesEditing.clear();
        commandIndexEditing.clear();
        commandIsLeftClick.clear();
        editingAttribute.clear();
        editingAttributeSlot.clear();
        
        getLogger().info("ItemEditor has been disabled!");
    }

    public static ItemEditor getInstance() {
        return instance;
    }

    public Map<UUID, ChatMode> getAwaitingInput() {
        return awaitingInput;
    }

    public Map<UUID, Integer> getLoreLinesEditing() {
        return loreLinesEditing;
    }

    public Map<UUID, Integer> getCommandIndexEditing() {
        return commandIndexEditing;
    }

    public Map<UUID, Boolean> getCommandIsLeftClick() {
        return commandIsLeftClick;
    }

    public Map<UUID, Attribute> getEditingAttribute() {
        return editingAttribute;
    }

    public Map<UUID, EquipmentSlot> getEditingAttributeSlot() {
        return editingAttributeSlot;
    }

    public InventoryListener getInventoryListener() {
        return inventoryListener;
    }
}
