/*
 * Manages two YAML files in the plugin data folder: permissions.yml, whose defaults are merged and
 * saved on every setup, and player.yml, which holds player data. The config objects and
 * permissionsFile are static, so every instance shares them and the last setup wins. The
 * constructors only prepare the files and permissions. Player data is loaded by setup() or
 * reloadPlayerData, so getPlayerData returns null before either runs.
 */
package me.pelsator.Config;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;

import java.io.File;
import java.io.IOException;

import me.pelsator.UpgradeableTools;
import me.pelsator.Util.MessengerUtil;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    /**
     * Shared across instances; each setup(File) call replaces it with a fresh load of
     * permissions.yml.
     */
    public static FileConfiguration permissions;
    public static File permissionsFile;
    /**
     * Static, unlike playerFile, so it keeps the data of whichever instance loaded last.
     */
    protected static FileConfiguration fileConfig;
    protected File playerFile;

    public ConfigManager(BootstrapContext context) {
        setup(getDataFolder(context));
    }

    public ConfigManager() {
        setup(UpgradeableTools.PLUGIN.getDataFolder());
    }

    /**
     * Adds three defaults under Permissions.per-enchantment-permissions, then saves. With
     * copyDefaults(true) an empty file gets enabled: true, per-level: true and permissions-check:
     * false, while values already in the file are kept.
     */
    private static void setDefaultPermissions() {
        String permsPath = "Permissions.";
        String perEnchant = permsPath + "per-enchantment-permissions";
        String perEnchEnabled = perEnchant + ".enabled";
        String perEnchLevel = perEnchant + ".per-level";
        String permissionsCheck = perEnchant + ".permissions-check";

        permissions.addDefault(perEnchEnabled, true);
        permissions.addDefault(perEnchLevel, true);
        permissions.addDefault(permissionsCheck, false);
        permissions.options().copyDefaults(true);

        // A failed save is only logged; the defaults still apply in memory.
        try {
            permissions.save(permissionsFile);
        } catch (IOException e) {
            MessengerUtil.notifyConsole(e.getMessage());
        }
    }

    // Sets up the files and loads the player data
    public void setup() {
        // Requires UpgradeableTools.PLUGIN to be set, so this overload only works after the plugin
        // exists. It also recreates the files and rewrites the permission defaults.
        setup(UpgradeableTools.PLUGIN.getDataFolder());
        fileConfig = YamlConfiguration.loadConfiguration(playerFile);
        fileConfig.options().parseComments(true);
        fileConfig.options().copyDefaults(false);
    }

    public void setup(File dataFolder) {
        // mkdir creates only the last directory level, and its result is ignored.
        if (!dataFolder.exists()) { //if dataFolder does not exist
            dataFolder.mkdir(); //creates the directory
        }

        playerFile = new File(dataFolder, "player.yml");
        permissionsFile = new File(dataFolder, "permissions.yml");

        try {
            // createNewFile leaves an existing file untouched, so saved contents survive each
            // setup.
            permissionsFile.createNewFile();
            playerFile.createNewFile();
        } catch (IOException e) {
            MessengerUtil.notifyConsole("<red>Couldn't create player.yml file!");
        }

        // Loaded only after the file is created, so a new install starts from an empty config that
        // setDefaultPermissions then fills.
        permissions = YamlConfiguration.loadConfiguration(permissionsFile);
        setDefaultPermissions();
    }

    private File getDataFolder(BootstrapContext context) {
        return context.getDataDirectory().toFile();
    }

    public FileConfiguration getPlayerData() {
        return fileConfig;
    }

    public void savePlayerData() {
        try {
            fileConfig.save(playerFile);
        } catch (IOException e) {
            MessengerUtil.notifyConsole("<red>Couldn't save player.yml File!");
        }
    }

    /**
     * Replaces the shared config with the file's contents, discarding unsaved in-memory changes,
     * and does not reapply the options set in setup().
     */
    public void reloadPlayerData() {
        fileConfig = YamlConfiguration.loadConfiguration(playerFile);
    }
}
