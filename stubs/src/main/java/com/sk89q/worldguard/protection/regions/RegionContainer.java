// Stand-in for WorldGuard's RegionContainer: the regions of every world. Each region is a box that denies
// building to players who are not its members.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RegionContainer {
    /** A protected box of a world, inclusive at both corners. */
    public record Region(String world, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, Set<String> members) {}

    final List<Region> regions = new ArrayList<>();

    /** Host side: adds a region, or with null clears them all. */
    public void addRegion(Region region) {
        if (region == null) regions.clear();
        else regions.add(region);
    }

    public RegionQuery createQuery() { return new RegionQuery(this); }
}
