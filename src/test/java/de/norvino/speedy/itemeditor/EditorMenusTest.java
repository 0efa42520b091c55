/*
 * Drives the rename, lore, enchantment and attribute menus through HostRun console lines. It
 * checks chat replies, menu slots and the held item that "show Alex" prints. Every test starts
 * from editing(...): Alex is an op holding the named material with the main menu open. Clicks name
 * inventory slots, and chat lines answer the prompts the menus open.
 */
package de.norvino.speedy.itemeditor;

import static de.norvino.speedy.itemeditor.HostRun.assertNotShows;
import static de.norvino.speedy.itemeditor.HostRun.assertShows;
import static de.norvino.speedy.itemeditor.HostRun.editing;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorMenusTest {

    @Test
    void renameTranslatesColourAndHexCodesAndCancelKeepsTheName(@TempDir Path dir) throws Exception {
        // Slot 10 is Rename. The second answer, &ccancel, must cancel rather than become the name,
        // so its colour code must not hide the cancel word.
        String out = new HostRun(dir, false).run(editing("DIAMOND_SWORD",
                "click Alex 10", "chat Alex &6Fire &#FF8800Blade &lX", "show Alex",
                "click Alex 10", "chat Alex &ccancel", "show Alex"));
        // &#FF8800 becomes §x followed by each lower-case hex digit behind its own §, giving
        // §x§f§f§8§8§0§0. The &6 and &l codes become §6 and §l.
        assertShows(out, "[Alex] §aItem renamed successfully!", "[Alex] §cCancelled!",
                "held DIAMOND_SWORD x1 name=§6Fire §x§f§f§8§8§0§0Blade §lX\n");
        assertNotShows(out, "name=§ccancel");
    }

    @Test
    void loreLinesAreAddedEditedAndDeleted(@TempDir Path dir) throws Exception {
        String out = new HostRun(dir, false).run(editing("STICK",
                "click Alex 12", "click Alex 49", "chat Alex &7first", "wait 1",
                "click Alex 49", "chat Alex second", "wait 1", "show Alex",
                "click Alex 10 left", "chat Alex &cchanged", "wait 1",
                "click Alex 11 right", "show Alex"));
        // The show output joins lore lines with " | ".
        assertShows(out, "held STICK x1 lore=§7first | second\n", "slot 11 PAPER x1 name=§e§lLore Line 2",
                "[Alex] §aLore line 1 edited successfully!", "[Alex] §cLore line 2 deleted!",
                "held STICK x1 lore=§cchanged\n");
    }

    @Test
    void loreLinesPastTheFirstRowSitInsideTheBorder(@TempDir Path dir) throws Exception {
        // One HostRun keeps its state between run calls, so the nine added lines build up on the
        // same item.
        HostRun host = new HostRun(dir, false);
        host.run(editing("STICK", "click Alex 12"));
        for (int line = 1; line <= 9; line++) {
            host.run("click Alex 49", "chat Alex line " + line, "wait 1");
        }
        String out = host.run("show Alex", "click Alex 19", "chat Alex eighth", "wait 1", "show Alex");
        assertShows(out, "slot 16 PAPER x1 name=§e§lLore Line 7", "slot 19 PAPER x1 name=§e§lLore Line 8",
                "slot 20 PAPER x1 name=§e§lLore Line 9", "[Alex] §aLore line 8 edited successfully!",
                "lore=line 1 | line 2 | line 3 | line 4 | line 5 | line 6 | line 7 | eighth | line 9\n");
        assertNotShows(out, "slot 18 PAPER");
    }

    @Test
    void enchantmentLevelsFromButtonsAndCustomLevelsWithinOneTo255(@TempDir Path dir) throws Exception {
        // The level buttons give DAMAGE_ALL 3 and LUNGE 1, the latter found on page 4 of 4. The
        // last four rounds type 0, 256, ten and 255 as a custom level, and only 255 is applied, to
        // DIG_SPEED.
        String out = new HostRun(dir, false).run(editing("DIAMOND_SWORD", "held Alex 1", "give Alex STICK", "held Alex 0",
                "click Alex 14", "click Alex 0", "click Alex 82", "click Alex 11", "click Alex 12",
                "click Alex 14", "click Alex 50", "click Alex 50", "click Alex 50", "click Alex 13", "click Alex 10",
                "click Alex 14", "click Alex 12", "click Alex 25", "chat Alex 0",
                "click Alex 14", "click Alex 12", "click Alex 25", "chat Alex 256",
                "click Alex 14", "click Alex 12", "click Alex 25", "chat Alex ten",
                "click Alex 14", "click Alex 12", "click Alex 25", "chat Alex 255", "show Alex"));
        assertShows(out, "[Alex] opens §d§lEnchantments §7(Page 4/4)", "[Alex] opens §dLunge §7Level",
                "[Alex] §cLevel must be greater than 0!", "[Alex] §cLevel cannot exceed 255!",
                "[Alex] §cInvalid number! Please enter a valid level.", "[Alex] §aEnchantment added with level 255!",
                "enchantment DAMAGE_ALL 3\n", "enchantment LUNGE 1\n", "enchantment DIG_SPEED 255\n");
        // Fails if any click or answer made a listener throw, which Bukkit logs as Could not pass
        // event.
        assertNotShows(out, "Could not pass event");
    }

    @Test
    void attributeModifiersAreSetPerSlotAndRemoved(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir, false);
        // Slot 22 opens attributes. The refused answer lots is echoed back, and the next chat line
        // is still taken as the amount, giving 2.5 on HEAD beside 5 on HAND.
        String out = host.run(editing("IRON_SWORD",
                "click Alex 22", "click Alex 11", "click Alex 31",
                "click Alex 11", "click Alex 21", "click Alex 37", "chat Alex lots", "chat Alex 2.5", "wait 1",
                "show Alex"));
        // The Current lore lists each slot's amount, separated by ", ".
        assertShows(out, "[Alex] §aSet §6Attack Damage§a to §e5 §afor slot §bHAND", "[Alex] §cInvalid number: §7lots",
                "§7Current: §a5 §7(HAND)§7, §a2.5 §7(HEAD)", "attribute GENERIC_ATTACK_DAMAGE 5.0 HAND",
                "attribute GENERIC_ATTACK_DAMAGE 2.5 HEAD");

        // Same item as before. After removal, the HEAD modifier must be gone from the show output.
        out = host.run("click Alex 11", "click Alex 39", "show Alex");
        assertShows(out, "§cRemoved §6Attack Damage§c modifier for slot §bHEAD");
        assertNotShows(out, "2.5 HEAD");

        // The final step must leave no attribute line at all in show.
        out = host.run("click Alex 49", "click Alex 11 right", "show Alex");
        assertNotShows(out, "[show] attribute");
    }
}
