/*
 * Checks how many points each kind of work earns, as read back from the player.yml file written
 * when the server stops. Both work helpers drive one fixed run of actions on a fresh server, then
 * return Steve's section of that file. The section is null when nothing was stored for him. The
 * tests vary the config, the points mode or the area protection before that run, and compare the
 * stored totals. Each server that needs a clean slate gets its own folder.
 */
package me.pelsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.StandInServer;

class PointsFromWorkTest {

    /** Breaks, fishes, fights, gets hit and tills once each, and gives back the points player.yml holds after a stop. */
    private static ConfigurationSection work(TestServer test) {
        return work(test, false);
    }

    /**
     * Stops the server before reading, since the totals are only checked after they have been
     * written out. With inProtectedArea set, Steve is protected before any work, so every action
     * below happens inside that area.
     */
    private static ConfigurationSection work(TestServer test, boolean inProtectedArea) {
        StandInServer server = test.server;
        Player steve = server.join("Steve");
        if (inProtectedArea) test.protect(steve);
        Location at = new Location(server.world, 5, 64, 5);
        LivingEntity zombie = server.spawn(EntityType.ZOMBIE, at);
        // All four blocks sit in a row at y 64, apart from the zombie at 5, 64, 5, so breaking
        // them cannot touch the mob.
        server.world.getBlockAt(1, 64, 0).setType(Material.STONE);
        server.world.getBlockAt(2, 64, 0).setType(Material.SAND);
        server.world.getBlockAt(3, 64, 0).setType(Material.OAK_LOG);
        server.world.getBlockAt(4, 64, 0).setType(Material.DIRT);
        steve.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_PICKAXE));
        // Stone, sand and log are all broken with the same diamond pickaxe, yet the test expects
        // pickaxe, shovel and axe points. The kind of points therefore follows the block broken,
        // not the tool held.
        server.breakBlock(steve, server.world.getBlockAt(1, 64, 0));
        server.breakBlock(steve, server.world.getBlockAt(2, 64, 0));
        server.breakBlock(steve, server.world.getBlockAt(3, 64, 0));
        server.fish(steve, new ItemStack(Material.SALMON));
        // The melee hit and the arrow both strike the zombie. The next two hits come from a zombie
        // and from a cow, which makes one armor case for a configured mob and one for any other
        // mob.
        server.attack(steve, zombie, 1);
        server.shoot(steve, false, zombie, null, 1);
        server.attack(zombie, steve, 1);
        server.attack(server.spawn(EntityType.COW, at), steve, 1);
        steve.getInventory().setItemInMainHand(new ItemStack(Material.IRON_HOE));
        // The right click tills the dirt. The left click on the same block follows it, so the
        // single expected HoePoints value also covers what a left click adds.
        server.interact(steve, Action.RIGHT_CLICK_BLOCK, server.world.getBlockAt(4, 64, 0));
        server.interact(steve, Action.LEFT_CLICK_BLOCK, server.world.getBlockAt(4, 64, 0));
        test.stop();
        return CommandsTest.playerData(test).getConfigurationSection(steve.getUniqueId().toString());
    }

    /** Each kind of work adds its configured value, and stopping writes the totals to player.yml. */
    @Test
    void workEarnsTheConfiguredPoints(@TempDir Path dir) throws Exception {
        TestServer test = TestServer.start(dir);
        // Armor 3.25 is the zombie's hit at 3.0 plus the cow's at 0.25, which falls to
        // Tools.Armor.Other. Weapon 4.0 is 2.0 for the melee hit plus 2.0 for the arrow, both on a
        // zombie.
        test.configure("Tools.Armor.Zombie", 3.0, "Tools.Armor.Other", 0.25, "Tools.Weapons.Zombie", 2.0);
        ConfigurationSection points = work(test);
        assertEquals(1.0, points.getDouble("PickaxePoints"));
        assertEquals(0.5, points.getDouble("ShovelPoints"));
        assertEquals(1.0, points.getDouble("AxePoints"));
        assertEquals(5.0, points.getDouble("FishingPoints"));
        assertEquals(4.0, points.getDouble("WeaponPoints"));
        assertEquals(3.25, points.getDouble("ArmorPoints"));
        assertEquals(0.5, points.getDouble("HoePoints"));
    }

    /** Work that another plugin cancels earns nothing; nor does a hoe on dirt that it does not till. */
    @Test
    void cancelledOrUntilledWorkEarnsNothing(@TempDir Path dir) throws Exception {
        // A null section means no points at all were stored for Steve after the protected run.
        assertEquals(null, work(TestServer.start(dir), true));

        TestServer test = TestServer.start(dir.resolve("untilled"));
        Player steve = test.server.join("Steve");
        steve.getInventory().setItemInMainHand(new ItemStack(Material.IRON_HOE));
        test.server.world.getBlockAt(0, 64, 0).setType(Material.GRASS_BLOCK);
        // The stone above the grass block leaves the hoe nothing to till. The dirt next to it is
        // clicked on its bottom face, which does not till it either.
        test.server.world.getBlockAt(0, 65, 0).setType(Material.STONE);
        test.server.interact(steve, Action.RIGHT_CLICK_BLOCK, test.server.world.getBlockAt(0, 64, 0));
        test.server.world.getBlockAt(1, 64, 0).setType(Material.DIRT);
        test.server.interact(steve, Action.RIGHT_CLICK_BLOCK, test.server.world.getBlockAt(1, 64, 0), BlockFace.DOWN);
        test.stop();
        assertEquals(null, CommandsTest.playerData(test).getConfigurationSection(steve.getUniqueId().toString()));
    }

    /** XP mode awards all but the hoe's points; PointsCore and economy modes award nothing. */
    @Test
    void otherPointsSystemsAwardNothingHere(@TempDir Path dir) throws Exception {
        TestServer test = TestServer.start(dir);
        // In XP mode the pickaxe still earns its 1.0, while no HoePoints entry is written at all.
        test.configure("UseXP", true);
        ConfigurationSection points = work(test);
        assertEquals(1.0, points.getDouble("PickaxePoints"));
        assertFalse(points.contains("HoePoints"));

        // Each mode starts a server in its own subfolder, so no player.yml is carried over from
        // the XP run.
        for (String mode : new String[]{"UsePointsCore", "UseEconomy"}) {
            TestServer other = TestServer.start(dir.resolve(mode));
            other.configure(mode, true);
            assertEquals(null, work(other));
        }
    }
}
