package me.pelsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import net.kyori.adventure.key.Key;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    /** J1: the first start writes config.yml; from the next start every enabled custom enchantment is registered. */
    @Test
    void customEnchantmentsRegisterFromTheSecondStart(@TempDir Path dir) throws Exception {
        TestServer test = TestServer.start(dir);
        assertTrue(test.server.getConsoleSender().messages.contains("UpgradeableTools: Player heads loaded"));
        assertTrue(test.server.getConsoleSender().messages.contains("UpgradeableTools: Backpacks Loaded"));
        assertNull(test.server.enchantments.get(Key.key("utools:drain")));

        test.restart();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(dir.toFile(), "plugins/UpgradeableTools/config.yml"));
        ConfigurationSection sections = config.getConfigurationSection("MultiplierToLevel");
        int enabled = 0;
        for (String path : sections.getKeys(true)) {
            if (path.endsWith(".enabled") && sections.getBoolean(path)) {
                String name = path.substring(path.indexOf('.') + 1, path.lastIndexOf('.'));
                Enchantment custom = test.server.enchantments.values().stream()
                        .filter(e -> e.getKey().getKey().replace("_", "").equalsIgnoreCase(name)).findFirst().orElse(null);
                assertNotNull(custom, name);
                assertEquals(sections.getInt(path.replace(".enabled", ".MaximumLevel")), custom.getMaxLevel(), name);
                enabled++;
            }
        }
        assertEquals(29, enabled);
        assertNotNull(test.server.enchantments.get(Key.key("utools:drain")));
        assertEquals(config.getInt("MultiplierToLevel.Common.Efficiency.MaximumLevel"), Enchantment.EFFICIENCY.getMaxLevel());
        test.stop();
    }
}
