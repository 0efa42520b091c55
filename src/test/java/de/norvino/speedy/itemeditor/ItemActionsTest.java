/*
 * Tests the Item Actions menu, opened from main-menu slot 16. It covers flag toggles, command
 * chains and typed settings, and what left clicks, right clicks, hits and the PvP setting then
 * trigger. Stored settings are read from show's "data itemeditor:key = value" lines. Effects are
 * read from [dispatch], [hit] and chat lines. Tests that keep one HostRun carry the item and
 * config changes across run calls.
 */
package de.norvino.speedy.itemeditor;

import static de.norvino.speedy.itemeditor.HostRun.assertNotShows;
import static de.norvino.speedy.itemeditor.HostRun.assertShows;
import static de.norvino.speedy.itemeditor.HostRun.editing;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemActionsTest {

    @Test
    void actionMenuTogglesFlagsAndCyclesTheHitMode(@TempDir Path dir) throws Exception {
        // Consumable is toggled twice, so it ends false. Three clicks on the hit mode step through
        // Only on Hit, Only on Left Click and Both, ending stored as 2.
        String out = new HostRun(dir, false).run(editing("STICK", "click Alex 16",
                "click Alex 28", "click Alex 28", "click Alex 34", "click Alex 43", "click Alex 52",
                "click Alex 30", "click Alex 30", "click Alex 30", "show Alex"));
        assertShows(out, "[Alex] §aItem is now consumable!", "[Alex] §cItem is no longer consumable!",
                "[Alex] §cItem can no longer be placed!", "[Alex] §aCrafting with this item is now blocked!",
                "[Alex] §aPvP with this item is now blocked!", "§bMode: Only on Hit (entity)",
                "§bMode: Only on Left Click (air/block)", "§bMode: Both (hit & left click)",
                "slot 30 DIAMOND_SWORD x1 name=§e§lHit Action Mode lore=§7Cycle how left click actions trigger: | §bBoth",
                "data itemeditor:action_consumable = false\n", "data itemeditor:action_noplace = true\n",
                "data itemeditor:action_nocraft = true\n", "data itemeditor:action_nopvp = true\n",
                "data itemeditor:action_hit_mode = 2\n");
    }

    @Test
    void commandChainsAreAddedEditedAndDeleted(@TempDir Path dir) throws Exception {
        // Going by the data keys asserted below, slot 11 leads to the left-click chain and, after
        // 48, slot 15 to the right-click one. In a chain, 49 adds, a left click on an entry edits
        // and a right click deletes.
        String out = new HostRun(dir, false).run(editing("STICK", "click Alex 16", "click Alex 11",
                "click Alex 49", "chat Alex &asay one %player%", "wait 1",
                "click Alex 49", "chat Alex say two", "wait 1",
                "click Alex 49", "chat Alex say three", "wait 1",
                "click Alex 10 left", "chat Alex say first", "wait 1", "click Alex 12 right",
                "click Alex 48", "click Alex 15", "click Alex 49", "chat Alex say right", "wait 1", "show Alex"));
        // A chain is stored as one string joined by |||. The echo shows the command with &a
        // stripped and %player% still unresolved.
        assertShows(out, "[Alex] §aCommand added to chain!", "[Alex] §7Command: §esay one %player%",
                "[Alex] §aCommand 1 edited successfully!", "[Alex] §cCommand 3 deleted!",
                "data itemeditor:action_leftclick_commands = say first|||say two\n",
                "data itemeditor:action_rightclick_commands = say right\n");
    }

    @Test
    void actionSettingsAreTypedInChatAndBadValuesRefused(@TempDir Path dir) throws Exception {
        // Slots 20 and 24 take heal amounts, 29 and 33 cooldowns, 31 the custom message and 32 the
        // no-PvP message. The refused answers lots, 25 and -1 store nothing, so only the
        // left-click heal and cooldown exist.
        String out = new HostRun(dir, false).run(editing("STICK", "click Alex 16",
                "click Alex 20", "chat Alex 5", "wait 1",
                "click Alex 24", "chat Alex lots",
                "click Alex 16", "click Alex 24", "chat Alex 25",
                "click Alex 16", "click Alex 29", "chat Alex 2", "wait 1",
                "click Alex 33", "chat Alex -1",
                "click Alex 16", "click Alex 31", "chat Alex &dZap!", "wait 1",
                "click Alex 32", "chat Alex off", "wait 1", "show Alex"));
        // Heal is stored as a double and cooldown as whole seconds. The custom message is stored
        // already translated, and off is stored as NONE, which ItemRestrictionListener treats as
        // no message.
        assertShows(out, "[Alex] §cInvalid number! Please enter a valid heal amount.",
                "[Alex] §cHeal amount cannot exceed 20 hearts!", "[Alex] §cCooldown must be 0 or greater!",
                "data itemeditor:action_leftclick_heal = 5.0\n", "data itemeditor:action_leftclick_cooldown = 2\n",
                "data itemeditor:action_custom_message = §dZap!\n", "data itemeditor:action_nopvp_message = NONE\n");
        assertNotShows(out, "action_rightclick_heal");
        assertNotShows(out, "action_rightclick_cooldown");
    }

    @Test
    void leftClickRunsTheChainWithPlaceholdersHealsAndConsumes(@TempDir Path dir) throws Exception {
        // A stack of two makes consumption visible, since one stick remains. Heal amounts are
        // hearts: 10 health plus 4 × 2 gives 18.
        String out = new HostRun(dir, false).run(editing("STICK 2", "join Steve", "tp Steve 0 64 3",
                "health Alex 10", "click Alex 16", "click Alex 28", "click Alex 11",
                "click Alex 49", "chat Alex /say hi %player% at %x% %y% %z%", "wait 1",
                "click Alex 49", "chat Alex tp %target% ~ ~5 ~-0.5", "wait 1",
                "click Alex 48", "click Alex 20", "chat Alex 4", "wait 1",
                "left Alex", "show Alex", "hit Steve Alex 0"));
        // %x% %y% %z% become Alex's position 0 64 0. The ~ offsets apply to Steve at 0 64 3,
        // giving 0, 64 + 5 and 3 − 0.5.
        assertShows(out, "[dispatch] say hi Alex at 0 64 0\n", "[dispatch] tp Steve 0 69 2.5\n",
                "[Alex] §6[ItemEditor] §r§aAction executed!", "[Alex] §6[ItemEditor] §r§aYou healed yourself by §c4.0§a!",
                "held STICK x1", "[hit] Alex health 18.0");
    }

    @Test
    void healingStopsAtTheMaximumHealthThatTheItemSets(@TempDir Path dir) throws Exception {
        // The attribute clicks give the item a -4 modifier. Healing 4 hearts from 10 would reach
        // 18 but must stop at 16.
        String out = new HostRun(dir, false).run(editing("STICK", "join Steve", "click Alex 22", "click Alex 10",
                "click Alex 37", "chat Alex -4", "wait 1", "click Alex 49", "click Alex 16", "click Alex 20",
                "chat Alex 4", "wait 1", "health Alex 10", "left Alex", "hit Steve Alex 0"));
        assertShows(out, "[Alex] §6[ItemEditor] §r§aYou healed yourself by §c4.0§a!", "[hit] Alex health 16.0");
    }

    @Test
    void rightClickStartsTheCooldownAndConsumesWhenNoOneIsInViewToHeal(@TempDir Path dir) throws Exception {
        // Right click has a 60 s cooldown, the chain say boom and a 2-heart heal. With no one in
        // view there is no heal target, yet the chain runs and one of three sticks is used. The
        // second click is blocked and consumes nothing, leaving two.
        String out = new HostRun(dir, false).run(editing("STICK 3", "click Alex 16", "click Alex 28",
                "click Alex 33", "chat Alex 60", "wait 1", "click Alex 15", "click Alex 49", "chat Alex say boom",
                "wait 1", "click Alex 48", "click Alex 24", "chat Alex 2", "wait 1", "right Alex", "right Alex", "show Alex"));
        assertShows(out, "[dispatch] say boom\n[Alex] §6[ItemEditor] §r§aAction executed!\n"
                + "[Alex] §6[ItemEditor] §r§cCooldown: 60s remaining!\n", "held STICK x2");
    }

    @Test
    void cooldownBlocksAClickWithTheWholeSecondsLeft(@TempDir Path dir) throws Exception {
        // A 1 s cooldown, then a short wait before clicking again. The second click is still
        // blocked, and the fraction left is shown as 1s, never 0s.
        String out = new HostRun(dir, false).run(editing("STICK", "click Alex 16", "click Alex 11",
                "click Alex 49", "chat Alex say go", "wait 1", "click Alex 48",
                "click Alex 29", "chat Alex 1", "wait 1", "left Alex", "wait 2", "left Alex"));
        assertShows(out, "[dispatch] say go\n[Alex] §6[ItemEditor] §r§aAction executed!\n"
                + "[Alex] §6[ItemEditor] §r§cCooldown: 1s remaining!\n");
        assertNotShows(out, "0s remaining");
    }

    @Test
    void rightClickHealsOnlyATargetInViewAndCustomMessagesReplaceTheDefaults(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir, false);
        // 3 hearts heal Steve from 10 to 16, and both players get a heal message.
        String out = host.run(editing("STICK", "join Steve", "tp Steve 0 64 3", "health Steve 10",
                "click Alex 16", "click Alex 24", "chat Alex 3", "wait 1", "right Alex", "hit Alex Steve 0"));
        assertShows(out, "[Alex] §6[ItemEditor] §r§aYou healed §eSteve §aby §c3.0§a!",
                "[Steve] §6[ItemEditor] §r§aYou were healed by §eAlex §afor §c3.0§a!", "[hit] Steve health 16.0");

        // With a custom message, both sides see §dZap! instead of the heal messages. Once Steve
        // moves to 20 64 20, the second right click heals no one, so he stays at 16.
        out = host.run("click Alex 31", "chat Alex &dZap!", "wait 1", "health Steve 10", "right Alex", "tp Steve 20 64 20", "right Alex",
                "hit Alex Steve 0");
        assertShows(out, "[Alex] §dZap!\n", "[Steve] §dZap!\n", "[hit] Steve health 16.0");
        assertNotShows(out, "healed");

        // Answering none drops the custom message. Steve at 16 gains 6 but is capped at 20.
        out = host.run("tp Steve 0 64 3", "click Alex 31", "chat Alex none", "wait 1", "right Alex", "hit Alex Steve 0");
        assertNotShows(out, "Zap");
        assertShows(out, "[hit] Steve health 20.0");
    }

    @Test
    void hitModeAndThePvpSettingDecideWhenTheLeftChainRuns(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir, false);
        // In the default mode the left chain runs both on hitting Steve and on a plain left click.
        // One click on slot 30 selects Only on Hit, after which a left click dispatches nothing.
        String out = host.run(editing("STICK", "join Steve", "click Alex 16", "click Alex 11",
                "click Alex 49", "chat Alex say go", "wait 1", "click Alex 48",
                "hit Alex Steve", "left Alex", "click Alex 30", "left Alex"));
        assertShows(out, "[dispatch] say go\n[Alex] §6[ItemEditor] §r§aAction executed!\n[hit] Steve health 19.0\n"
                + "[dispatch] say go\n");
        // Only output after the mode message is searched, so the two earlier dispatches do not
        // count.
        assertNotShows(out.substring(out.lastIndexOf("Mode: Only on Hit")), "[dispatch]");

        // The second click selects Only on Left Click: the hit only deals damage, 19 to 18, and
        // the left click runs the chain.
        out = host.run("click Alex 30", "hit Alex Steve", "left Alex");
        assertShows(out, "[hit] Steve health 18.0\n[dispatch] say go");

        // pvp-enabled is switched off on disk and loaded by console item reload, and the next
        // click on 30 returns to Both. The assertions expect the disabled notice, the chain still
        // run by the left click, and the hit cancelled.
        Path config = dir.resolve("plugins/ItemEditor/config.yml");
        Files.writeString(config, Files.readString(config).replace("pvp-enabled: true", "pvp-enabled: false"));
        out = host.run("console item reload", "click Alex 30", "tp Steve 0 64 3", "left Alex", "hit Alex Steve");
        assertShows(out, "[Alex] §6[ItemEditor] §r§cPvP actions are disabled!", "[dispatch] say go\n[Alex] §6[ItemEditor] §r§aAction executed!\n[hit] cancelled");

        // Turning on no-PvP through slot 52 makes the hit show the block message, and the
        // cancelled hit runs no chain.
        out = host.run("click Alex 52", "hit Alex Steve");
        assertShows(out, "§cYou cannot attack players with this item!\n[hit] cancelled");
        assertNotShows(out, "[dispatch]");
    }
}
