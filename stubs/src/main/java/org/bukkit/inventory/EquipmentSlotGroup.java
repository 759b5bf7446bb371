// Stand-in for Bukkit's EquipmentSlotGroup: where an enchantment works.
package org.bukkit.inventory;

public enum EquipmentSlotGroup { ANY, ARMOR, FEET, HAND, HEAD, MAINHAND }
