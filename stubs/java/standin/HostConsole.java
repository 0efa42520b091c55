// Stand-in host console (not a Minecraft server): starts the stand-in Server, loads the plug-in named by the
// plugin.yml on the classpath with its data folder at plugins/<name>/ under the base folder, enables it, then
// runs one action a line (listed in the README) and lets one tick pass after each. stubs/server.sh starts it.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;

public class HostConsole {

    private final Server server;
    private final Map<String, Player> players = new LinkedHashMap<>();

    /** With placeholderApi, a plug-in named PlaceholderAPI is present before the plug-in is enabled. */
    public HostConsole(PrintStream out, File baseFolder, boolean placeholderApi)
            throws IOException, ReflectiveOperationException {
        server = new Server(out, new File(baseFolder, "plugins"));
        if (placeholderApi) server.getPluginManager().addPlugin(() -> "PlaceholderAPI");
        server.getPluginManager().loadPlugin(HostConsole.class.getClassLoader());
        server.getPluginManager().enablePlugins();
    }

    public static void main(String[] args) throws Exception {
        HostConsole console = new HostConsole(System.out, new File("."), Arrays.asList(args).contains("--placeholderapi"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            console.run(line);
        }
        console.stop();
        System.exit(0);
    }

    public void stop() {
        server.getPluginManager().disablePlugins();
    }

    /** Runs one action, then one tick passes. */
    public void run(String line) {
        String action = line.trim();
        try {
            act(action.split("\\s+"), action);
        } catch (RuntimeException | InterruptedException e) {
            server.print("[host] cannot run '" + action + "': " + e);
        }
        server.getScheduler().tick();
    }

    private void act(String[] words, String line) throws InterruptedException {
        PluginManager events = server.getPluginManager();
        switch (words[0]) {
            case "" -> {
            }
            case "join" -> {
                Player player = new Player(server, words[1], new Location(server.getWorld(), 0, 64, 0, 0, 0));
                players.put(words[1], player);
                server.getWorld().addEntity(player);
                events.callEvent(new PlayerJoinEvent(player));
            }
            case "op" -> player(words[1]).setOp(true);
            case "give" -> player(words[1]).getInventory().setItemInMainHand(new ItemStack(
                    Material.valueOf(words[2].toUpperCase(Locale.ROOT)), words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "held" -> {
                Player player = player(words[1]);
                int slot = Integer.parseInt(words[2]);
                // The slot changes even when a handler cancelled the event; on a server,
                // cancelling it keeps the old slot.
                events.callEvent(new PlayerItemHeldEvent(player, slot));
                player.getInventory().setHeldItemSlot(slot);
            }
            case "tp" -> player(words[1]).teleport(new Location(server.getWorld(), Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                    words.length > 5 ? Float.parseFloat(words[5]) : 0, words.length > 6 ? Float.parseFloat(words[6]) : 0));
            case "health" -> player(words[1]).setHealth(Double.parseDouble(words[2]));
            case "cmd" -> server.dispatchCommand(player(words[1]), rest(line, 2));
            case "console" -> server.dispatchCommand(server.getConsoleSender(), rest(line, 1));
            case "tab" -> server.print("[tab] " + String.join(" ", server.tabComplete(player(words[1]), rest(line, 2))));
            case "chat" -> {
                Player player = player(words[1]);
                // The chat event is called on the same thread as every other action; on a server
                // it normally comes from a chat thread, off the main server thread.
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, rest(line, 2));
                events.callEvent(event);
                if (!event.isCancelled()) {
                    players.values().forEach(other -> other.sendMessage("<" + player.getName() + "> " + event.getMessage()));
                }
            }
            case "click" -> {
                Player player = player(words[1]);
                // With nothing open, the player's own inventory is both top and bottom here, so
                // raw slots 0-35 are its slots as they stand; on a server the default view has the
                // 2x2 crafting grid on top.
                InventoryView view = player.getOpenInventory() != null
                        ? player.getOpenInventory() : new InventoryView(player.getInventory(), player.getInventory());
                ClickType click = words.length > 3 ? ClickType.valueOf(words[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT;
                events.callEvent(new InventoryClickEvent(player, view, Integer.parseInt(words[2]), click));
            }
            case "left" -> events.callEvent(new PlayerInteractEvent(player(words[1]), Action.LEFT_CLICK_AIR, EquipmentSlot.HAND));
            case "right" -> {
                events.callEvent(new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
                events.callEvent(new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_AIR, EquipmentSlot.OFF_HAND));
            }
            case "hit" -> {
                Player target = player(words[2]);
                EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player(words[1]), target,
                        words.length > 3 ? Double.parseDouble(words[3]) : 1);
                events.callEvent(event);
                if (event.isCancelled()) {
                    server.print("[hit] cancelled");
                } else {
                    target.setHealth(Math.max(0, target.getHealth() - event.getDamage()));
                    server.print("[hit] " + target.getName() + " health " + target.getHealth());
                }
            }
            case "place" -> {
                // The held stack is not used up when the place goes ahead; a server takes one from
                // it for a player in survival mode.
                BlockPlaceEvent event = new BlockPlaceEvent(player(words[1]).getInventory().getItemInMainHand());
                events.callEvent(event);
                server.print(event.isCancelled() ? "[place] cancelled" : "[place] placed");
            }
            case "craft" -> {
                CraftingInventory grid = new CraftingInventory();
                // The held stack itself, not a copy, lies in the grid slot. Nothing is consumed or
                // given when the craft goes ahead, unlike a server, which uses up the ingredients
                // and hands out the result.
                grid.setItem(0, player(words[1]).getInventory().getItemInMainHand());
                CraftItemEvent event = new CraftItemEvent(grid);
                events.callEvent(event);
                server.print(event.isCancelled() ? "[craft] cancelled" : "[craft] crafted");
            }
            case "wait" -> {
                for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
                    Thread.sleep(50);
                    server.getScheduler().tick();
                }
            }
            case "show" -> show(player(words[1]));
            default -> server.print("[host] unknown action: " + line);
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    /** The line without its first count words. */
    private static String rest(String line, int count) {
        return line.split("\\s+", count + 1)[count];
    }

    private void show(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            server.print("[show] no inventory open");
        } else {
            server.print("[show] inventory " + view.getTitle());
            Inventory inventory = view.getTopInventory();
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                if (inventory.getItem(slot) != null) server.print("[show] slot " + slot + " " + describe(inventory.getItem(slot)));
            }
        }
        ItemStack held = player.getInventory().getItemInMainHand();
        server.print("[show] held " + describe(held));
        if (!held.hasItemMeta()) return;
        ItemMeta meta = held.getItemMeta();
        meta.getEnchants().forEach((enchantment, level) ->
                server.print("[show] enchantment " + enchantment.getName() + " " + level));
        meta.getAttributeModifiers().forEach((attribute, modifiers) -> modifiers.forEach(modifier ->
                server.print("[show] attribute " + attribute + " " + modifier.getAmount() + " " + modifier.getSlot())));
        meta.getPersistentDataContainer().getValues().forEach((key, value) ->
                server.print("[show] data " + key + " = " + String.valueOf(value).replace("\n", "\\n")));
    }

    private static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
        if (meta != null && meta.hasDisplayName()) text.append(" name=").append(meta.getDisplayName());
        if (meta != null && meta.hasLore()) text.append(" lore=").append(String.join(" | ", meta.getLore()));
        return text.toString();
    }
}
