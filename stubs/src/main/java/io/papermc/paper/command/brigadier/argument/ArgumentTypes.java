// Stand-in for Paper's ArgumentTypes: the player argument, one online player's name.
package io.papermc.paper.command.brigadier.argument;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class ArgumentTypes {
    private ArgumentTypes() {}

    public static ArgumentType<PlayerSelectorArgumentResolver> player() {
        return reader -> {
            // Only a bare name is read; Paper's player argument also accepts selectors like @p.
            String name = reader.readUnquotedString();
            return source -> {
                Player player = Bukkit.getPlayer(name);
                if (player == null) throw new CommandSyntaxException("No player was found");
                return List.of(player);
            };
        };
    }
}
