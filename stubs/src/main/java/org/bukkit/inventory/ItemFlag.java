// Stand-in for Bukkit's ItemFlag: parts of an item's tooltip that are hidden.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS }
