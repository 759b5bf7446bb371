/*
 * Starts the plugin in a temporary folder and checks its start-up. The first test covers the log
 * lines, checks that custom enchantments exist only after a restart has read the config.yml
 * written by the first start, and matches each enabled entry of the MultiplierToLevel section to a
 * registered enchantment and its maximum level. The second test drives block, click, movement,
 * combat and bow events through the handlers with vanilla-enchanted gear before any custom
 * enchantment exists. It expects the server's failures list to stay empty. Each test builds and
 * stops its own TestServer.
 */
package me.pelsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.key.Key;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    /** The first start writes config.yml; from the next start every enabled custom enchantment is registered. */
    @Test
    void customEnchantmentsRegisterFromTheSecondStart(@TempDir Path dir) throws Exception {
        TestServer test = TestServer.start(dir);
        assertTrue(test.server.getConsoleSender().messages.contains("UpgradeableTools: Player heads loaded"));
        assertTrue(test.server.getConsoleSender().messages.contains("UpgradeableTools: Backpacks Loaded"));
        // Still absent here, because the first start only writes the configuration.
        assertNull(test.server.enchantments.get(Key.key("utools:drain")));

        test.restart();
        // Read from disk after the restart, so the checks below use the same file the plugin read.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(dir.toFile(), "plugins/UpgradeableTools/config.yml"));
        ConfigurationSection sections = config.getConfigurationSection("MultiplierToLevel");
        int enabled = 0;
        // getKeys(true) walks every depth, so paths look like Pickaxe.Drain.enabled, relative to
        // the section.
        for (String path : sections.getKeys(true)) {
            if (path.endsWith(".enabled") && sections.getBoolean(path)) {
                // Takes the middle part of the path: for Pickaxe.Drain.enabled, indexOf gives 7
                // and lastIndexOf gives 13, so substring(8, 13) is Drain.
                String name = path.substring(path.indexOf('.') + 1, path.lastIndexOf('.'));
                // Keys are compared with underscores dropped and case ignored, so blast_mining
                // matches the config name BlastMining.
                Enchantment custom = test.server.enchantments.values().stream()
                        .filter(e -> e.getKey().getKey().replace("_", "").equalsIgnoreCase(name)).findFirst().orElse(null);
                assertNotNull(custom, name);
                // The MaximumLevel sibling of the same entry must equal the registered
                // enchantment's maximum level.
                assertEquals(sections.getInt(path.replace(".enabled", ".MaximumLevel")), custom.getMaxLevel(), name);
                enabled++;
            }
        }
        // The count of enabled entries in the default configuration written at the first start.
        assertEquals(29, enabled);
        assertNotNull(test.server.enchantments.get(Key.key("utools:drain")));
        // The maximum level of a vanilla enchantment also follows its entry under Common.
        assertEquals(config.getInt("MultiplierToLevel.Common.Efficiency.MaximumLevel"), Enchantment.EFFICIENCY.getMaxLevel());
        test.stop();
    }

    /** At the first start no custom enchantment is registered, and their handlers pass over breaking, planting, walking, fighting and shooting. */
    @Test
    void unregisteredEnchantmentsRaiseNoErrors(@TempDir Path dir) throws Exception {
        TestServer test = TestServer.start(dir);
        Player steve = test.server.join("Steve");
        // Armour slots 36 to 39 hold boots, leggings, chestplate and helmet in that order; the
        // null leaves the leggings slot empty.
        Material[] worn = {Material.IRON_BOOTS, null, Material.IRON_CHESTPLATE, Material.IRON_HELMET};
        for (int slot = 0; slot < 4; slot++) steve.getInventory().setItem(36 + slot, enchanted(worn[slot]));
        steve.getInventory().setItemInMainHand(enchanted(Material.DIAMOND_AXE));
        test.server.world.getBlockAt(1, 64, 0).setType(Material.OAK_LOG);
        test.server.breakBlock(steve, test.server.world.getBlockAt(1, 64, 0));
        test.server.world.getBlockAt(1, 63, 0).setType(Material.FARMLAND);
        // A right click on farmland goes through the planting path.
        test.server.interact(steve, Action.RIGHT_CLICK_BLOCK, test.server.world.getBlockAt(1, 63, 0));
        test.server.move(steve, steve.getLocation().add(1, 0, 0));
        // Clicks on the boots slot (36) and the helmet slot (39) go through the inventory click
        // handlers.
        test.server.click(steve, steve.getInventory(), 36);
        test.server.click(steve, steve.getInventory(), 39);
        LivingEntity zombie = test.server.spawn(EntityType.ZOMBIE, steve.getLocation());
        // Hits in both directions, including one large enough to go through the kill path.
        test.server.attack(zombie, steve, 1);
        test.server.attack(steve, zombie, 30);
        steve.getInventory().setItemInMainHand(enchanted(Material.BOW));
        test.server.shoot(steve, false, test.server.spawn(EntityType.ZOMBIE, steve.getLocation()), null, 1);
        // A second player's hit goes through player-against-player combat.
        test.server.attack(test.server.join("Alex"), steve, 30);
        assertEquals(List.of(), test.server.failures);
        test.stop();
    }

    /** An item of this type with a vanilla enchantment, so the handlers look further than an empty item. */
    private static ItemStack enchanted(Material type) {
        // Null passes through, so setItem clears that slot.
        if (type == null) return null;
        ItemStack item = new ItemStack(type);
        item.addUnsafeEnchantment(Enchantment.UNBREAKING, 1);
        return item;
    }
}
