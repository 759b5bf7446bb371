// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Declares five of Bukkit's Plugin methods.
 */
public interface Plugin extends LifecycleEventOwner {
    String getName();

    File getDataFolder();

    FileConfiguration getConfig();

    Server getServer();

    boolean isEnabled();
}
