// Stand-in for WorldGuard's RegionQuery: building is allowed unless the place lies in a region the player
// is not a member of.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) { this.container = container; }

    public boolean testState(Location location, LocalPlayer player, StateFlag... flags) {
        int x = (int) Math.floor(location.x()), y = (int) Math.floor(location.y()), z = (int) Math.floor(location.z());
        for (RegionContainer.Region r : container.regions) {
            if (location.world() != null && r.world().equals(location.world().name()) && x >= r.minX() && x <= r.maxX() && y >= r.minY()
                    && y <= r.maxY() && z >= r.minZ() && z <= r.maxZ() && !r.members().contains(player.player().getName())) return false;
        }
        return true;
    }
}
