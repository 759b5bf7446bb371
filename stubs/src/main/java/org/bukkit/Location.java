// Stand-in for Bukkit's Location: a world position with a view direction.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
    private World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() { return world; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public int getBlockX() { return (int) Math.floor(x); }

    public int getBlockY() { return (int) Math.floor(y); }

    public int getBlockZ() { return (int) Math.floor(z); }

    public float getYaw() { return yaw; }

    public float getPitch() { return pitch; }

    public Location setYaw(float yaw) { this.yaw = yaw; return this; }

    public Location setPitch(float pitch) { this.pitch = pitch; return this; }

    public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    @Override
    public Location clone() { return new Location(world, x, y, z, yaw, pitch); }

    /**
     * Prints only the world name and coordinates, where Bukkit's Location{world=...,x=...} form
     * also lists pitch and yaw.
     */
    @Override
    public String toString() { return world.getName() + "(" + x + ", " + y + ", " + z + ")"; }
}
