// Stand-in for Paper's CommandSourceStack: who runs a Brigadier command.
package io.papermc.paper.command.brigadier;

import org.bukkit.command.CommandSender;

public record CommandSourceStack(CommandSender sender) {
    public CommandSender getSender() { return sender; }
}
