// Stand-in for the WorldGuard plugin: wraps Bukkit players; starts with no regions.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    @Override
    public void onEnable() { WorldGuard.getInstance().getPlatform().getRegionContainer().addRegion(null); }

    public LocalPlayer wrapPlayer(Player player) { return new LocalPlayer(player); }
}
