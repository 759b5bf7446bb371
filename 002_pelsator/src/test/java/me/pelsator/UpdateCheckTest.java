package me.pelsator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateCheckTest {

    @AfterEach
    void offline() {
        TestServer.updateFile = null;
    }

    /** The start reads the version file and logs that the running version is up to date. */
    @Test
    void startReadsTheVersionFile(@TempDir Path dir) throws Exception {
        TestServer.updateFile = "v1.0\nhttps://downloads.test/ut.jar\n";
        TestServer test = TestServer.start(dir);
        assertTrue(test.server.getConsoleSender().messages.contains(
                "UpgradeableTools: Your version of UpgradeableTools is up to date. You are running version 1.0"));
        test.stop();
    }

    /** Versions are compared number by number, and a tag such as -rc1 is no number: 0.9.10 is older, 1.0.1-rc1 newer. */
    @Test
    void versionsAreComparedPartByPart(@TempDir Path dir) throws Exception {
        TestServer.updateFile = "0.9.10\nhttps://downloads.test/ut.jar\n";
        TestServer test = TestServer.start(dir);
        assertTrue(test.server.getConsoleSender().messages.stream().noneMatch(m -> m.contains("outdated")));
        TestServer.updateFile = "1.0.1-rc1\nhttps://downloads.test/ut.jar\n";
        test.restart();
        assertTrue(test.server.getConsoleSender().messages.contains(
                "UpgradeableTools: Your version of UpgradeableTools is outdated. Please use the newest version, you can find it here."));
        test.stop();
    }

    /** A newer version is logged as outdated; with no network the error is logged and the start goes on. */
    @Test
    void newerVersionAndNoNetworkAreLogged(@TempDir Path dir) throws Exception {
        TestServer.updateFile = "1.1\nhttps://downloads.test/ut.jar\n";
        TestServer test = TestServer.start(dir);
        assertTrue(test.server.getConsoleSender().messages.contains(
                "UpgradeableTools: Your version of UpgradeableTools is outdated. Please use the newest version, you can find it here."));

        TestServer.updateFile = null;
        test.restart();
        List<String> console = test.server.getConsoleSender().messages;
        assertTrue(console.contains("UpgradeableTools: An error occurred while reading from GitHub: updates.example"));
        assertTrue(console.getLast().startsWith("Done! Server started with"), console.getLast());
        assertTrue(console.stream().noneMatch(m -> m.contains("up to date") || m.contains("outdated")));
        test.stop();
    }
}
