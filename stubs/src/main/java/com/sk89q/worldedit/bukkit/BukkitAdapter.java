// Stand-in for WorldEdit's BukkitAdapter: Bukkit worlds and locations as WorldEdit ones.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;

public final class BukkitAdapter {
    private BukkitAdapter() {}

    public static World adapt(org.bukkit.World world) { return new World(world.getName()); }

    public static Location adapt(org.bukkit.Location location) {
        return new Location(location.getWorld() == null ? null : adapt(location.getWorld()), location.getX(), location.getY(), location.getZ());
    }
}
