package de.norvino.speedy.itemeditor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import standin.HostConsole;

/**
 * The plug-in as the stand-in server enables it, driven by host console lines.
 */
final class HostRun {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final HostConsole console;
    private int seen;

    HostRun(Path folder, boolean placeholderApi) throws Exception {
        console = new HostConsole(new PrintStream(out, true, StandardCharsets.UTF_8), folder.toFile(), placeholderApi);
    }

    /** Runs the lines and returns what was printed since the last call (the enable log included on the first). */
    String run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
        return printedSinceLastCall();
    }

    String stop() {
        console.stop();
        return printedSinceLastCall();
    }

    private String printedSinceLastCall() {
        String all = out.toString(StandardCharsets.UTF_8);
        String printed = all.substring(seen);
        seen = all.length();
        return printed;
    }

    /** Alex, an op, holds the material and has the Item Editor open; then the lines run. */
    static String[] editing(String material, String... lines) {
        return Stream.concat(Stream.of("join Alex", "op Alex", "give Alex " + material, "cmd Alex item"),
                Arrays.stream(lines)).toArray(String[]::new);
    }

    static void assertShows(String output, String... expected) {
        for (String line : expected) {
            assertTrue(output.contains(line), () -> "expected: " + line + "\n--- output:\n" + output);
        }
    }

    static void assertNotShows(String output, String unexpected) {
        assertFalse(output.contains(unexpected), () -> "unexpected: " + unexpected + "\n--- output:\n" + output);
    }
}
