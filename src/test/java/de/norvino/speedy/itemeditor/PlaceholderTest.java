/*
 * Drives a scripted server through HostRun to check that a name and lore typed with %player_name%
 * and %player_health% keep their templates and are filled in for the holder, and that without
 * PlaceholderAPI they stay as typed. Each host.run call continues the same server, so a later
 * script acts on the item and health left by the earlier ones.
 */
package de.norvino.speedy.itemeditor;

import static de.norvino.speedy.itemeditor.HostRun.assertShows;
import static de.norvino.speedy.itemeditor.HostRun.editing;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaceholderTest {

    /**
     * Slot 10 starts a rename, as PluginLifecycleTest shows, and the next chat line is the typed
     * text; after clicks 12 and 49 a lore line with a health template is typed. The & codes come
     * back as § in the output.
     */
    private static final String[] WAND = {"click Alex 10", "chat Alex &a%player_name%'s Wand",
        "click Alex 12", "click Alex 49", "chat Alex &7Health: %player_health%", "wait 1"};

    @Test
    void templatesRenderOnHeldSlotChangeAndClickAndInActions(@TempDir Path dir) throws Exception {
        // The true argument makes PlaceholderAPI present, which the enable log below confirms.
        HostRun host = new HostRun(dir, true);
        String out = host.run(editing("STICK", WAND));
        assertShows(out, "[console] PlaceholderAPI found! Placeholder support enabled.");

        out = host.run("show Alex", "health Alex 15", "held Alex 1", "held Alex 0", "show Alex");
        // Before any refresh, show gives the raw templates. After health 15 and the held-slot
        // change from 1 back to 0 they render, with health printed as the double 15.0. The
        // template itself stays in the item's data under the key shown.
        assertShows(out, "held STICK x1 name=§a%player_name%'s Wand lore=§7Health: %player_health%\n",
                "held STICK x1 name=§aAlex's Wand lore=§7Health: 15.0\n",
                "data itemeditor:placeholder_name_template = §a%player_name%'s Wand\n");

        // There is no held-slot change here, so the clicks alone must re-render the item, and the
        // lore picks up the new health of 12.
        out = host.run("health Alex 12", "click Alex 48", "click Alex 31", "click Alex 0", "wait 1", "show Alex");
        assertShows(out, "held STICK x1 name=§aAlex's Wand lore=§7Health: 12.0\n");

        out = host.run("cmd Alex item", "click Alex 16", "click Alex 11", "click Alex 49",
                "chat Alex say %player_name% waves", "wait 1", "click Alex 48",
                "click Alex 31", "chat Alex &dBye %player_name%", "wait 1", "left Alex");
        // Both texts come from the item's actions. The command runs as the console, hence
        // [dispatch], and the message reaches Alex, each with %player_name% filled in and in this
        // order.
        assertShows(out, "[dispatch] say Alex waves\n[Alex] §dBye Alex\n");
    }

    @Test
    void renamesAndLoreEditsKeepTheTemplatesInStep(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir, true);
        String out = host.run(editing("DIAMOND_SWORD", "click Alex 10", "chat Alex &6Blade of %player_name%", "wait 1",
                "click Alex 10", "chat Alex &bPlain Blade", "wait 1", "click Alex 12",
                "click Alex 49", "chat Alex &7Health: %player_health%", "wait 1",
                "click Alex 49", "chat Alex &aSecond", "wait 1", "click Alex 10 right",
                "held Alex 1", "held Alex 0", "show Alex"));
        // The later plain rename must win over the earlier name template after the slot change,
        // and the lore shows only the §aSecond line.
        assertShows(out, "held DIAMOND_SWORD x1 name=§bPlain Blade lore=§aSecond\n");

        out = host.run("click Alex 49", "chat Alex &7Health: %player_health%", "wait 1", "held Alex 1", "held Alex 0",
                "click Alex 49", "chat Alex &aThird", "wait 1", "health Alex 13", "held Alex 1", "held Alex 0", "show Alex");
        // The health template added after Second stays tied to its own line once Third follows it.
        // With health 13 it renders in the middle, and show joins the lines with " | ".
        assertShows(out, "held DIAMOND_SWORD x1 name=§bPlain Blade lore=§aSecond | §7Health: 13.0 | §aThird\n");
    }

    @Test
    void withoutPlaceholderApiTemplatesStayAsTyped(@TempDir Path dir) throws Exception {
        // With false, PlaceholderAPI is absent, so even after the slot change the text stays as
        // typed, with only the & codes translated.
        HostRun host = new HostRun(dir, false);
        host.run(editing("STICK", WAND));
        String out = host.run("held Alex 1", "held Alex 0", "show Alex");
        assertShows(out, "held STICK x1 name=§a%player_name%'s Wand lore=§7Health: %player_health%\n");
    }
}
