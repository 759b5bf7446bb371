// Stand-in for WorldGuard's SessionManager: a player with worldguard.region.bypass.<world> bypasses regions there.
package com.sk89q.worldguard.session;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;

public class SessionManager {
    public boolean hasBypass(LocalPlayer player, World world) {
        return player.player().hasPermission("worldguard.region.bypass." + world.name());
    }
}
