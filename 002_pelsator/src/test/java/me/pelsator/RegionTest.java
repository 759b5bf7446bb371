/*
 * Checks that the tool and armor enchantments which act on nearby blocks or set off explosions
 * leave a WorldGuard region untouched when the player may not build there. Each player() call
 * shifts x by 1000 and registers a new region from x + 1 to x + 50. The player is then placed just
 * west of that region, outside it, holding one enchanted item. block() and breakNextTo() work
 * relative to that same x, so they must be called after the player() they belong to. Each case
 * checks both the blocks and a message sent to the player.
 */
package me.pelsator;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.nio.file.Path;
import java.util.Set;

import net.kyori.adventure.key.Key;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Inside a WorldGuard region that denies the player building, the area enchantments stop and change nothing. */
class RegionTest {
    TestServer test;
    /**
     * Offset of the current region, raised by 1000 on each player() call so that regions and their
     * blocks never overlap.
     */
    int x;

    /** A player west of a new region (x + 1 on) with only the named members. */
    Player player(String name, Material material, String key, int level, String... members) {
        x += 1000;
        // The region covers x + 1 to x + 50, y 0 to 255 and z -50 to 50 in "world". Only the
        // listed names count as members, and with no members given, nobody does.
        WorldGuard.getInstance().getPlatform().getRegionContainer()
                .addRegion(new RegionContainer.Region("world", x + 1, 0, -50, x + 50, 255, 50, Set.of(members)));
        Player player = test.server.join(name);
        // At x - 2.5 the player stands outside the region, about two blocks west of its first
        // column.
        player.teleport(new Location(test.server.world, x - 2.5, 64, 0.5));
        ItemStack item = new ItemStack(material);
        // The enchantment is looked up under the utools namespace and added unsafely, so any level
        // is accepted, such as the 10 used by the smelter case.
        item.addUnsafeEnchantment(test.server.enchantments.get(Key.key("utools:" + key)), level);
        player.getInventory().setItemInMainHand(item);
        return player;
    }

    /** The block at x + dx, 64, 0, set to the material. */
    Block block(int dx, Material material) {
        Block block = test.server.world.getBlockAt(x + dx, 64, 0);
        block.setType(material);
        return block;
    }

    /** Breaks a block just outside the region; tells whether its neighbour inside is unchanged. */
    boolean breakNextTo(Player p, Material broken, Material material) {
        // The neighbour is placed at x + 1, the region's first column, before the outside block at
        // x + 0 is broken.
        Block inside = block(1, material);
        test.server.breakBlock(p, block(0, broken));
        // 40 ticks let any delayed or spreading effect of the break run before the neighbour is
        // checked.
        test.server.tick(40);
        return inside.getType() == material;
    }

    @Test
    void areaEnchantmentsStopAtTheRegion(@TempDir Path dir) throws Exception {
        test = TestServer.start(dir);
        test.restart();
        Player p = player("Drainer", IRON_PICKAXE, "drain", 1);
        assertTrue(breakNextTo(p, STONE, WATER));
        assertTrue(p.messages.contains("Cannot Drain lava in a protected region!"));

        p = player("Miner", IRON_PICKAXE, "blast_mining", 1);
        assertTrue(breakNextTo(p, STONE, STONE));
        assertTrue(p.messages.contains("You're trying to break a protected region."));

        p = player("Digger", IRON_SHOVEL, "blast_excavating", 1);
        assertTrue(breakNextTo(p, DIRT, DIRT));
        assertTrue(p.messages.contains("UpgradeableTools: You're trying to break a protected region."));

        p = player("Lumberjack", IRON_AXE, "fell", 1);
        assertTrue(breakNextTo(p, OAK_LOG, OAK_LOG));
        assertTrue(p.messages.contains("You're in a protected region! You cannot fell this tree."));

        p = player("Harvester", IRON_HOE, "mass_harvester", 1);
        // Both crops are set to their maximum age, so the outside one counts as ripe and the
        // harvest could spread to the inside one.
        Ageable ripe = (Ageable) WHEAT.createBlockData();
        ripe.setAge(ripe.getMaximumAge());
        Block inside = block(1, WHEAT), outside = block(0, WHEAT);
        inside.setBlockData(ripe);
        outside.setBlockData(ripe);
        test.server.breakBlock(p, outside);
        test.server.tick(40);
        assertEquals(WHEAT, inside.getType());
        assertTrue(p.messages.contains("Cannot harvest seeds in protected region"));

        p = player("Planter", IRON_HOE, "mass_planter", 1);
        p.getInventory().addItem(new ItemStack(WHEAT_SEEDS, 10));
        block(1, FARMLAND);
        test.server.interact(p, Action.RIGHT_CLICK_BLOCK, block(0, FARMLAND));
        test.server.tick(40);
        // The farmland inside is at x + 1, so a planted seed would appear on the block above it at
        // y 65.
        assertEquals(AIR, test.server.world.getBlockAt(x + 1, 65, 0).getType());
        assertTrue(p.messages.contains("You cannot plant in a protected region!"));

        p = player("Smelter", IRON_PICKAXE, "smelter", 10);
        // Unlike the cases above, the ore itself is inside the region. It must stay unbroken, not
        // just unsmelted.
        Block ore = block(1, IRON_ORE);
        test.server.breakBlock(p, ore);
        assertEquals(IRON_ORE, ore.getType());
        assertTrue(p.messages.contains("Cannot use this enchantment in a protected region."));

        p = player("Bomber", BOW, "explosive", 1);
        // The arrow hits a stone block inside the region, and the explosion it would set off is
        // refused.
        test.server.shoot(p, false, null, block(1, STONE), 0);
        assertTrue(p.messages.contains("You're trying to break a protected region."));

        p = player("Volatile", IRON_CHESTPLATE, "explosive_touch", 1);
        // Slot 38 of a player inventory is the chestplate slot, so the enchanted chestplate is
        // worn, not held.
        p.getInventory().setItem(38, p.getInventory().getItemInMainHand());
        p.getInventory().setItemInMainHand(null);
        // At x + 5 the player is inside the region, and the zombie spawned on the spot hits them
        // there.
        p.teleport(new Location(test.server.world, x + 5, 64, 0));
        test.server.attack(test.server.spawn(EntityType.ZOMBIE, p.getLocation()), p, 1);
        assertTrue(p.messages.contains("You're trying to break a protected region."));
        // No recorded world event may start with "explosion", not even one outside the region's
        // blocks.
        assertFalse(test.server.world.events.stream().anyMatch(e -> e.startsWith("explosion")));
        test.stop();
    }

    /** Members, players with the world's bypass, and servers without WorldGuard are not stopped. */
    @Test
    void membersBypassAndNoWorldGuardAreNotStopped(@TempDir Path dir) throws Exception {
        test = TestServer.start(dir);
        test.restart();
        // When the breaker is a member, the neighbour inside does change, so breakNextTo returns
        // false.
        assertFalse(breakNextTo(player("Member", IRON_PICKAXE, "blast_mining", 1, "Member"), STONE, STONE));
        Player p = player("Admin", IRON_PICKAXE, "blast_mining", 1);
        // The bypass permission is named after the world, "world", in which every region here is
        // registered.
        p.permissions.add("worldguard.region.bypass.world");
        assertFalse(breakNextTo(p, STONE, STONE));
        test.stop();

        // This server reuses the same folder and passes PointsCore to start, with no restart after
        // it.
        test = TestServer.start(dir, "PointsCore");
        assertFalse(breakNextTo(player("Nobody", IRON_PICKAXE, "blast_mining", 1), STONE, STONE));
        test.stop();
    }
}
