package tr.calrera.turbopass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/** Runs the plug-in from target/classes in the stand-in server, fed with the console's words. */
abstract class StandInTestBase {

    @TempDir
    Path root;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int seen;
    StandInServer server;

    @BeforeEach
    void start() {
        server = new StandInServer(root.toFile(), new File("target/classes"), new PrintStream(buffer, true, StandardCharsets.UTF_8));
        server.enable();
        run();
    }

    @AfterEach
    void stop() {
        server.disable();
    }

    /** A new server on the same folder, as after a stop and start: nobody is online. */
    void restart() {
        server.disable();
        start();
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        Arrays.stream(lines).forEach(server::run);
        String all = buffer.toString(StandardCharsets.UTF_8);
        String printed = all.substring(seen);
        seen = all.length();
        return printed;
    }

    Path dataFolder() {
        return root.resolve("plugins/TurboPass");
    }

    /** The printed line that holds the text. */
    static String line(String printed, String text) {
        return printed.lines().filter(l -> l.contains(text)).findFirst()
                .orElseGet(() -> fail("no line with \"" + text + "\" in:\n" + printed));
    }

    /** The printed menu line of a slot. */
    static String slot(String printed, int slot) {
        return line(printed, "  " + slot + ": ");
    }

    static void assertHas(String printed, String... texts) {
        for (String text : texts) assertTrue(printed.contains(text), () -> "no \"" + text + "\" in:\n" + printed);
    }
}
