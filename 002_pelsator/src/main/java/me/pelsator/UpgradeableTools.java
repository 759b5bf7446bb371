package me.pelsator;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.pelsator.API.Util.ConfigurationUtil.ValueUtil;
import me.pelsator.Config.ConfigManager;
import me.pelsator.CustomEnchantments.CustomEnchants;
import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.Events.AnvilEvent;
import me.pelsator.Events.DisenchantEvent;
import me.pelsator.Events.EnchantEvent;
import me.pelsator.Events.Events;
import me.pelsator.Events.JobEvents;
import me.pelsator.Util.CommandUtil;
import me.pelsator.Util.MessengerUtil;
import me.pelsator.Util.PointsUtil;
import me.pelsator.Util.UpdateChecker;

import net.milkbowl.vault.economy.Economy;

import org.apache.commons.lang.WordUtils;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The plugin instance. Bootstrap hands it the config manager and the custom enchantments it built,
 * and onEnable joins the listeners, commands and hooks that nothing else starts.
 */
public class UpgradeableTools extends JavaPlugin {

    public static UpgradeableTools PLUGIN;

    public static final String branding = "<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>";

    /**
     * The points system in use, read from config.yml at enable. PointsCore and the economy also need
     * their plugin to be present.
     */
    public static boolean usePointsCore;
    public static boolean useEconomy;
    public static boolean useXP;
    public static boolean isWorldGuardEnabled;

    public static WorldGuardPlugin WGBukkit;

    /**
     * Dupe's cooldown in seconds per wearer. onEnable counts it down once a second.
     */
    public static HashMap<UUID, Integer> cdtime = new HashMap<>();

    /**
     * The points maps by the path under each player's UUID in player.yml that onEnable reads them
     * from and onDisable writes them to.
     */
    private static final Map<String, HashMap<String, Double>> playerDataPoints = Map.of("PickaxePoints", JobEvents.pickaxePoints,
            "ShovelPoints", JobEvents.shovelPoints, "AxePoints", JobEvents.axePoints, "HoePoints", JobEvents.hoePoints,
            "FishingPoints", JobEvents.fishingPoints, "WeaponPoints", JobEvents.weaponPoints, "ArmorPoints", JobEvents.armorPoints);

    private static Economy econ;

    public PointsCore pointsCore;

    private final ConfigManager cfgm;
    private final CustomEnchants customEnchants;
    private Events events;

    public UpgradeableTools(ConfigManager cfgm, CustomEnchants customEnchants) {
        this.cfgm = cfgm;
        this.customEnchants = customEnchants;
        PLUGIN = this;
        CustomEnchants.PLUGIN = this;
    }

    @Override
    public void onEnable() {
        saveDefaultConfig();
        cfgm.setup();
        FileConfiguration playerData = cfgm.getPlayerData();
        for (String uuid : playerData.getKeys(false)) {
            playerDataPoints.forEach((path, map) -> {
                if (playerData.contains(uuid + "." + path)) map.put(uuid, playerData.getDouble(uuid + "." + path));
            });
        }

        PluginManager pluginManager = getServer().getPluginManager();
        pointsCore = (PointsCore) pluginManager.getPlugin("PointsCore");
        usePointsCore = getConfig().getBoolean("UsePointsCore") && pointsCore != null;
        useXP = getConfig().getBoolean("UseXP");
        useEconomy = false;
        if (getConfig().getBoolean("UseEconomy")) {
            RegisteredServiceProvider<Economy> economy = getServer().getServicesManager().getRegistration(Economy.class);
            if (economy != null) {
                econ = economy.getProvider();
                useEconomy = true;
            } else {
                MessengerUtil.notifyConsole("<red>UseEconomy is on, but no economy was found. Points are kept by the plugin.");
            }
        }
        isWorldGuardEnabled = pluginManager.isPluginEnabled("WorldGuard");
        if (isWorldGuardEnabled) {
            WGBukkit = (WorldGuardPlugin) pluginManager.getPlugin("WorldGuard");
        }

        ValueUtil valueUtil = new ValueUtil();
        events = new Events(new PointsUtil(pointsCore));
        pluginManager.registerEvents(events, this);
        events.onEnable();
        pluginManager.registerEvents(new JobEvents(), this);
        pluginManager.registerEvents(new EnchantEvent(valueUtil), this);
        pluginManager.registerEvents(new AnvilEvent(valueUtil), this);
        pluginManager.registerEvents(new DisenchantEvent(valueUtil), this);
        customEnchants.onEnable(this);

        getLifecycleManager().registerEventHandler(LifecycleEvents.COMMANDS, event -> {
            CommandUtil commandUtil = new CommandUtil(event.registrar());
            commandUtil.registerUTCommand();
            commandUtil.registerUTACommand();
        });

        new BukkitRunnable() {
            @Override
            public void run() {
                for (Iterator<UUID> iterator = cdtime.keySet().iterator(); iterator.hasNext(); ) {
                    UUID uuid = iterator.next();
                    int timeleft = cdtime.get(uuid);
                    if (timeleft <= 0) iterator.remove();
                    else cdtime.put(uuid, timeleft - 1);
                }
            }
        }.runTaskTimer(this, 0L, 20L);

        new UpdateChecker().isUpdateAvailable(getPluginMeta().getVersion());
    }

    /**
     * Saves the backpacks, gives back items still waiting for chat input, and writes the points
     * maps to player.yml under the paths JobEvents and onEnable read them from.
     */
    @Override
    public void onDisable() {
        customEnchants.onDisable();
        events.onDisable();

        playerDataPoints.forEach((path, map) -> map.forEach((uuid, value) -> cfgm.getPlayerData().set(uuid + "." + path, value)));
        cfgm.savePlayerData();
    }

    public static Economy getEcon() {
        return econ;
    }

    /**
     * The custom enchantment names as EnchantEvent writes them into lore, e.g. "Blast Mining".
     */
    public static List<String> getEnchantmentNames() {
        List<String> names = new ArrayList<>();
        for (AbstractCustomEnchantment enchant : CustomEnchants.custom_enchants) {
            names.add(WordUtils.capitalize(enchant.getKey().replaceAll("_", " ")));
        }
        return names;
    }
}
