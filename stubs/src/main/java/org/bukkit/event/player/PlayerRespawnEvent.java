// Stand-in for Bukkit's PlayerRespawnEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * No respawn location, unlike Bukkit's.
 */
public class PlayerRespawnEvent extends Event {
    private final Player player;

    public PlayerRespawnEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
