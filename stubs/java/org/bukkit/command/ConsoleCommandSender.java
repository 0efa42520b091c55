// Stand-in for the Bukkit API (not the real one): the server console; it holds every permission.
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {

    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.log(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
