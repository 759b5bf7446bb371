/*
 * Tests the /ut and /uta commands, each on its own server in a temporary folder. They cover
 * opening the selection menu and refusing the console and restricted worlds. They also cover
 * adding and setting points under each points system: the plugin's own maps saved in player.yml,
 * PointsCore, and the economy. The rest covers the admin permission, usage lines and tab
 * completion.
 */
package me.pelsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.Vault;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.StandInServer;

class CommandsTest {

    /**
     * The console sender keeps every message sent to it, so tests check console output by
     * searching this list.
     */
    static List<String> console(StandInServer server) {
        return server.getConsoleSender().messages;
    }

    /**
     * Reads player.yml fresh from disk. The plugin writes the points there in onDisable, so the
     * file only shows them after the server has stopped.
     */
    static YamlConfiguration playerData(TestServer test) {
        return YamlConfiguration.loadConfiguration(new File(test.dir, "plugins/UpgradeableTools/player.yml"));
    }

    /** The held tool moves into slot 13 of the 45-slot selection menu; the console and other worlds are refused. */
    @Test
    void upgradeCommandOpensTheSelectionMenu(@TempDir Path dir) throws Exception {
        TestServer test = TestServer.start(dir);
        Player steve = test.server.join("Steve");
        steve.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_PICKAXE));
        test.server.dispatch(steve, "ut");
        Inventory menu = steve.getOpenInventory().getTopInventory();
        assertEquals(45, menu.getSize());
        // The title is "UT: " followed by InventoryTitles.SelectionInventory from config.yml, with
        // formatting stripped.
        assertEquals("UT: Tool Selection", PlainTextComponentSerializer.plainText().serialize(menu.title()));
        // Slot 13 is the only slot the selection menu leaves without a pane, so the held tool
        // lands there and the hand is left empty.
        assertEquals(Material.DIAMOND_PICKAXE, menu.getItem(13).getType());
        assertTrue(steve.getInventory().getItemInMainHand().isEmpty());

        // utools and upgradeabletools are other names for ut, and only a player may run it.
        test.server.dispatch(test.server.getConsoleSender(), "utools");
        assertTrue(console(test.server).contains("UpgradeableTools: You must be a player to execute this command"));

        test.configure("InventoryTitles.RestrictToWorlds", true);
        steve = test.server.join("Steve");
        steve.teleport(new Location(test.server.world("world_nether"), 0, 64, 0));
        steve.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_PICKAXE));
        // In a world the setting excludes, the command sends only the refusal, and the tool stays
        // in hand.
        test.server.dispatch(steve, "upgradeabletools");
        assertEquals(List.of("UpgradeableTools: You cannot use this command in this world."), steve.messages);
        assertEquals(Material.DIAMOND_PICKAXE, steve.getInventory().getItemInMainHand().getType());
        test.stop();
    }

    /** Without a points system, add and set change the points, which player.yml keeps across a restart. */
    @Test
    void addAndSetKeepPointsAcrossRestarts(@TempDir Path dir) throws Exception {
        TestServer test = TestServer.start(dir);
        Player steve = test.server.join("Steve");
        test.server.dispatch(test.server.getConsoleSender(), "uta add Steve axe 5");
        // Amounts are written as doubles, so 5 shows as 5.0; both the receiving player and the
        // console get a message.
        assertEquals(List.of("UpgradeableTools: You've successfully received 5.0 points"), steve.messages);
        assertTrue(console(test.server).contains("UpgradeableTools: You successfully added 5.0 to Steve axe points"));
        // The restart runs onDisable, which saves the points maps, and then onEnable, which loads
        // them back. The next add therefore builds on the earlier 5: 5 + 2.5 = 7.5.
        test.restart();
        steve = test.server.join("Steve");
        test.server.dispatch(test.server.getConsoleSender(), "utoolsadmin add Steve axe 2.5");
        test.stop();
        assertEquals(7.5, playerData(test).getDouble(steve.getUniqueId() + ".ShovelPoints"));

        test.restart();
        test.server.join("Steve");
        // set replaces the value rather than adding to it, so 7.5 becomes 3.0.
        test.server.dispatch(test.server.getConsoleSender(), "utadmin set Steve axe 3");
        assertTrue(console(test.server).contains("UpgradeableTools: You successfully set Steve axe to 3.0"));
        test.stop();
        assertEquals(3.0, playerData(test).getDouble(steve.getUniqueId() + ".ShovelPoints"));
    }

    /** With PointsCore, the points of the named tool kind change; an unknown tool word is an error. */
    @Test
    void pointsCoreModeKeepsPointsPerToolKind(@TempDir Path dir) throws Exception {
        TestServer test = TestServer.start(dir);
        test.configure("UsePointsCore", true);
        Player steve = test.server.join("Steve");
        PointsCore pointsCore = (PointsCore) test.server.getPlugin("PointsCore");
        test.server.dispatch(test.server.getConsoleSender(), "uta add Steve pickaxe 5");
        test.server.dispatch(test.server.getConsoleSender(), "uta add Steve fishing 2");
        // Under PointsCore each tool word changes its own PointsCore counter, so pickaxe and
        // fishing points move independently.
        assertEquals(5.0, pointsCore.playerPoints.pickaxePoints.getPoints(steve));
        assertEquals(2.0, pointsCore.playerPoints.fishingPoints.getPoints(steve));
        // set sends the player no message; the final message list holds only the two adds.
        test.server.dispatch(test.server.getConsoleSender(), "uta set Steve pickaxe 1");
        assertEquals(1.0, pointsCore.playerPoints.pickaxePoints.getPoints(steve));

        // An unknown tool word sends an error to the sender for both add and set, and the player
        // is told nothing.
        test.server.dispatch(test.server.getConsoleSender(), "uta add Steve spoon 5");
        assertTrue(console(test.server).contains("UpgradeableTools: An Error has occurred when attempting to add points."));
        test.server.dispatch(test.server.getConsoleSender(), "uta set Steve spoon 5");
        assertTrue(console(test.server).contains("UpgradeableTools: An Error has occurred when attempting to set points."));
        assertEquals(List.of("UpgradeableTools: You've successfully received 5.0 points", "UpgradeableTools: You've successfully received 2.0 points"),
                steve.messages);
        test.stop();
    }

    /** With an economy, add deposits whatever the tool; set moves the balance to the amount either way. */
    @Test
    void economyModeUsesTheBalance(@TempDir Path dir) throws Exception {
        TestServer test = TestServer.start(dir);
        test.configure("UseEconomy", true);
        Player steve = test.server.join("Steve");
        Vault vault = (Vault) test.server.getPlugin("Vault");
        // Under an economy the tool word is not checked, so "anything" still deposits 10.
        test.server.dispatch(test.server.getConsoleSender(), "uta add Steve anything 10");
        assertEquals(10.0, vault.getBalance(steve));
        // set moves the balance to the amount in either direction: down from 10 to 4, then up from
        // 4 to 12. The refused withdrawal of 13 confirms the balance is exactly 12.
        test.server.dispatch(test.server.getConsoleSender(), "uta set Steve axe 4");
        assertEquals(4.0, vault.getBalance(steve));
        test.server.dispatch(test.server.getConsoleSender(), "uta set Steve axe 12");
        assertEquals(12.0, vault.getBalance(steve));
        assertEquals(false, vault.withdrawPlayer(steve, 13).transactionSuccess());
        test.stop();
    }

    /** Players need the admin permission; usage lines for incomplete commands; tab completion; offline players. */
    @Test
    void adminCommandNeedsPermissionAndExplainsItself(@TempDir Path dir) throws Exception {
        TestServer test = TestServer.start(dir);
        Player steve = test.server.join("Steve");
        test.server.join("Alex");
        // Without the permission the command is hidden: it reads as unknown and offers no
        // completions.
        test.server.dispatch(steve, "uta add Alex axe 5");
        assertEquals(List.of("Unknown or incomplete command: uta add Alex axe 5"), steve.messages);
        assertEquals(List.of(), test.server.complete(steve, "uta"));
        steve.messages.clear();

        // Usage lines repeat the arguments already given and show the missing ones in brackets,
        // e.g. "uta set Alex hoe" gives "/uta set Alex hoe [amount]".
        steve.permissions.add("upgradabletools.admin");
        test.server.dispatch(steve, "uta");
        test.server.dispatch(steve, "uta add");
        test.server.dispatch(steve, "uta add Alex");
        test.server.dispatch(steve, "uta set Alex hoe");
        // Bob never joined, so the player lookup fails with "No player was found".
        test.server.dispatch(steve, "uta add Bob axe 5");
        assertEquals(List.of(
                "UpgradeableTools: You're trying to use the command improperly. Proper structure is: ",
                "UpgradeableTools: /uta [add/set] [playerCommand] [pointType] [amount]",
                "UpgradeableTools: You're trying to use the command improperly. Proper structure is: ",
                "UpgradeableTools: /uta add [playerCommand] [pointType] [amount]",
                "UpgradeableTools: You're trying to use the command improperly. Proper structure is: ",
                "UpgradeableTools: /uta set Alex [pointType] [amount]",
                "UpgradeableTools: You're trying to use the command improperly. Proper structure is: ",
                "UpgradeableTools: /uta set Alex hoe [amount]",
                "No player was found"), steve.messages);

        // The point type completes to seven words in alphabetical order, and player names complete
        // regardless of case, so "a" gives Alex.
        assertEquals(List.of("armor", "axe", "fishing", "melee", "pickaxe", "ranged", "shovel"), test.server.complete(steve, "uta add Alex "));
        assertEquals(List.of("Alex"), test.server.complete(steve, "uta set a"));
        assertNull(test.server.getPlayer("Bob"));
        test.stop();
    }
}
