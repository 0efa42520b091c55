/*
 * Serves fixed pages from a local HTTP server on a free port. This lets chat answers that are
 * URLs, and the update check on enable, run without outside access. serve and stopServing give
 * each test a fresh server, and closedPort supplies a port nothing listens on, so fetches fail.
 * Fetches complete off the server thread, so runs wait before results are checked.
 */
package de.norvino.speedy.itemeditor;

import static de.norvino.speedy.itemeditor.HostRun.assertNotShows;
import static de.norvino.speedy.itemeditor.HostRun.assertShows;
import static de.norvino.speedy.itemeditor.HostRun.editing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetworkTest {

    private static final String LONG_COMMAND = "give %player% diamond_sword{display:{Name:'\"A name far too long"
            + " for one line of chat, so it comes from a URL\"'}} 1";

    private HttpServer server;

    @BeforeEach
    void serve() throws IOException {
        // The padded /long and /short bodies show that answers are trimmed. /blank is whitespace
        // only and must count as a failed fetch. Unknown paths answer an empty 200.
        Map<String, String> pages = Map.of("/long", "  " + LONG_COMMAND + "\n", "/short", "say short\n",
                "/version", "1.10.0\n", "/blank", "  \n");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = pages.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            // For HttpServer, -1 means no response body, used for the empty pages.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void stopServing() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The socket closes on return, so connections to this port are refused unless something else
     * binds it.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void commandsFromUrlsAreAddedAndEditedWhole(@TempDir Path dir) throws Exception {
        // Alex switches to hotbar slot 1 during each fetch, yet the result must land on the stick.
        // show prints AIR for slot 1 and the full chain once slot 0 is held again.
        String out = new HostRun(dir, false).run(editing("STICK", "click Alex 16", "click Alex 15",
                "click Alex 49", "chat Alex " + url("/long"), "held Alex 1", "wait 20", "held Alex 0",
                "click Alex 49", "chat Alex " + url("/short"), "wait 20",
                "click Alex 11 left", "chat Alex " + url("/short"), "held Alex 1", "wait 20", "show Alex",
                "held Alex 0", "show Alex"));
        // The long command is kept whole, quotes and braces included, and joined to the second by
        // |||.
        assertShows(out, "[Alex] §eDetected URL, fetching command...", "[Alex] §aCommand added to chain from URL!",
                "[Alex] §aCommand 2 edited from URL!", "[show] held AIR x1\n",
                "data itemeditor:action_rightclick_commands = " + LONG_COMMAND + "|||say short\n");
    }

    @Test
    void failedFetchesLeaveTheChainAsItWas(@TempDir Path dir) throws Exception {
        // Adding from a closed port and editing entry 1 to the blank page both fail, so say kept
        // must remain the only command.
        String out = new HostRun(dir, false).run(editing("STICK", "click Alex 16", "click Alex 11",
                "click Alex 49", "chat Alex say kept", "wait 1",
                "click Alex 49", "chat Alex http://127.0.0.1:" + closedPort() + "/gone", "wait 20",
                "click Alex 10", "chat Alex " + url("/blank"), "wait 20", "show Alex"));
        assertShows(out, "[Alex] §cFailed to fetch command from URL!",
                "data itemeditor:action_leftclick_commands = say kept\n");
    }

    @Test
    void updateCheckAnnouncesANewerVersionOnEnable(@TempDir Path dir) throws Exception {
        // Must run before HostRun is created, since the check happens on enable.
        writeUpdateUrl(dir, url("/version"));
        String out = new HostRun(dir, false).run("wait 20");
        // Each dot-separated part is compared as a number, so 1.10.0 is newer than 1.4.0.
        assertShows(out, "[console] §6[ItemEditor] §aA new version is available: §e1.10.0 §7(current: 1.4.0)");
    }

    @Test
    void failedUpdateCheckSaysNothing(@TempDir Path dir) throws Exception {
        writeUpdateUrl(dir, "http://127.0.0.1:" + closedPort() + "/version");
        String out = new HostRun(dir, false).run("wait 20");
        // Nothing containing version may be printed, not even the up-to-date notice.
        assertNotShows(out, "version");
    }

    private static void writeUpdateUrl(Path dir, String url) throws IOException {
        Path config = dir.resolve("plugins/ItemEditor/config.yml");
        Files.createDirectories(config.getParent());
        // Starts from the bundled config.yml resource and replaces its empty update-url with the
        // test URL.
        try (var in = NetworkTest.class.getResourceAsStream("/config.yml")) {
            Files.writeString(config, new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("update-url: \"\"", "update-url: \"" + url + "\""));
        }
    }
}
