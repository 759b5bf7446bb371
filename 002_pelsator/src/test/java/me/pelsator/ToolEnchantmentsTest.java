/*
 * Tests each custom tool enchantment. A tool carrying it goes into Steve's main hand, blocks are
 * built around (0, 60, 0) in the test world, and a break or click follows. The test then reads
 * block types, dropped Item entities and inventory counts. The setup starts the server twice so
 * the utools enchantments exist, and joins Steve fresh for every test. Work that the plugin
 * spreads over later ticks (Fell, Mass Planter, Mass Harvester) is checked only after tick has
 * advanced the server.
 */
package me.pelsator;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.key.Key;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tool enchantments, each on the held tool as the upgrade menu puts it there. */
class ToolEnchantmentsTest {

    /**
     * Replaced before every test, so no blocks, drops or items carry over between tests.
     */
    TestServer test;
    Player steve;

    @BeforeEach
    void start(@TempDir Path dir) throws Exception {
        test = TestServer.start(dir);
        // The restart is needed because custom enchantments are registered only from the second
        // start.
        test.restart();
        steve = test.server.join("Steve");
    }

    /** A tool carrying the named custom enchantments at their levels ("drain", 2, "magnetic", 1...). */
    static ItemStack tool(TestServer test, Material type, Object... keysAndLevels) {
        ItemStack tool = new ItemStack(type);
        for (int i = 0; i < keysAndLevels.length; i += 2) {
            // A key the registry lacks gives a null enchantment; levels must be boxed Integers for
            // the cast.
            tool.addUnsafeEnchantment(test.server.enchantments.get(Key.key("utools:" + keysAndLevels[i])), (int) keysAndLevels[i + 1]);
        }
        return tool;
    }

    ItemStack hold(Material type, Object... keysAndLevels) {
        steve.getInventory().setItemInMainHand(tool(test, type, keysAndLevels));
        // Returns what the hand holds after setting it, so a test can add vanilla enchantments to
        // the held stack.
        return steve.getInventory().getItemInMainHand();
    }

    Block at(int x, int y, int z) { return test.server.world.getBlockAt(x, y, z); }

    Block set(int x, int y, int z, Material type) {
        at(x, y, z).setType(type);
        return at(x, y, z);
    }

    /** Fills the cube of radius r around (0, 60, 0) with the type. */
    void cube(int r, Material type) {
        // For r = 2 this spans x and z from -2 to 2 and y from 58 to 62, which is 125 blocks.
        for (int x = -r; x <= r; x++) for (int y = 60 - r; y <= 60 + r; y++) for (int z = -r; z <= r; z++) set(x, y, z, type);
    }

    /** What lies dropped in the world, as "TYPE xN". */
    List<String> dropped() {
        // Sorted, so lists of drops compare the same whatever order the entities were spawned in.
        return test.server.world.entities.stream().filter(e -> e instanceof Item).map(e -> ((Item) e).getItemStack())
                .map(s -> s.getType() + " x" + s.getAmount()).sorted().toList();
    }

    int count(Material type) {
        int n = 0;
        // Sums stack amounts over every slot, so split stacks count together.
        for (ItemStack s : steve.getInventory().getContents()) if (s != null && s.getType() == type) n += s.getAmount();
        return n;
    }

    @Test
    void drainEmptiesLiquidsWithinItsLevel() {
        hold(DIAMOND_PICKAXE, "drain", 1);
        set(1, 60, 0, WATER);
        set(0, 61, 1, LAVA);
        set(2, 60, 0, WATER);
        test.server.breakBlock(steve, set(0, 60, 0, STONE));
        assertEquals(AIR, at(1, 60, 0).getType());
        assertEquals(AIR, at(0, 61, 1).getType());
        assertEquals(WATER, at(2, 60, 0).getType());
    }

