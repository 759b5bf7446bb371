/*
 * Tests how the enchanting table, the anvil and the grindstone treat the custom enchantments.
 * start() calls configure, which writes the pickaxe chance keys and restarts, so every test runs
 * on a second start where the utools enchantments are registered. It also grants Steve the drain
 * and smelter nodes. custom() looks enchantments up by key in the server registry, and tool()
 * builds items with optional lore and unchecked levels. The table tests check cancellation, cost,
 * the delivered item and its lore. The anvil and grindstone tests check result slot 2 and the
 * repair cost.
 */
package me.pelsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.key.Key;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableAnvilTest {

    /**
     * Set by start() and read by custom(), so custom() works only after start() has run.
     */
    private TestServer test;

    /** Started twice, so the custom enchantments are registered; the pickaxe ones roll at the given chance. */
    private Player start(Path dir, int percentage) throws Exception {
        test = TestServer.start(dir);
        // Runs as a restart, so this is the second start and the new chances are read. 10000 makes
        // a roll certain, and -1 makes it never succeed in these tests.
        test.configure("MultiplierToLevel.Pickaxe.Drain.PercentageEnch", percentage,
                "MultiplierToLevel.Pickaxe.Smelter.PercentageEnch", percentage,
                "MultiplierToLevel.Pickaxe.BlastMining.PercentageEnch", percentage);
        Player steve = test.server.join("Steve");
        // Only drain and smelter get nodes here; BlastMining has none.
        steve.permissions.add("UpgradeableTools.drain");
        steve.permissions.add("UpgradeableTools.smelter");
        steve.permissions.add("UpgradeableTools.drain.1");
        steve.permissions.add("UpgradeableTools.smelter.1");
        return steve;
    }

    private Enchantment custom(String key) {
        return test.server.enchantments.get(Key.key("utools:" + key));
    }

    private ItemStack tool(Material type, String lore, Map<Enchantment, Integer> enchantments) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        // With null, the meta keeps no lore, which the anvil cases use to test a tool without
        // lore.
        if (lore != null) meta.setLore(List.of(lore));
        item.setItemMeta(meta);
        // addUnsafeEnchantment skips level and item checks, so custom enchantments and high levels
        // go on as given.
        enchantments.forEach(item::addUnsafeEnchantment);
        return item;
    }

    /** A sure roll gives the first MaxEnchantsFromTable (2) pickaxe enchantments at level I, lore and the offer, once; at the feet when full. */
    @Test
    void tableRollsCustomEnchantments(@TempDir Path dir) throws Exception {
        Player steve = start(dir, 10000);
        steve.permissions.add("upgradeabletools.enchantcustom");
        // The vanilla offer here is Efficiency II, passed with 5 as the last argument.
        EnchantItemEvent event = test.server.enchant(steve, new ItemStack(Material.DIAMOND_PICKAXE), Map.of(Enchantment.EFFICIENCY, 2), 5);
        // Cancelled because the plugin hands the enchanted item over itself rather than letting
        // the table finish.
        assertTrue(event.isCancelled());
        assertEquals(7, event.getExpLevelCost());
        ItemStack given = steve.getInventory().getItem(0);
        assertEquals(Map.of(Enchantment.EFFICIENCY, 2, custom("drain"), 1, custom("smelter"), 1), given.getEnchantments());
        // The lore lists Smelter before Drain, one line per enchantment, in grey.
        assertEquals(List.of("§7Smelter I", "§7Drain I"), given.getItemMeta().getLore());
        assertTrue(steve.messages.contains("Item enchanted successfully."));
        // Exactly one pickaxe exists, so the item is not delivered twice.
        assertEquals(1, java.util.Arrays.stream(steve.getInventory().getContents()).filter(i -> i != null && i.getType() == Material.DIAMOND_PICKAXE).count());

        // Fills all 36 storage slots, so the next result has no room and falls into the world.
        for (int i = 0; i < 36; i++) steve.getInventory().setItem(i, new ItemStack(Material.DIRT, 64));
        test.server.enchant(steve, new ItemStack(Material.IRON_PICKAXE), Map.of(), 5);
        assertTrue(test.server.world.entities.stream().anyMatch(e -> e instanceof Item i && i.getItemStack().getType() == Material.IRON_PICKAXE));
        test.stop();
    }

    /** Without the permission, for no tool, or on a failed roll, nothing custom is added. */
    @Test
    void tableNeedsPermissionToolAndRoll(@TempDir Path dir) throws Exception {
        Player steve = start(dir, 10000);
        // Without upgradeabletools.enchantcustom the event goes on as vanilla and only Efficiency
        // is applied.
        EnchantItemEvent plain = test.server.enchant(steve, new ItemStack(Material.DIAMOND_PICKAXE), Map.of(Enchantment.EFFICIENCY, 2), 5);
        assertFalse(plain.isCancelled());
        assertEquals(Map.of(Enchantment.EFFICIENCY, 2), plain.getItem().getEnchantments());
        // The wildcard node counts as the custom permission in the next two cases.
        steve.permissions.add("upgradeabletools.*");
        // A shield is not a tool these enchantments fit, so the event is not cancelled.
        assertFalse(test.server.enchant(steve, new ItemStack(Material.SHIELD), Map.of(), 5).isCancelled());
        steve.closeInventory();
        // Closing and clearing makes the next delivered item land in slot 0.
        steve.getInventory().clear();
        assertTrue(test.server.enchant(steve, new ItemStack(Material.DIAMOND_PICKAXE), Map.of(), 5).isCancelled());
        // With no vanilla offer, the result carries the custom enchantments alone.
        assertEquals(Map.of(custom("drain"), 1, custom("smelter"), 1), steve.getInventory().getItem(0).getEnchantments());
        steve.permissions.remove("upgradeabletools.*");
        // With the smelter node gone, only drain can be added.
        steve.permissions.remove("UpgradeableTools.smelter");
        steve.permissions.add("upgradeabletools.enchantcustom");
        assertTrue(test.server.enchant(steve, new ItemStack(Material.DIAMOND_PICKAXE), Map.of(Enchantment.EFFICIENCY, 1), 5).isCancelled());
        // Slot 1, because slot 0 still holds the pickaxe from the previous case.
        assertEquals(Map.of(Enchantment.EFFICIENCY, 1, custom("drain"), 1), steve.getInventory().getItem(1).getEnchantments());

        test.stop();
        // A chance of -1 still cancels the event and hands the item over, but adds nothing custom
        // and no lore.
        steve = start(dir, -1);
        steve.permissions.add("upgradeabletools.enchantcustom");
        assertTrue(test.server.enchant(steve, new ItemStack(Material.DIAMOND_PICKAXE), Map.of(Enchantment.EFFICIENCY, 2), 5).isCancelled());
        assertEquals(Map.of(Enchantment.EFFICIENCY, 2), steve.getInventory().getItem(0).getEnchantments());
        assertNull(steve.getInventory().getItem(0).getItemMeta().getLore());
        test.stop();
    }

    /** The result carries the left input's custom enchantment at its lore level; the cost is just below the maximum. */
    @Test
    void anvilKeepsCustomEnchantments(@TempDir Path dir) throws Exception {
        // The table chance plays no part in the anvil cases.
        Player steve = start(dir, 250);
        // The lore line's level III matches the enchantment level on the left input.
        ItemStack left = tool(Material.DIAMOND_PICKAXE, "§7Drain III", Map.of(custom("drain"), 3));
        AnvilInventory anvil = test.server.anvil(steve, left, tool(Material.DIAMOND_PICKAXE, null, Map.of(custom("drain"), 1)));
        // The result keeps the left's level 3 instead of combining it with the right's level 1.
        assertEquals(3, anvil.getItem(2).getEnchantments().get(custom("drain")));
        // The repair cost the plugin sets for this result.
        assertEquals(39, anvil.getRepairCost());
        test.stop();
    }

    /** The anvil needs lore on a tool; the grindstone strips tools with or without lore. */
    @Test
    void grindstoneStripsToolsAndAnvilNeedsLore(@TempDir Path dir) throws Exception {
        Player steve = start(dir, 250);
        Inventory grindstone = test.server.grindstone(steve);
        grindstone.setItem(0, tool(Material.DIAMOND_PICKAXE, "§7Drain II", Map.of(custom("drain"), 2, Enchantment.EFFICIENCY, 3)));
        ItemMeta meta = grindstone.getItem(0).getItemMeta();
        // One custom lore line and one plain line, to check which lines are kept.
        meta.setLore(List.of("§7Drain II", "Forged by Steve"));
        grindstone.getItem(0).setItemMeta(meta);
        // A click on the input slot makes the grindstone compute its result in slot 2.
        test.server.click(steve, grindstone, 0);
        assertTrue(grindstone.getItem(2).getEnchantments().isEmpty());
        // The custom lore line goes and the plain line stays, along with the enchantments.
        assertEquals(List.of("Forged by Steve"), grindstone.getItem(2).getItemMeta().getLore());

        grindstone.setItem(0, tool(Material.IRON_AXE, null, Map.of(Enchantment.EFFICIENCY, 3)));
        test.server.click(steve, grindstone, 0);
        assertEquals(Material.IRON_AXE, grindstone.getItem(2).getType());
        assertTrue(grindstone.getItem(2).getEnchantments().isEmpty());
        // For a shield the result slot is not replaced, so the iron axe from the previous case
        // remains.
        grindstone.setItem(0, tool(Material.SHIELD, "§7Drain II", Map.of(custom("drain"), 2)));
        test.server.click(steve, grindstone, 0);
        assertEquals(Material.IRON_AXE, grindstone.getItem(2).getType());

        // Each case breaks one of the two conditions: a pickaxe without lore, and a shield with
        // lore.
        for (ItemStack left : List.of(tool(Material.DIAMOND_PICKAXE, null, Map.of(custom("drain"), 3)), tool(Material.SHIELD, "§7Drain III", Map.of(custom("drain"), 3)))) {
            AnvilInventory anvil = test.server.anvil(steve, left, tool(Material.DIAMOND_PICKAXE, null, Map.of(custom("drain"), 1)));
            // In neither case is the left's level 3 carried; the result holds level 1 and costs
            // nothing.
            assertEquals(1, anvil.getItem(2).getEnchantments().get(custom("drain")));
            assertEquals(0, anvil.getRepairCost());
        }
        test.stop();
    }
}
