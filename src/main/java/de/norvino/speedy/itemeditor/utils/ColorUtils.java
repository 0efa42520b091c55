package de.norvino.speedy.itemeditor.utils;

import java.util.regex.Pattern;

import org.bukkit.ChatColor;

public class ColorUtils {

    private static final Pattern HEX_COLOR = Pattern.compile("&#([0-9a-fA-F]{6})");

    /**
     * Turns &#RRGGBB into §x§R§R§G§G§B§B and &-codes into §-codes.
     */
    public static String translateColorCodes(String text) {
        String hexTranslated = HEX_COLOR.matcher(text)
                .replaceAll(match -> "§x" + match.group(1).toLowerCase().replaceAll("(.)", "§$1"));
        return ChatColor.translateAlternateColorCodes('&', hexTranslated);
    }

    /**
     * The text without §- or &-codes, hex colours included.
     */
    public static String stripColorCodes(String text) {
        return text.replaceAll("(?i)&#[0-9a-f]{6}|[§&][0-9a-fk-orx]", "");
    }
}
