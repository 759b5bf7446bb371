// Stand-in for Bukkit's EntityDamageEvent: an entity is about to take damage (no armour in the stand-in,
// so the final damage is the damage).
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityDamageEvent extends CancellableEvent {
    private final Entity entity;
    private final DamageSource source;
    private double damage;

    public EntityDamageEvent(Entity entity, DamageSource source, double damage) {
        this.entity = entity;
        this.source = source;
        this.damage = damage;
    }

    public Entity getEntity() { return entity; }

    public DamageSource getDamageSource() { return source; }

    public double getDamage() { return damage; }

    public void setDamage(double damage) { this.damage = damage; }

    public double getFinalDamage() { return damage; }
}
