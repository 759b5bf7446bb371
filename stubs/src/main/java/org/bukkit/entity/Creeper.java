// Stand-in for Bukkit's Creeper.
package org.bukkit.entity;

import org.bukkit.Location;

public class Creeper extends LivingEntity {
    public Creeper(Location location) { super(EntityType.CREEPER, location); }
}
