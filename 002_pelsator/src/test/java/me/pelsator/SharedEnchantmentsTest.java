/*
 * Covers the enchantments that are not tied to one tool: mend walker, soul bound and backpack.
 * Each test gets a fresh server, restarted once, with Steve joined. Tools come from
 * ToolEnchantmentsTest.tool with the given enchantment and level. The backpack tests open the
 * backpack through openBackpack, then move items by clicking slots in the open page or in Steve's
 * own inventory. They check where each stack ends up, the page titles and the chat messages.
 */
package me.pelsator;

import static me.pelsator.ToolEnchantmentsTest.tool;
import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The enchantments any tool can carry. */
class SharedEnchantmentsTest {

    TestServer test;
    Player steve;

    /**
     * Runs before each test, so no inventory, backpack or file is shared between tests.
     */
    @BeforeEach
    void start(@TempDir Path dir) throws Exception {
        test = TestServer.start(dir);
        test.restart();
        steve = test.server.join("Steve");
    }

    @Test
    void mendWalkerRepairsByItsLevelEveryTenMoves() {
        ItemStack pickaxe = tool(test, DIAMOND_PICKAXE, "mend_walker", 3);
        Damageable meta = (Damageable) pickaxe.getItemMeta();
        meta.setDamage(50);
        pickaxe.setItemMeta(meta);
        steve.getInventory().setItemInMainHand(pickaxe);
        // Damage stays at 50 for the first nine moves. On the tenth it drops by the level, 50 - 3
        // = 47.
        for (int i = 1; i <= 10; i++) {
            test.server.move(steve, new Location(test.server.world, i, 64, 0));
            assertEquals(i < 10 ? 50 : 47, ((Damageable) steve.getInventory().getItemInMainHand().getItemMeta()).getDamage());
        }
    }

