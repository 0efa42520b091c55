// Stand-in for PlaceholderAPI (not the real one): resolves %player_name% and %player_health% from the player it
// is given, and %rel_player_name% from the second player of a relation; every other placeholder stays as it is.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {

    private PlaceholderAPI() {
    }

    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName())
                .replace("%player_health%", String.valueOf(player.getHealth()));
    }

    public static String setRelationalPlaceholders(Player one, Player two, String text) {
        return text.replace("%rel_player_name%", two.getName());
    }
}
