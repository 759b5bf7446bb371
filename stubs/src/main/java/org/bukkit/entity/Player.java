// Stand-in for Bukkit's Player: a human entity that sends commands, holds permissions (whatever their case)
// and keeps the messages it was sent (as plain text) for the stand-in server to show.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.projectiles.ProjectileSource;

public class Player extends HumanEntity implements CommandSender, ProjectileSource {
    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();
    private boolean sneaking;

    public Player(String name, Location location) { super(name, location); }

    @Override
    public void sendMessage(String message) { messages.add(ChatColor.stripColor(message)); }

    @Override
    public void sendMessage(Component message) { messages.add(PlainTextComponentSerializer.plainText().serialize(message)); }

    @Override
    public boolean hasPermission(String permission) { return permissions.stream().anyMatch(permission::equalsIgnoreCase); }

    public Component displayName() { return Component.text(getName()); }

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean sneak) { sneaking = sneak; }

    public double getHealthScale() { return 20; }
}
