// Stand-in for Bukkit's EntityDamageByEntityEvent: an entity hit by another (a mob, a player, a projectile).
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity entity, DamageSource source, double damage) {
        super(entity, source, damage);
        this.damager = damager;
    }

    public Entity getDamager() { return damager; }
}
