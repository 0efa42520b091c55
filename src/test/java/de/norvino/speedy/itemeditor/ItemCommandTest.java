/*
 * Checks /item itself. It covers the main menu's six buttons by slot, and the refusals for the
 * console, for a player without itemeditor.use and for an empty hand. It also covers reload and
 * its tab completion. The reload test edits config.yml on disk to show that the no-PvP message
 * changes only after item reload.
 */
package de.norvino.speedy.itemeditor;

import static de.norvino.speedy.itemeditor.HostRun.assertNotShows;
import static de.norvino.speedy.itemeditor.HostRun.assertShows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemCommandTest {

    @Test
    void itemOpensTheMainMenuWithItsSixButtons(@TempDir Path dir) throws Exception {
        String out = new HostRun(dir, false).run(HostRun.editing("DIAMOND_SWORD", "show Alex"));
        assertShows(out, "[Alex] opens §6§lItem Editor", "slot 10 NAME_TAG x1 name=§e§lRename Item",
                "slot 12 WRITABLE_BOOK x1 name=§b§lEdit Lore", "slot 14 ENCHANTED_BOOK x1 name=§d§lEnchantments",
                "slot 16 COMMAND_BLOCK x1 name=§c§lActions", "slot 22 IRON_SWORD x1 name=§a§lAttributes",
                "slot 31 BARRIER x1 name=§c§lClose", "held DIAMOND_SWORD x1");
    }

    @Test
    void consolePlayerWithoutPermissionAndEmptyHandAreRefused(@TempDir Path dir) throws Exception {
        // Alex tries item before being op, so he is refused, and tab completion prints an empty
        // list. After op, give Alex AIR empties the hand.
        String out = new HostRun(dir, false).run("console item", "join Alex", "give Alex STICK", "cmd Alex item",
                "tab Alex item", "op Alex", "give Alex AIR", "cmd Alex item");
        assertShows(out, "[console] §cOnly players can use this command!",
                "[Alex] §cYou don't have permission to use this command!", "[tab] \n",
                "[Alex] §cYou must hold an item in your hand!");
        assertNotShows(out, "opens");
    }

    @Test
    void reloadRereadsConfigAndIsOfferedAsCompletion(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir, false);
        Path config = dir.resolve("plugins/ItemEditor/config.yml");
        host.run(HostRun.editing("STICK", "join Steve", "click Alex 16", "click Alex 52"));
        // Only the file changes here. Without a reload the old text stays in use, so the hit must
        // not show Edited!.
        Files.writeString(config, Files.readString(config).replace("You cannot attack players with this item!", "Edited!"));
        assertNotShows(host.run("hit Alex Steve"), "Edited!");

        // After console item reload, the edited message appears behind the config prefix.
        // Completion offers reload for both an empty and a partial argument.
        String out = host.run("console item reload", "hit Alex Steve", "tab Alex item", "tab Alex item re");
        assertShows(out, "[dispatch] item reload", "[console] §aItemEditor configuration reloaded!",
                "[Alex] §6[ItemEditor] §r§cEdited!", "[tab] reload\n[tab] reload\n");
    }
}
