// Stand-in for Bukkit's Arrow.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/**
 * A constructible class here; Bukkit's Arrow is an interface.
 */
public class Arrow extends Projectile {
    public Arrow(Location location, ProjectileSource shooter) { super(EntityType.ARROW, location, shooter); }
}
