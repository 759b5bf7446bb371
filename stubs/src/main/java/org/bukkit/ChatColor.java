// Stand-in for Bukkit's ChatColor: the legacy section-sign codes the plugin writes and strips.
package org.bukkit;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public enum ChatColor {
    AQUA('b'), BLUE('9'), GOLD('6'), GRAY('7'), GREEN('a'), LIGHT_PURPLE('d'), RED('c'), YELLOW('e'), BOLD('l');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", "");
    }

    /** Legacy text as a Component, the way the server shows String titles and names. */
    public static Component toComponent(String legacy) {
        return LegacyComponentSerializer.legacySection().deserialize(legacy);
    }

    /** A Component back to legacy text. */
    public static String toLegacy(Component component) {
        return LegacyComponentSerializer.legacySection().serialize(component);
    }
}
