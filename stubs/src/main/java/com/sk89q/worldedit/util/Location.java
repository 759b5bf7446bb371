// Stand-in for WorldEdit's Location: a position in a world.
package com.sk89q.worldedit.util;

import com.sk89q.worldedit.world.World;

public record Location(World world, double x, double y, double z) {}
