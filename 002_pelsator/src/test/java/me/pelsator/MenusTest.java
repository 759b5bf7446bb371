/*
 * Tests the menus as a player uses them. /ut puts the held tool in the selection menu, and
 * Continue opens the upgrade menu. Clicks on its slots buy enchantments, change pages or open the
 * settings page. Points are seeded by editing player.yml while the server is down and read back
 * after a stop, because the plugin loads the points maps at enable and saves them at disable.
 * Further tests cover refusals, giving the tool back, chat edits of name and lore, and the placed
 * Enchanting Maximizer.
 */
package me.pelsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.StandInServer;

class MenusTest {

    /** A restarted server (custom enchantments registered) whose player.yml gives Steve these pickaxe and sword points. */
    static TestServer withPoints(Path dir, double pickaxe, double weapon) throws Exception {
        TestServer test = TestServer.start(dir);
        String id = test.server.join("Steve").getUniqueId().toString();
        // The first start gives Steve the UUID that keys his entries in player.yml. The file is
        // edited only after the stop, because stopping rewrites it from the points maps; the
        // restart's onEnable then loads the new values.
        test.stop();
        File file = new File(test.dir, "plugins/UpgradeableTools/player.yml");
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
        data.set(id + ".PickaxePoints", pickaxe);
        data.set(id + ".WeaponPoints", weapon);
        data.save(file);
        test.restart();
        return test;
    }

    /** Steve joins with the permissions the default permissions.yml asks for; he has earned nothing since the restart. */
    static Player steve(StandInServer server) {
        Player steve = server.join("Steve");
        steve.permissions.add("UpgradeableTools.*");
        return steve;
    }