    @Test
    void smelterAtLevelTenGivesTheIngot() {
        hold(IRON_PICKAXE, "smelter", 10);
        // Iron ore yields one ingot in place of the raw drop, and the ore block is removed.
        test.server.breakBlock(steve, set(0, 60, 0, IRON_ORE));
        assertEquals(List.of("IRON_INGOT x1"), dropped());
        assertEquals(AIR, at(0, 60, 0).getType());

        // With Magnetic added, the gold ingot goes into the inventory instead.
        hold(IRON_PICKAXE, "smelter", 10, "magnetic", 1);
        test.server.breakBlock(steve, set(0, 60, 0, GOLD_ORE));
        assertEquals(1, count(GOLD_INGOT));

        hold(IRON_PICKAXE, "smelter", 10);
        // Nether gold ore yields one nugget in the inventory, and the dropped list keeps only the
        // first ingot.
        test.server.breakBlock(steve, set(0, 60, 0, NETHER_GOLD_ORE));
        assertEquals(AIR, at(0, 60, 0).getType());
        assertEquals(1, count(GOLD_NUGGET));
        assertEquals(List.of("IRON_INGOT x1"), dropped());

        // With Silk Touch added, the ore block itself ends up in the inventory.
        hold(IRON_PICKAXE, "smelter", 10).addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.SILK_TOUCH, 1);
        test.server.breakBlock(steve, set(0, 60, 0, IRON_ORE));
        assertEquals(AIR, at(0, 60, 0).getType());
        assertEquals(1, count(IRON_ORE));
    }

    /** Level 3 drops a bone on about three breaks in ten, not on every one. */
    @Test
    void luckDropsExtrasOnlyAboveLevelTwo() {
        // At level 2, a dirt break yields only the dirt.
        hold(DIAMOND_SHOVEL, "luck", 2);
        test.server.breakBlock(steve, set(0, 60, 0, DIRT));
        assertEquals(List.of("DIRT x1"), dropped());
        hold(DIAMOND_SHOVEL, "luck", 3);
        // 100 breaks at level 3 must give some bones but not one on every break.
        for (int i = 0; i < 100; i++) test.server.breakBlock(steve, set(0, 60, 0, DIRT));
        long bones = dropped().stream().filter("BONE x1"::equals).count();
        assertTrue(bones > 0 && bones < 100, bones + " bones");
    }

    @Test
    void blastMiningBreaksThePreferredBlocksWithinItsLevel() {
        // A stone cube of radius 2 with one dirt block at a corner of the inner 3 by 3 by 3.
        cube(2, STONE);
        set(1, 61, 1, DIRT);
        hold(DIAMOND_PICKAXE, "blast_mining", 1);
        test.server.breakBlock(steve, at(0, 60, 0));
        // Level 1 clears the 3 by 3 by 3 around the broken block, corners included, but leaves the
        // dirt and the stone two blocks out.
        assertEquals(AIR, at(-1, 59, -1).getType());
        assertEquals(AIR, at(1, 61, 0).getType());
        assertEquals(DIRT, at(1, 61, 1).getType());
        assertEquals(STONE, at(2, 60, 0).getType());
        // The 27 inner blocks minus the dirt one give 26 drops.
        assertEquals(26, dropped().size());
    }

    @Test
    void blastExcavatingBreaksThePreferredBlocksWithinItsLevel() {
        // The stone in the sand cube is the block that is not preferred, so 27 minus 1 gives 26
        // drops.
        cube(1, SAND);
        set(1, 60, 1, STONE);
        hold(DIAMOND_SHOVEL, "blast_excavating", 1);
        test.server.breakBlock(steve, at(0, 60, 0));
        assertEquals(AIR, at(-1, 61, -1).getType());
        assertEquals(STONE, at(1, 60, 1).getType());
        assertEquals(26, dropped().size());
    }

    @Test
    void sneakingBreaksOneBlockOnly() {
        cube(1, STONE);
        hold(DIAMOND_PICKAXE, "blast_mining", 1);
        // Sneaking limits the break to the centre block and its single drop.
        steve.setSneaking(true);
        test.server.breakBlock(steve, at(0, 60, 0));
        assertEquals(STONE, at(1, 60, 0).getType());
        assertEquals(List.of("COBBLESTONE x1"), dropped());
    }

    @Test
    void fellBreaksTheConnectedTreeIntoTheInventory() {
        // Three logs with leaves above and beside the top, all connected.
        for (int y = 60; y < 63; y++) set(0, y, 0, OAK_LOG);
        set(0, 63, 0, OAK_LEAVES);
        set(1, 63, 0, OAK_LEAVES);
        hold(DIAMOND_AXE, "fell", 1);
        test.server.breakBlock(steve, at(0, 60, 0));
        test.server.tick(30);
        assertEquals(AIR, at(0, 62, 0).getType());
        assertEquals(AIR, at(1, 63, 0).getType());
        // Two of the three logs reach the inventory, and the leaves are also cleared.
        assertEquals(2, count(OAK_LOG));
    }

    @Test
    void fellStopsAfterLevelTimesTwentyAndOneBlocks() {
        // A trunk of 25 logs, taller than level 1 allows.
        for (int y = 60; y < 85; y++) set(0, y, 0, OAK_LOG);
        hold(DIAMOND_AXE, "fell", 1);
        test.server.breakBlock(steve, at(0, 60, 0));
        test.server.tick(200);
        // Level 1 breaks 20 × 1 + 1 = 21 logs, from y 60 to 80, then sends the message.
        assertEquals(AIR, at(0, 80, 0).getType());
        assertEquals(OAK_LOG, at(0, 81, 0).getType());
        assertTrue(steve.messages.contains("Upgrade your tool more to break more blocks"));
    }

    @Test
    void magneticSendsAreaDropsToTheInventoryButFellsIntoTheWorld() {
        // All 27 dirt blocks go into the inventory, none into the world.
        cube(1, DIRT);
        hold(DIAMOND_SHOVEL, "blast_excavating", 1, "magnetic", 1);
        test.server.breakBlock(steve, at(0, 60, 0));
        assertEquals(27, count(DIRT));
        assertEquals(List.of(), dropped());

        // At x 5, clear of the dirt cube.
        for (int y = 60; y < 63; y++) set(5, y, 0, OAK_LOG);
        hold(DIAMOND_AXE, "fell", 1, "magnetic", 1);
        test.server.breakBlock(steve, at(5, 60, 0));
        test.server.tick(30);
        assertEquals(AIR, at(5, 62, 0).getType());
        // Fell drops its logs in the world even with Magnetic on the axe.
        assertEquals(List.of("OAK_LOG x1", "OAK_LOG x1"), dropped());
    }

    @Test
    void massPlanterPlantsConnectedFarmland() {
        // Three farmland blocks in a row, with the click on the first.
        for (int x = 0; x < 3; x++) set(x, 60, 0, FARMLAND);
        hold(DIAMOND_HOE, "mass_planter", 1);
        steve.getInventory().addItem(new ItemStack(WHEAT_SEEDS, 5));
        test.server.interact(steve, Action.RIGHT_CLICK_BLOCK, at(0, 60, 0));
        test.server.tick(30);
        for (int x = 0; x < 3; x++) assertEquals(WHEAT, at(x, 61, 0).getType());
        assertEquals(3, count(WHEAT_SEEDS));
    }

    @Test
    void massPlanterStopsWhenTheSeedsRunOut() {
        for (int x = 0; x < 3; x++) set(x, 60, 0, FARMLAND);
        hold(DIAMOND_HOE, "mass_planter", 1);
        // A single seed: the plot at x 1 is planted and x 2 stays empty.
        steve.getInventory().addItem(new ItemStack(WHEAT_SEEDS, 1));
        test.server.interact(steve, Action.RIGHT_CLICK_BLOCK, at(0, 60, 0));
        test.server.tick(30);
        assertEquals(WHEAT, at(1, 61, 0).getType());
        assertEquals(AIR, at(2, 61, 0).getType());
        assertEquals(0, count(WHEAT_SEEDS));
    }

    @Test
    void massHarvesterHarvestsConnectedRipeWheat() {
        for (int x = 0; x < 4; x++) {
            Ageable wheat = (Ageable) set(x, 61, 0, WHEAT).getBlockData();
            // Ages 7 for the first three and 6 for the last, so only fully grown wheat is taken.
            wheat.setAge(x < 3 ? 7 : 6);
            at(x, 61, 0).setBlockData(wheat);
        }
        hold(DIAMOND_HOE, "mass_harvester", 1);
        test.server.breakBlock(steve, at(0, 61, 0));
        test.server.tick(30);
        assertEquals(AIR, at(2, 61, 0).getType());
        // The unripe wheat stays, and exactly three wheat are dropped.
        assertEquals(WHEAT, at(3, 61, 0).getType());
        assertEquals(3, dropped().stream().filter("WHEAT x1"::equals).count());
    }

    /** With a full inventory, what Magnetic and Fell cannot put in it drops at the block instead of being lost. */
    @Test
    void aFullInventoryLeavesTheDropsInTheWorld() {
        // Slots 1 to 35 are filled, leaving slot 0 free for the held tool.
        for (int i = 1; i < 36; i++) steve.getInventory().setItem(i, new ItemStack(DIRT, 64));
        hold(DIAMOND_PICKAXE, "magnetic", 1);
        test.server.breakBlock(steve, set(0, 60, 0, STONE));
        // With no room, Magnetic's cobblestone falls at the block.
        assertEquals(List.of("COBBLESTONE x1"), dropped());

        for (int y = 60; y < 62; y++) set(5, y, 0, OAK_LOG);
        // Two logs, both expected on the ground because the inventory is full.
        hold(DIAMOND_AXE, "fell", 1);
        test.server.breakBlock(steve, at(5, 60, 0));
        test.server.tick(30);
        assertEquals(2, dropped().stream().filter("OAK_LOG x1"::equals).count());
    }

    @Test
    void magneticPutsTheDropsInTheInventory() {
        hold(DIAMOND_PICKAXE, "magnetic", 1);
        test.server.breakBlock(steve, set(0, 60, 0, STONE));
        assertEquals(AIR, at(0, 60, 0).getType());
        assertEquals(1, count(COBBLESTONE));
        assertEquals(List.of(), dropped());
    }

    /** Of two identical suiting tools, one goes into the hand and the other stays. */
    @Test
    void autoEquipMovesTheSuitingToolIntoTheHand() {
        // A sword in hand, with two identical Auto Equip pickaxes in slots 5 and 6.
        hold(DIAMOND_SWORD);
        steve.getInventory().setItem(5, tool(test, DIAMOND_PICKAXE, "auto_equip", 1));
        steve.getInventory().setItem(6, tool(test, DIAMOND_PICKAXE, "auto_equip", 1));
        test.server.interact(steve, Action.LEFT_CLICK_BLOCK, set(0, 60, 0, STONE));
        assertEquals(DIAMOND_PICKAXE, steve.getInventory().getItemInMainHand().getType());
        // The sword stays in the inventory, and both pickaxes are still there after the swap.
        assertEquals(1, count(DIAMOND_SWORD));
        assertEquals(2, count(DIAMOND_PICKAXE));
    }
}
