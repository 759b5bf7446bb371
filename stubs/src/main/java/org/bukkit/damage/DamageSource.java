// Stand-in for Bukkit's DamageSource: which entity caused a hit.
package org.bukkit.damage;

import org.bukkit.entity.Entity;

public record DamageSource(Entity causingEntity) {
    public Entity getCausingEntity() { return causingEntity; }
}
