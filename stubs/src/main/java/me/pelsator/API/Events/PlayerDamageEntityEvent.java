// Stand-in for PointsCore's PlayerDamageEntityEvent: fired by PointsCore after a player damaged an entity.
package me.pelsator.API.Events;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerDamageEntityEvent extends Event {
    private final Player player;
    private final Entity entity;

    public PlayerDamageEntityEvent(Player player, Entity entity) {
        this.player = player;
        this.entity = entity;
    }

    public Player getPlayer() { return player; }

    public Entity getEntity() { return entity; }
}
