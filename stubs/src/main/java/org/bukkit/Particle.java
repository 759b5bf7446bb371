// Stand-in for Bukkit's Particle: the particle kinds the plugin spawns.
package org.bukkit;

public enum Particle {
    DUST, SCULK_SOUL;

    public record DustOptions(Color color, float size) {}
}
