// Stand-in for Bukkit's ProjectileHitEvent: a projectile landed on an entity or a block.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.CancellableEvent;

/**
 * Has no hit block face, unlike Bukkit, where getHitBlockFace gives the struck side.
 */
public class ProjectileHitEvent extends CancellableEvent {
    private final Projectile projectile;
    private final Entity hitEntity;
    private final Block hitBlock;

    public ProjectileHitEvent(Projectile projectile, Entity hitEntity, Block hitBlock) {
        this.projectile = projectile;
        this.hitEntity = hitEntity;
        this.hitBlock = hitBlock;
    }

    public Projectile getEntity() { return projectile; }

    public Entity getHitEntity() { return hitEntity; }

    public Block getHitBlock() { return hitBlock; }
}
