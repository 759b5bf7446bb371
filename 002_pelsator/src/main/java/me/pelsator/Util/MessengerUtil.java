/*
 * Sends chat text to the console, any command sender or a player, parsing it as MiniMessage behind
 * the same gradient UpgradeableTools prefix. The reset tag keeps the prefix's gradient out of the
 * message, and tags inside the message itself are applied.
 */
package me.pelsator.Util;

import me.pelsator.UpgradeableTools;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MessengerUtil {

    public static void notifyConsole(String message) {
        UpgradeableTools.PLUGIN.getServer().getConsoleSender()
                .sendMessage(MiniMessage.miniMessage().deserialize("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + message));
    }

    public static void notifySender(CommandSender sender, String message) {
        sender.sendMessage(MiniMessage.miniMessage().deserialize("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + message));
    }

    public static void notifyPlayer(Player player, String message) {
        player.sendMessage(MiniMessage.miniMessage().deserialize("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + message));
    }
}
