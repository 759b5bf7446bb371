// Stand-in for Bukkit's LightningStrike.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A constructible class here; Bukkit's is an interface.
 */
public class LightningStrike extends Entity {
    public LightningStrike(Location location) { super(EntityType.LIGHTNING_BOLT, location); }
}
