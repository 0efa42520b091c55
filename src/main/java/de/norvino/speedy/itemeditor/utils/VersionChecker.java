package de.norvino.speedy.itemeditor.utils;

import de.norvino.speedy.itemeditor.ItemEditor;
import de.norvino.speedy.itemeditor.PluginVersion;

import java.util.concurrent.CompletableFuture;

import org.bukkit.command.CommandSender;

/**
 * Compares PluginVersion.VERSION_ID with the version that settings.update-url answers in plain
 * text, e.g. "1.5.0".
 */
public class VersionChecker {

    public record VersionInfo(String latestVersion, boolean updateAvailable) {
    }

    /**
     * Completes with null when the URL is unset or unreachable, or the answer is not a version.
     */
    public static CompletableFuture<VersionInfo> checkVersion() {
        String url = ItemEditor.getInstance().getConfig().getString("settings.update-url", "");
        return CommandFetcher.fetchCommand(url).thenApply(latest -> {
            if (latest == null) return null;
            try {
                return new VersionInfo(latest, isNewer(latest, PluginVersion.VERSION_ID));
            } catch (NumberFormatException e) {
                return null;
            }
        });
    }

    public static void sendVersionMessage(CommandSender sender, VersionInfo versionInfo) {
        if (versionInfo.updateAvailable()) {
            sender.sendMessage("§6[ItemEditor] §aA new version is available: §e" + versionInfo.latestVersion()
                    + " §7(current: " + PluginVersion.VERSION + ")");
        } else {
            sender.sendMessage("§6[ItemEditor] §7You are running the latest version (" + PluginVersion.VERSION + ").");
        }
    }

    /**
     * Compares dot-separated numbers: 1.10.0 is newer than 1.4.0, and a missing part counts as 0.
     */
    private static boolean isNewer(String latest, String current) {
        String[] latestParts = latest.split("\\.");
        String[] currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
            int a = i < latestParts.length ? Integer.parseInt(latestParts[i]) : 0;
            int b = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            if (a != b) return a > b;
        }
        return false;
    }
}
