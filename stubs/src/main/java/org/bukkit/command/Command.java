// Stand-in for Bukkit's Command: a plugin.yml command as an executor sees it.
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) { this.name = name; }

    public String getName() { return name; }
}
