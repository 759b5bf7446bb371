// Stand-in for Bukkit's World: a sparse grid of blocks (air where nothing was set), the entities in it,
// and a record of the lightning, explosions and particles that happened, for the stand-in server to show.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    /** What happened in this world, one line each ("lightning x y z", "explosion x y z power", "particle ..."). */
    public final List<String> events = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item dropped = new Item(location.clone(), item);
        entities.add(dropped);
        return dropped;
    }

    public LightningStrike strikeLightning(Location location) {
        record("lightning", location, "");
        return new LightningStrike(location.clone());
    }

    public boolean createExplosion(Location location, float power) {
        record("explosion", location, " " + power);
        return true;
    }

    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        return createExplosion(location, power);
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        record("particle " + particle, location, " " + count);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        spawnParticle(particle, location, count);
    }

    public List<Entity> getNearbyEntities(Location center, double dx, double dy, double dz) {
        List<Entity> near = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            if (!entity.isDead() && Math.abs(at.getX() - center.getX()) <= dx && Math.abs(at.getY() - center.getY()) <= dy
                    && Math.abs(at.getZ() - center.getZ()) <= dz) {
                near.add(entity);
            }
        }
        return near;
    }

    private void record(String what, Location at, String rest) {
        events.add(what + " " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ() + rest);
    }
}
