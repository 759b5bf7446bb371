// Stand-in for Bukkit's Trident.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/**
 * A constructible class here; Bukkit's Trident is an interface.
 */
public class Trident extends Projectile {
    public Trident(Location location, ProjectileSource shooter) { super(EntityType.TRIDENT, location, shooter); }
}
