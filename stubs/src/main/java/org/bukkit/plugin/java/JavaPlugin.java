// Stand-in for Bukkit's JavaPlugin: a plugin's name, data folder, config.yml (with the jar's copy as
// defaults) and lifecycle handlers. The loader says which plugin is being made before constructing it.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private static final Map<Class<?>, JavaPlugin> INSTANCES = new HashMap<>();
    private static String nextName;
    private static File nextDataFolder;
    private static String nextVersion;

    private final String name;
    private final File dataFolder;
    private final PluginMeta meta;
    private final LifecycleEventManager<Plugin> lifecycleManager = new LifecycleEventManager<>();
    private FileConfiguration config;
    private boolean enabled;

    protected JavaPlugin() {
        // Name, version and folder come from the last prepare call; Bukkit's constructor takes
        // them from its plugin class loader and throws without one.
        name = nextName;
        dataFolder = nextDataFolder;
        meta = new PluginMeta(nextName, nextVersion);
        INSTANCES.put(getClass(), this);
    }

    /** Host side: the name, version and data folder of the plugin constructed next. */
    public static void prepare(String pluginName, String version, File pluginDataFolder) {
        nextName = pluginName;
        nextVersion = version;
        nextDataFolder = pluginDataFolder;
    }

    /** Host side: enable or disable, calling onEnable/onDisable. */
    public void setEnabled(boolean enable) {
        if (enable == enabled) return;
        enabled = enable;
        if (enable) onEnable();
        else onDisable();
    }

    /**
     * Gives null when no instance of this exact class was made, where Bukkit throws
     * IllegalStateException.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) { return clazz.cast(INSTANCES.get(clazz)); }

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public String getName() { return name; }

    public PluginMeta getPluginMeta() { return meta; }

    @Override
    public File getDataFolder() { return dataFolder; }

    @Override
    public Server getServer() { return Bukkit.getServer(); }

    @Override
    public boolean isEnabled() { return enabled; }

    public LifecycleEventManager<Plugin> getLifecycleManager() { return lifecycleManager; }

    public InputStream getResource(String file) { return getClass().getClassLoader().getResourceAsStream(file); }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
    }

    /** Writes the jar's config.yml to the data folder unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getResource("config.yml")) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("Could not save config.yml", e);
        }
    }
}
