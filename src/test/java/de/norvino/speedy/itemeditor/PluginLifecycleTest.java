/*
 * Checks that enabling the plug-in logs its message and lets Alex open the editor and the rename
 * prompt. Stopping the host must then log the disable message, leave config.yml holding
 * pvp-enabled: true in the data folder under dir, and empty the set of players awaiting chat
 * input.
 */
package de.norvino.speedy.itemeditor;

import static de.norvino.speedy.itemeditor.HostRun.assertShows;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLifecycleTest {

    @Test
    void enableSavesConfigAndRegistersItemAndDisableDropsPendingEdits(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir, false);
        String out = host.run(HostRun.editing("STICK", "click Alex 10"));
        assertShows(out, "[console] ItemEditor has been enabled!", "[Alex] opens §6§lItem Editor", "[Alex] §6§lRename Item");
        // The rename prompt must leave Alex waiting for input, or the empty check after stop would
        // prove nothing.
        assertFalse(ItemEditor.getInstance().getAwaitingInput().isEmpty());

        assertShows(host.stop(), "[console] ItemEditor has been disabled!");
        assertTrue(Files.readString(dir.resolve("plugins/ItemEditor/config.yml")).contains("pvp-enabled: true"));
        assertTrue(ItemEditor.getInstance().getAwaitingInput().isEmpty());
    }
}