    static Inventory top(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    static String name(ItemStack item) {
        // Plain text drops colours and formatting, so names compare as bare strings.
        return PlainTextComponentSerializer.plainText().serialize(item.getItemMeta().displayName());
    }

    static List<String> lore(ItemStack item) {
        return item.getItemMeta().lore().stream().map(PlainTextComponentSerializer.plainText()::serialize).toList();
    }

    static void click(StandInServer server, Player player, int slot) {
        server.click(player, top(player), slot);
    }

    /** Opens the upgrade menu for a new tool of this type through /ut and Continue. */
    static Inventory upgradeMenu(StandInServer server, Player player, ItemStack tool) {
        player.getInventory().setItemInMainHand(tool);
        server.dispatch(player, "ut");
        // Slot 30 is Continue. If the tool has no upgrades the selection menu stays open, and that
        // menu is what gets returned.
        click(server, player, 30);
        return top(player);
    }

    static double pickaxePointsAfterStop(TestServer test, Player player) {
        // The stop must come first, because points reach player.yml only when onDisable saves
        // them.
        test.stop();
        return CommandsTest.playerData(test).getDouble(player.getUniqueId() + ".PickaxePoints");
    }

    /** /ut, Continue, Efficiency, close: points saved before the restart pay for Efficiency I on the pickaxe. */
    @Test
    void upgradeMenuRaisesEfficiency(@TempDir Path dir) throws Exception {
        TestServer test = withPoints(dir, 150, 0);
        Player steve = steve(test.server);
        Inventory menu = upgradeMenu(test.server, steve, new ItemStack(Material.DIAMOND_PICKAXE));
        assertEquals("UT: Upgrades p. 1", PlainTextComponentSerializer.plainText().serialize(menu.title()));
        assertEquals(Material.DIAMOND_PICKAXE, menu.getItem(22).getType());
        assertEquals("Efficiency --- 0/10", name(menu.getItem(10)));
        assertEquals(List.of("Cost: ", "100.0"), lore(menu.getItem(10)));
        // Slot 0 shows the balance with two decimals, and Efficiency at level 0 costs 100.
        assertEquals("Upgrade points: 150.00", name(menu.getItem(0)));

        click(test.server, steve, 10);
        assertEquals("Efficiency --- 1/10", name(top(steve).getItem(10)));
        // Buying level 1 spends 100 of the 150, and the next level is priced at 150.
        assertEquals(List.of("Cost: ", "150.0"), lore(top(steve).getItem(10)));
        // Closing the menu applies the bought enchantment and gives the tool back into slot 0.
        steve.closeInventory();
        ItemStack pickaxe = steve.getInventory().getItem(0);
        assertEquals(1, pickaxe.getEnchantmentLevel(Enchantment.EFFICIENCY));
        assertTrue(steve.messages.contains("UpgradeableTools: Enchantments successfully applied."));
        // 150 - 100 = 50 points are saved.
        assertEquals(50.0, pickaxePointsAfterStop(test, steve));
    }

    /** Each kind of tool gets its own upgrades, named with level and maximum from config.yml. */
    @Test
    void everyKindOfToolShowsItsUpgrades(@TempDir Path dir) throws Exception {
        TestServer test = withPoints(dir, 0, 0);
        Player steve = steve(test.server);
        // Each row gives a tool type, a slot in its upgrade menu and the expected name. The iron
        // axe and iron shovel appear twice so that two slots of each are checked.
        Object[][] cases = {{Material.IRON_SHOVEL, 34, "Blast Excavating --- 0/3"}, {Material.GOLDEN_AXE, 23, "Auto Equip --- 0/1"},
                {Material.STONE_HOE, 19, "Mass Planter --- 0/5"}, {Material.CROSSBOW, 10, "Multishot --- 0/1"},
                {Material.TRIDENT, 10, "Channeling --- 0/1"}, {Material.BOW, 31, "Explosive --- 0/3"},
                {Material.FISHING_ROD, 16, "Luck Of The Sea --- 0/3"}, {Material.TURTLE_HELMET, 21, "Blink --- 0/3"},
                {Material.IRON_CHESTPLATE, 34, "Dupe --- 0/3"}, {Material.LEATHER_LEGGINGS, 16, "Swift Sneak --- 0/3"},
                {Material.NETHERITE_BOOTS, 4, "Speed --- 0/3"}, {Material.IRON_AXE, 31, "Mend Walker --- 0/5"},
                {Material.IRON_AXE, 34, "Fell --- 0/5"}, {Material.IRON_SHOVEL, 31, "Mend Walker --- 0/5"}, {Material.IRON_SHOVEL, 4, "Luck --- 0/5"}};
        for (Object[] c : cases) {
            Inventory menu = upgradeMenu(test.server, steve, new ItemStack((Material) c[0]));
            assertEquals(c[0], menu.getItem(22).getType());
            assertEquals(c[2], name(menu.getItem((int) c[1])));
            // Closing gives each tool back, so the next case starts with no menu open.
            steve.closeInventory();
        }
        test.stop();
    }

    /** A balance equal to the cost is not enough; at the maximum level nothing happens. */
    @Test
    void pointsMustExceedTheCostAndLevelsStopAtTheMaximum(@TempDir Path dir) throws Exception {
        TestServer test = withPoints(dir, 100, 0);
        Player steve = steve(test.server);
        ItemStack maxed = new ItemStack(Material.DIAMOND_PICKAXE);
        // Silk Touch already at its maximum of 1 makes the click on slot 16 change nothing.
        maxed.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 1);
        upgradeMenu(test.server, steve, maxed);
        click(test.server, steve, 16);
        assertEquals("Silk Touch --- 1/1", name(top(steve).getItem(16)));
        // A balance of exactly 100, Efficiency's cost, is refused, because the balance must be
        // larger than the cost.
        click(test.server, steve, 10);
        assertEquals("UpgradeableTools: You do not have enough weapon points to upgrade your Tool!", steve.messages.getLast());
        assertEquals(0, top(steve).getItem(22).getEnchantmentLevel(Enchantment.EFFICIENCY));
        // The refused purchase leaves all 100 points in place.
        assertEquals(100.0, pickaxePointsAfterStop(test, steve));
    }

