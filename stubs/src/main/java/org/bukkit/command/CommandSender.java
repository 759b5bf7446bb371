// Stand-in for Bukkit's CommandSender: who runs a command and hears the answer.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    void sendMessage(String message);

    void sendMessage(Component message);

    boolean hasPermission(String permission);

    String getName();
}
