// Stand-in for Paper's AsyncChatEvent: a player's chat message, broadcast unless cancelled.
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public class AsyncChatEvent extends CancellableEvent {
    private final Player player;
    private final Component message;

    public AsyncChatEvent(Player player, Component message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() { return player; }

    /**
     * The message is fixed here; Paper's event lets listeners replace it.
     */
    public Component message() { return message; }
}