    /** Conflicting enchantments are refused with their messages. */
    @Test
    void conflictingEnchantmentsAreRefused(@TempDir Path dir) throws Exception {
        TestServer test = withPoints(dir, 1000, 1000);
        Player steve = steve(test.server);
        // Each row gives a tool type, an enchantment already on it, its level, the slot clicked
        // and the expected refusal. The Lure and Luck of the Sea rows start at level 5, the limit
        // their messages name.
        Object[][] cases = {
                {Material.DIAMOND_PICKAXE, Enchantment.FORTUNE, 1, 16, "You cannot enchant Fortune and Silk Touch"},
                {Material.DIAMOND_PICKAXE, Enchantment.SILK_TOUCH, 1, 19, "You can't have fortune and silk touch on the same tool."},
                {Material.TRIDENT, Enchantment.RIPTIDE, 1, 16, "You can't have riptide and loyalty on the same tool."},
                {Material.TRIDENT, Enchantment.LOYALTY, 1, 34, "You can't have riptide and loyalty on the same tool."},
                {Material.BOW, Enchantment.POWER, 1, 28, "Cannot enchant due to a conflicting enchantment."},
                {Material.BOW, Enchantment.MENDING, 1, 19, "Cannot enchant due to a conflicting enchantment."},
                {Material.BOW, Enchantment.INFINITY, 1, 34, "Cannot enchant due to a conflicting enchantment."},
                {Material.FISHING_ROD, Enchantment.LURE, 5, 10, "Due to the games limitations, 5 is the maximum level for lure."},
                {Material.FISHING_ROD, Enchantment.LUCK_OF_THE_SEA, 5, 16, "Due to the games limitations, 5 is the maximum level for luck of the sea."}};
        for (Object[] c : cases) {
            ItemStack tool = new ItemStack((Material) c[0]);
            tool.addUnsafeEnchantment((Enchantment) c[1], (int) c[2]);
            upgradeMenu(test.server, steve, tool);
            int before = top(steve).getItem(22).getEnchantments().size();
            click(test.server, steve, (int) c[3]);
            // The third argument is only the failure text. The check is that the last message is
            // the refusal with the branding prefix.
            assertEquals("UpgradeableTools: " + c[4], steve.messages.getLast(), c[4].toString());
            // The number of enchantments on the tool in slot 22 must not change.
            assertEquals(before, top(steve).getItem(22).getEnchantments().size());
            steve.closeInventory();
        }
        test.stop();
    }

    /**
     * Page 2 of a sword holds the custom sword enchantments, and none of page 1's; Next Page on the last page
     * stays there; Back returns to page 1, which has no Back; upgrades on page 2 are paid from weapon points.
     */
    @Test
    void nextPageAndBack(@TempDir Path dir) throws Exception {
        TestServer test = withPoints(dir, 0, 500);
        Player steve = steve(test.server);
        Inventory menu = upgradeMenu(test.server, steve, new ItemStack(Material.DIAMOND_SWORD));
        assertEquals("Sharpness --- 0/5", name(menu.getItem(1)));
        assertEquals(List.of("Soul Bound 1", "Cost: ", "100.0"), lore(menu.getItem(4)));
        // Slot 42 is Next Page. On page 2 the balance moves to slot 10, and the custom sword
        // enchantments take slots 1 and 4.
        click(test.server, steve, 42);
        assertEquals("Bleed --- 0/5", name(top(steve).getItem(1)));
        assertEquals("Freeze --- 0/3", name(top(steve).getItem(4)));
        assertEquals("Upgrade points: 500.00", name(top(steve).getItem(10)));
        click(test.server, steve, 4);
        assertEquals(1, top(steve).getItem(22).getEnchantmentLevel(test.server.enchantments.get(net.kyori.adventure.key.Key.key("utools:freeze"))));
        // Next Page on the last page stays there, so the Back click at 38 must lead to page 1.
        click(test.server, steve, 42);
        click(test.server, steve, 38);
        assertEquals("Sharpness --- 0/5", name(top(steve).getItem(1)));
        // Page 1 has a filler pane at 38, where page 2 shows Back.
        assertEquals(Material.LIGHT_GRAY_STAINED_GLASS_PANE, top(steve).getItem(38).getType());
        test.stop();
    }

