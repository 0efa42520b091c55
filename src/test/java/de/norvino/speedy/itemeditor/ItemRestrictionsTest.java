/*
 * Exercises ItemRestrictionListener through the Item Actions toggles on one item kept across run
 * calls. Placing, crafting and hitting first succeed, then are cancelled once all three flags are
 * on. Hitting works again when no-PvP is toggled back off. The second test checks the per-item
 * no-PvP message, including hex colours and the none answer.
 */
package de.norvino.speedy.itemeditor;

import static de.norvino.speedy.itemeditor.HostRun.assertNotShows;
import static de.norvino.speedy.itemeditor.HostRun.assertShows;
import static de.norvino.speedy.itemeditor.HostRun.editing;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemRestrictionsTest {

    @Test
    void flaggedItemsCannotBePlacedCraftedOrHitPlayers(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir, false);
        // GRASS_BLOCK is used so that placing is possible at all.
        String out = host.run(editing("GRASS_BLOCK", "join Steve", "place Alex", "craft Alex", "hit Alex Steve"));
        assertShows(out, "[place] placed", "[craft] crafted", "[hit] Steve health 19.0");

        out = host.run("click Alex 16", "click Alex 34", "click Alex 43", "click Alex 52",
                "place Alex", "craft Alex", "hit Alex Steve");
        assertShows(out, "[place] cancelled", "[craft] cancelled",
                "[Alex] §6[ItemEditor] §r§cYou cannot attack players with this item!\n[hit] cancelled");

        // A second click on 52 clears only the PvP flag, and Steve drops from 19 to 18.
        out = host.run("click Alex 52", "hit Alex Steve");
        assertShows(out, "[hit] Steve health 18.0");
    }

    @Test
    void noPvpMessageIsTheCustomOneOrNone(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir, false);
        String out = host.run(editing("STICK", "join Steve", "click Alex 16", "click Alex 52",
                "click Alex 32", "chat Alex &cNot with &#00FF00this!", "wait 1", "hit Alex Steve"));
        // &#00FF00 becomes §x§0§0§f§f§0§0 and is sent exactly as stored.
        assertShows(out, "[Alex] §cNot with §x§0§0§f§f§0§0this!\n[hit] cancelled");

        // none stores NONE, so the hit stays cancelled and no message is sent. Item Actions
        // opening directly before [hit] cancelled proves nothing was printed between.
        out = host.run("click Alex 32", "chat Alex none", "wait 1", "hit Alex Steve");
        assertShows(out, "[Alex] §cNo PvP message disabled!", "opens §c§lItem Actions\n[hit] cancelled");
        assertNotShows(out, "attack players");
    }
}
