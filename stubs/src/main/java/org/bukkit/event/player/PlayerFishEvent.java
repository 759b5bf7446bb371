// Stand-in for Bukkit's PlayerFishEvent: a fishing rod cast, bite or catch.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

/**
 * Has fewer states than Bukkit's (no BITE, REEL_IN or IN_GROUND) and no hook.
 */
public class PlayerFishEvent extends CancellableEvent {
    public enum State { FISHING, CAUGHT_FISH, CAUGHT_ENTITY, FAILED_ATTEMPT }

    private final Player player;
    private final Entity caught;
    private final State state;

    public PlayerFishEvent(Player player, Entity caught, State state) {
        this.player = player;
        this.caught = caught;
        this.state = state;
    }

    public Player getPlayer() { return player; }

    public Entity getCaught() { return caught; }

    public State getState() { return state; }
}