    /** An enchantment switched off in config.yml is left out of the menu, which still opens. */
    @Test
    void aDisabledEnchantmentIsLeftOut(@TempDir Path dir) throws Exception {
        TestServer test = withPoints(dir, 0, 0);
        // Switching the enchantment off only leaves it out: slot 7 holds a filler pane, and
        // Efficiency still appears.
        test.configure("MultiplierToLevel.Common.Backpack.enabled", false);
        Inventory menu = upgradeMenu(test.server, steve(test.server), new ItemStack(Material.DIAMOND_PICKAXE));
        assertEquals("Efficiency --- 0/10", name(menu.getItem(10)));
        assertEquals(Material.LIGHT_GRAY_STAINED_GLASS_PANE, menu.getItem(7).getType());
        test.stop();
    }

    /** With per-enchantment permissions on, a player without the node is refused. */
    @Test
    void perEnchantmentPermissionIsNeeded(@TempDir Path dir) throws Exception {
        TestServer test = withPoints(dir, 1000, 0);
        Player steve = steve(test.server);
        // Clearing the wildcard makes the per-enchantment check apply. The node with the level
        // suffix is not enough, while the bare enchantment node is.
        steve.permissions.clear();
        upgradeMenu(test.server, steve, new ItemStack(Material.DIAMOND_PICKAXE));
        click(test.server, steve, 10);
        assertEquals("You do not have permission to upgrade your tool more.", steve.messages.getLast());
        steve.permissions.add("UpgradeableTools.efficiency.1");
        click(test.server, steve, 10);
        assertEquals("You do not have permission to upgrade your tool more.", steve.messages.getLast());
        steve.permissions.add("UpgradeableTools.efficiency");
        click(test.server, steve, 10);
        assertEquals(1, top(steve).getItem(22).getEnchantmentLevel(Enchantment.EFFICIENCY));
        test.stop();
    }

    /** Cancel gives the tool back; with a full inventory it drops at the player's feet. */
    @Test
    void closingGivesTheToolBack(@TempDir Path dir) throws Exception {
        TestServer test = TestServer.start(dir);
        Player steve = test.server.join("Steve");
        steve.getInventory().setItemInMainHand(new ItemStack(Material.IRON_AXE));
        test.server.dispatch(steve, "ut");
        // Clicking the tool's own slot is cancelled, so the tool stays in the menu.
        click(test.server, steve, 13);
        click(test.server, steve, 32);
        assertEquals(Material.IRON_AXE, steve.getInventory().getItemInMainHand().getType());

        test.server.dispatch(steve, "ut");
        // Filling all 36 storage slots leaves no room, so the close handler drops the axe into the
        // world as an item entity.
        for (int i = 0; i < 36; i++) steve.getInventory().setItem(i, new ItemStack(Material.DIRT, 64));
        steve.closeInventory();
        assertTrue(test.server.world.entities.stream().anyMatch(e -> e instanceof Item i && i.getItemStack().getType() == Material.IRON_AXE));
        test.stop();
    }

