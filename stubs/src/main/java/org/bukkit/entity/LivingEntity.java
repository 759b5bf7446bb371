// Stand-in for Bukkit's LivingEntity: health up to its maximum (20 unless set), AI and potion effects; dies at
// zero health.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private double health = 20;
    /** The MAX_HEALTH attribute's value. */
    public double maxHealth = 20;
    private boolean ai = true;
    public final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    public LivingEntity(EntityType type, Location location) { super(type, location); }

    public LivingEntity(EntityType type, Location location, java.util.UUID uniqueId) { super(type, location, uniqueId); }

    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", but was " + health);
        this.health = health;
        dead = health == 0;
    }

    /**
     * Only MAX_HEALTH gives an instance here; any other attribute gives null, even ones the
     * server's mobs have, such as movement speed.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return attribute == Attribute.MAX_HEALTH ? () -> maxHealth : null; }

    public boolean hasAI() { return ai; }

    public void setAI(boolean ai) { this.ai = ai; }

    /**
     * Always returns true and replaces any effect of the same type.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }

    /**
     * Adds the player's standing eye height, 1.62, for every entity type; the server's eye height
     * depends on the entity.
     */
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    /** Walks the line of sight in small steps and returns the first block that is not air (nor liquid, when NEVER). */
    public Block getTargetBlockExact(int maxDistance, FluidCollisionMode mode) {
        Location eye = getEyeLocation();
        double yaw = Math.toRadians(eye.getYaw()), pitch = Math.toRadians(eye.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        for (double d = 0; d <= maxDistance; d += 0.1) {
            Block block = eye.clone().add(dx * d, dy * d, dz * d).getBlock();
            Material.Kind kind = block.getType().kind;
            if (kind != Material.Kind.AIR && !(kind == Material.Kind.LIQUID && mode == FluidCollisionMode.NEVER)) return block;
        }
        return null;
    }
}
