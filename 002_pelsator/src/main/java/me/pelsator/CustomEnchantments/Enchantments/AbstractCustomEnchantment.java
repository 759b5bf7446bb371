/*
 * Base for each custom enchantment: it reads its settings from the plugin's config.yml under
 * MultiplierToLevel.<path> and also serves as the Bukkit listener for its event handlers.
 * Subclasses build it during bootstrap, check isEnchantEnabled and register their enchantment.
 * registerEvent must then be called with the plugin before their handlers fire.
 */
package me.pelsator.CustomEnchantments.Enchantments;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.registry.tag.TagKey;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemType;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class AbstractCustomEnchantment implements Listener {
    private final String path;

    protected String name;
    Path dataFolderPath;
    YamlConfiguration config;

    /**
     * Each instance loads its own copy of config.yml from the bootstrap data directory. path and
     * config are therefore set before a subclass constructor reads them.
     */
    public AbstractCustomEnchantment(String name, String path, BootstrapContext context) {
        this.name = name;
        this.path = path;
        this.dataFolderPath = context.getDataDirectory();

        File file = new File(dataFolderPath.toFile().getAbsolutePath(), "config.yml");

        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public String getName() {
        return name;
    }

    public abstract EquipmentSlotGroup getEquipmentSlotGroup();

    public TagKey<ItemType> getItemTarget() {
    return null;
};

    public String getPath() {
        return path;
    }

    public boolean isEnchantEnabled() {
        return getConfig().getBoolean("MultiplierToLevel." + this.path + ".enabled", false);
    }

    /**
     * Missing keys give 0 here and in getStartLevel, while the enabled flag defaults to false.
     */
    public int getMaxLevel() {
        return getConfig().getInt("MultiplierToLevel." + getPath() + ".MaximumLevel");
    }

    public int getStartLevel() {
        return getConfig().getInt("MultiplierToLevel." + getPath() + ".Start");
    }

    public String getKey() {
        return this.name.toLowerCase();
    }

    public void registerEvent(JavaPlugin instance) {
        instance.getServer().getPluginManager().registerEvents(this, instance);
    }

    protected YamlConfiguration getConfig() { return this.config; }

}
