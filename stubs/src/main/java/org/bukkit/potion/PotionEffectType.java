// Stand-in for Bukkit's PotionEffectType: the effects the plugin gives.
package org.bukkit.potion;

public enum PotionEffectType { BLINDNESS, NAUSEA, NIGHT_VISION, POISON, SPEED, WITHER }
