/*
 * Starts the chat-based rename: it closes the open inventory, prints instructions framed by
 * struck-through lines, and records the player under the RENAME mode in the plugin's
 * awaiting-input map.
 */
package de.norvino.speedy.itemeditor.guis;

import de.norvino.speedy.itemeditor.ItemEditor;

import org.bukkit.entity.Player;

public class RenameMenu {

    public static void openRenameMenu(Player player) {
        // The inventory is closed first, so the player can type in chat straight away.
        player.closeInventory();
        player.sendMessage("§7§m----------------------------------");
        player.sendMessage("§6§lRename Item");
        player.sendMessage("");
        player.sendMessage("§7Please enter the new name in chat.");
        player.sendMessage("§7Use §e&§7 for color codes and");
        player.sendMessage("§7Use §e&#RRGGBB§7 for hex colors!");
        player.sendMessage("§7Type §ccancel§7 to cancel.");
        player.sendMessage("§7§m----------------------------------");

        // Set awaiting input mode
        ItemEditor.getInstance().getAwaitingInput().put(player.getUniqueId(), ItemEditor.ChatMode.RENAME);
    }
}