    /** The enchanted item anywhere in the inventory, past empty slots and other enchanted items, repairs the hand; never below 0. */
    @Test
    void mendWalkerFindsItsItemAnywhereAndStopsAtNoDamage() {
        // The sword in hand carries another enchantment, and the mend walker pickaxe waits in slot
        // 5 past empty slots.
        ItemStack sword = new ItemStack(DIAMOND_SWORD);
        sword.addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.SHARPNESS, 1);
        Damageable meta = (Damageable) sword.getItemMeta();
        meta.setDamage(2);
        sword.setItemMeta(meta);
        steve.getInventory().setItemInMainHand(sword);
        steve.getInventory().setItem(5, tool(test, DIAMOND_PICKAXE, "mend_walker", 3));
        for (int i = 1; i <= 10; i++) test.server.move(steve, new Location(test.server.world, i, 64, 0));
        // The sword starts at damage 2. A repair of 3 would give -1, so the damage stops at 0.
        assertEquals(0, ((Damageable) steve.getInventory().getItemInMainHand().getItemMeta()).getDamage());
    }

    /** Kept items come back on respawn, also to a player who left and joined again while dead. */
    @Test
    void soulBoundItemsStayOutOfTheDropsAndComeBack() {
        // The dirt is the only item that is not soul bound, so the single dropped item entity
        // after death is the dirt.
        steve.getInventory().addItem(tool(test, DIAMOND_SWORD, "soul_bound", 1), new ItemStack(DIRT));
        test.server.die(steve);
        assertEquals(1, test.server.world.entities.stream().filter(e -> e instanceof Item).count());
        assertNull(steve.getInventory().getItem(0));
        test.server.respawn(steve);
        assertEquals(DIAMOND_SWORD, steve.getInventory().getItem(0).getType());

        test.server.die(steve);
        // The player object is taken again after a rejoin while dead, and the sword must still
        // come back on respawn.
        steve = test.server.join("Steve");
        test.server.respawn(steve);
        assertEquals(DIAMOND_SWORD, steve.getInventory().getItem(0).getType());
    }

    /**
     * The backpack pickaxe replaces whatever was in hand. It opens only from a sneaking right
     * click on air, and the returned page is the top of Steve's open view.
     */
    Inventory openBackpack(int level) {
        steve.getInventory().setItemInMainHand(tool(test, DIAMOND_PICKAXE, "backpack", level));
        steve.setSneaking(true);
        test.server.interact(steve, Action.RIGHT_CLICK_AIR, null);
        return steve.getOpenInventory().getTopInventory();
    }

    /** A malformed entry of another player in player.yml does not keep Steve's backpack from loading. */
    @Test
    void backpackStoresItemsAcrossARestart() throws Exception {
        steve.getInventory().setItem(3, new ItemStack(COBBLESTONE, 5));
        Inventory page = openBackpack(1);
        assertEquals("Backpack p. 0", steve.getOpenInventory().getTitle());
        assertEquals(54, page.getSize());
        // Slots 47 and 51 hold the heads that lead back a page and on to the next page, as
        // backpackPagesGoUpToTheLevel shows.
        assertEquals(PLAYER_HEAD, page.getItem(47).getType());
        assertEquals(PLAYER_HEAD, page.getItem(51).getType());
        // Clicking the stack in Steve's inventory moves it into the page, which leaves slot 3
        // empty.
        test.server.click(steve, steve.getInventory(), 3);
        assertNull(steve.getInventory().getItem(3));
        steve.closeInventory();
        // player.yml already holds the stack after the inventory closes, before any stop.
        assertTrue(Files.readString(new File(test.dir, "plugins/UpgradeableTools/player.yml").toPath()).contains("COBBLESTONE"));

        test.stop();
        YamlConfiguration data = CommandsTest.playerData(test);
        // Steve's stored page 0 is kept aside, then all backpack data is cleared. An entry for a
        // random UUID holding a plain string is written, and Steve's page is put back after it.
        List<?> saved = data.getList("backpacks0." + steve.getUniqueId() + ".stacks.0");
        data.set("backpacks0", null);
        data.set("backpacks0." + UUID.randomUUID() + ".stacks.0", List.of("not an item"));
        data.set("backpacks0." + steve.getUniqueId() + ".stacks.0", saved);
        data.save(new File(test.dir, "plugins/UpgradeableTools/player.yml"));
        test.restart();
        steve = test.server.join("Steve");
        page = openBackpack(1);
        assertEquals(new ItemStack(COBBLESTONE, 5), page.getItem(0));
        test.server.click(steve, page, 0);
        // The stack returns to slot 1, since the backpack pickaxe in hand holds the first slot.
        assertEquals(new ItemStack(COBBLESTONE, 5), steve.getInventory().getItem(1));
    }

    @Test
    void backpackOpensOnlyWhenSneaking() {
        steve.getInventory().setItemInMainHand(tool(test, DIAMOND_PICKAXE, "backpack", 1));
        test.server.interact(steve, Action.RIGHT_CLICK_AIR, null);
        // CRAFTING is the player's own inventory view, which means no backpack was opened.
        assertEquals(InventoryType.CRAFTING, steve.getOpenInventory().getTopInventory().getType());
    }

    @Test
    void backpackPagesGoUpToTheLevel() {
        // At level 1 only page 0 exists, so the next-page head only sends the upgrade message.
        test.server.click(steve, openBackpack(1), 51);
        assertTrue(steve.messages.get(steve.messages.size() - 1).contains("You need to upgrade the backpack for more pages"));
        test.server.click(steve, openBackpack(2), 51);
        assertEquals("Backpack p. 1", steve.getOpenInventory().getTitle());
        test.server.click(steve, steve.getOpenInventory().getTopInventory(), 47);
        assertEquals("Backpack p. 0", steve.getOpenInventory().getTitle());
        // Clicks on the page heads must not be treated as storing an item.
        assertTrue(steve.messages.stream().noneMatch(m -> m.contains("cannot be stored")), steve.messages.toString());
    }

    /** What does not fit on the other side, a full inventory or a full page, stays where it was. */
    @Test
    void backpackKeepsWhatDoesNotFit() {
        steve.getInventory().setItem(3, new ItemStack(COBBLESTONE, 5));
        Inventory page = openBackpack(1);
        test.server.click(steve, steve.getInventory(), 3);
        // Slot 0 holds the backpack pickaxe and slots 1 to 35 are filled with full stacks of dirt.
        // That leaves no room for the cobblestone, so it has to stay on the page.
        for (int i = 1; i < 36; i++) steve.getInventory().setItem(i, new ItemStack(DIRT, 64));
        page = steve.getOpenInventory().getTopInventory();
        test.server.click(steve, page, 0);
        assertEquals(new ItemStack(COBBLESTONE, 5), steve.getOpenInventory().getTopInventory().getItem(0));

        page = steve.getOpenInventory().getTopInventory();
        // Slots 0 to 44 are filled with full stacks of the same cobblestone, so not even a merge
        // fits. Slot 3's dirt is then replaced by the five to store.
        for (int i = 0; i < 45; i++) page.setItem(i, new ItemStack(COBBLESTONE, 64));
        steve.getInventory().setItem(3, new ItemStack(COBBLESTONE, 5));
        test.server.click(steve, steve.getInventory(), 3);
        assertEquals(new ItemStack(COBBLESTONE, 5), steve.getInventory().getItem(3));
    }

    @Test
    void backpackRefusesItemsOfAnotherKind() {
        steve.getInventory().setItem(3, new ItemStack(DIRT));
        openBackpack(1);
        test.server.click(steve, steve.getInventory(), 3);
        assertEquals(DIRT, steve.getInventory().getItem(3).getType());
        // The refusal names the backpack by the tool kind, PICKAXE here, and the dirt stays in
        // slot 3.
        assertTrue(steve.messages.get(steve.messages.size() - 1).contains("This item cannot be stored in a PICKAXE backpack"));
    }
}
