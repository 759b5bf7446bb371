// Stand-in for Bukkit's EnderDragon.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A constructible class here; Bukkit's is an interface.
 */
public class EnderDragon extends LivingEntity {
    public EnderDragon(Location location) { super(EntityType.ENDER_DRAGON, location); }
}
