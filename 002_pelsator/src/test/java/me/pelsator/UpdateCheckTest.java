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

    /** J45: the start reads the version file and logs that the running version is up to date. */
    @Test
    void startReadsTheVersionFile(@TempDir Path dir) throws Exception {
        TestServer.updateFile = "v1.0\nhttps://downloads.test/ut.jar\n";
        TestServer test = TestServer.start(dir);
        assertTrue(test.server.getConsoleSender().messages.contains(
                "UpgradeableTools: Your version of UpgradeableTools is up to date. You are running version 1.0"));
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
