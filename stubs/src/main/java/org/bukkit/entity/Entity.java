// Stand-in for Bukkit's Entity: something with a type and a place in a stand-in world.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final UUID uniqueId;
    private final EntityType type;
    protected Location location;
    protected boolean dead;
    private boolean invulnerable;

    public Entity(EntityType type, Location location) { this(type, location, UUID.randomUUID()); }

    public Entity(EntityType type, Location location, UUID uniqueId) {
        this.uniqueId = uniqueId;
        this.type = type;
        this.location = location;
    }

    public UUID getUniqueId() { return uniqueId; }

    public EntityType getType() { return type; }

    /**
     * Gives the enum constant's name, such as ZOMBIE, where the server gives a display name such
     * as "Zombie".
     */
    public String getName() { return type.name(); }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public boolean isDead() { return dead; }

    /**
     * Always succeeds here; the server's teleport can refuse the move and return false.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = getWorld().getNearbyEntities(location, x, y, z);
        near.remove(this);
        return near;
    }

    /** Takes the entity out of its world. */
    public void remove() {
        dead = true;
        getWorld().entities.remove(this);
    }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
}