    /**
     * The Settings head opens the settings page; the next chat line names the tool, lore lines run until "done".
     * The tool comes back at the next tick, on the main thread, and falls at the feet when the inventory is full.
     */
    @Test
    void settingsRenameAndReloreTheTool(@TempDir Path dir) throws Exception {
        TestServer test = withPoints(dir, 10, 0);
        Player steve = steve(test.server);
        Player alex = test.server.join("Alex");
        upgradeMenu(test.server, steve, new ItemStack(Material.DIAMOND_PICKAXE));
        // Slot 40 is the Settings head. It opens the settings page with the tool in slot 4, and
        // closing that page gives the tool back.
        click(test.server, steve, 40);
        assertEquals(Material.DIAMOND_PICKAXE, top(steve).getItem(4).getType());
        steve.closeInventory();
        assertEquals(Material.DIAMOND_PICKAXE, steve.getInventory().getItem(0).getType());

        upgradeMenu(test.server, steve, steve.getInventory().getItem(0));
        steve.getInventory().setItem(0, null);
        click(test.server, steve, 40);
        // Slot 2 is the name tag: the menu closes without giving the tool back and waits for chat.
        click(test.server, steve, 2);
        // The false result here, against the true for "hello" once the edit is over, shows the
        // line was taken by the edit and not sent on. The tool stays absent until the next tick.
        assertFalse(test.server.chat(steve, "<red>Digger"));
        assertEquals(null, steve.getInventory().getItem(0));
        test.server.tick(1);
        ItemMeta named = steve.getInventory().getItem(0).getItemMeta();
        // The chat text is read as MiniMessage, so serializing the name back gives the same tags.
        assertEquals("<red>Digger", MiniMessage.miniMessage().serialize(named.displayName()));
        assertTrue(steve.messages.contains("UpgradeableTools: Name changed successfully."));

        steve.getInventory().setItemInMainHand(steve.getInventory().getItem(0));
        test.server.dispatch(steve, "ut");
        click(test.server, steve, 30);
        click(test.server, steve, 40);
        // Slot 6 is the lore head: each chat line becomes a lore line until done, which is matched
        // whatever its case.
        click(test.server, steve, 6);
        test.server.chat(steve, "first");
        test.server.chat(steve, "second");
        // A full inventory makes the returned tool drop, so it shows up as the newest world
        // entity.
        for (int i = 0; i < 36; i++) steve.getInventory().setItem(i, new ItemStack(Material.DIRT, 64));
        test.server.chat(steve, "DONE");
        test.server.tick(1);
        Item dropped = (Item) test.server.world.entities.getLast();
        assertEquals(List.of("first", "second"), dropped.getItemStack().getItemMeta().getLore());
        assertTrue(steve.messages.contains("UpgradeableTools: Item Lore successfully modified."));
        // Alex saw none of the edit lines, and once the edit ends chat reaches him again.
        assertTrue(alex.messages.isEmpty());
        assertTrue(test.server.chat(steve, "hello"));
        assertEquals(List.of("<Steve> hello"), alex.messages);
        test.stop();
    }

    /** A placed Maximizer opens the upgrade menu for the held tool (an identical one stays), and drops itself when broken if allowed. */
    @Test
    void enchantingMaximizer(@TempDir Path dir) throws Exception {
        TestServer test = withPoints(dir, 10, 0);
        Player steve = steve(test.server);
        ItemStack maximizer = new ItemStack(Material.ENCHANTING_TABLE);
        ItemMeta meta = maximizer.getItemMeta();
        meta.setDisplayName("Enchanting Maximizer");
        maximizer.setItemMeta(meta);
        steve.getInventory().setItemInMainHand(maximizer);
        Block table = test.server.world.getBlockAt(2, 64, 2);
        test.server.placeBlock(steve, table);
        Block plain = test.server.world.getBlockAt(3, 64, 2);
        // This table is set without the Maximizer name, so right-clicking it opens no menu.
        // "Crafting" is the title of the player's own inventory view.
        plain.setType(Material.ENCHANTING_TABLE);

        steve.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SHOVEL));
        steve.getInventory().setItem(5, new ItemStack(Material.DIAMOND_SHOVEL));
        test.server.interact(steve, Action.RIGHT_CLICK_BLOCK, plain);
        assertEquals("Crafting", PlainTextComponentSerializer.plainText().serialize(top(steve).title()));
        test.server.interact(steve, Action.RIGHT_CLICK_BLOCK, table);
        // The Maximizer takes the held shovel into slot 22, emptying slot 0, and leaves the
        // identical shovel in slot 5 alone.
        assertEquals(Material.DIAMOND_SHOVEL, top(steve).getItem(22).getType());
        assertEquals(null, steve.getInventory().getItem(0));
        assertEquals(Material.DIAMOND_SHOVEL, steve.getInventory().getItem(5).getType());
        steve.closeInventory();

        // Breaking the placed Maximizer drops it with its name and turns the block to air.
        test.server.breakBlock(steve, table);
        Item dropped = (Item) test.server.world.entities.getLast();
        assertEquals("Enchanting Maximizer", name(dropped.getItemStack()));
        assertEquals(Material.AIR, table.getType());

        // With pickup switched off, the broken table drops as a plain item without meta.
        test.configure("CanPickupEnchantmentMaximizer", false);
        steve = test.server.join("Steve");
        steve.getInventory().setItemInMainHand(maximizer);
        table = test.server.world.getBlockAt(2, 64, 2);
        test.server.placeBlock(steve, table);
        test.server.breakBlock(steve, table);
        assertFalse(((Item) test.server.world.entities.getLast()).getItemStack().hasItemMeta());
        test.stop();
    }
}
