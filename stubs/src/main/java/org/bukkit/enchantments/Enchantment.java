// Stand-in for Bukkit's Enchantment: an entry of the stand-in enchantment registry, named by its key.
// The vanilla ones are constants; the registry resets and rebuilds their levels at every start.
package org.bukkit.enchantments;

import io.papermc.paper.registry.set.RegistryKeySet;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;

public class Enchantment {
    public static final Enchantment AQUA_AFFINITY = vanilla("aqua_affinity", 1);
    public static final Enchantment BANE_OF_ARTHROPODS = vanilla("bane_of_arthropods", 5);
    public static final Enchantment BLAST_PROTECTION = vanilla("blast_protection", 4);
    public static final Enchantment CHANNELING = vanilla("channeling", 1);
    public static final Enchantment DEPTH_STRIDER = vanilla("depth_strider", 3);
    public static final Enchantment EFFICIENCY = vanilla("efficiency", 5);
    public static final Enchantment FEATHER_FALLING = vanilla("feather_falling", 4);
    public static final Enchantment FIRE_ASPECT = vanilla("fire_aspect", 2);
    public static final Enchantment FIRE_PROTECTION = vanilla("fire_protection", 4);
    public static final Enchantment FLAME = vanilla("flame", 1);
    public static final Enchantment FORTUNE = vanilla("fortune", 3);
    public static final Enchantment FROST_WALKER = vanilla("frost_walker", 2);
    public static final Enchantment IMPALING = vanilla("impaling", 5);
    public static final Enchantment INFINITY = vanilla("infinity", 1);
    public static final Enchantment KNOCKBACK = vanilla("knockback", 2);
    public static final Enchantment LOOTING = vanilla("looting", 3);
    public static final Enchantment LOYALTY = vanilla("loyalty", 3);
    public static final Enchantment LUCK_OF_THE_SEA = vanilla("luck_of_the_sea", 3);
    public static final Enchantment LURE = vanilla("lure", 3);
    public static final Enchantment MENDING = vanilla("mending", 1);
    public static final Enchantment MULTISHOT = vanilla("multishot", 1);
    public static final Enchantment PIERCING = vanilla("piercing", 4);
    public static final Enchantment POWER = vanilla("power", 5);
    public static final Enchantment PROJECTILE_PROTECTION = vanilla("projectile_protection", 4);
    public static final Enchantment PROTECTION = vanilla("protection", 4);
    public static final Enchantment PUNCH = vanilla("punch", 2);
    public static final Enchantment QUICK_CHARGE = vanilla("quick_charge", 3);
    public static final Enchantment RESPIRATION = vanilla("respiration", 3);
    public static final Enchantment RIPTIDE = vanilla("riptide", 3);
    public static final Enchantment SHARPNESS = vanilla("sharpness", 5);
    public static final Enchantment SILK_TOUCH = vanilla("silk_touch", 1);
    public static final Enchantment SMITE = vanilla("smite", 5);
    public static final Enchantment SOUL_SPEED = vanilla("soul_speed", 3);
    public static final Enchantment SWEEPING_EDGE = vanilla("sweeping_edge", 3);
    public static final Enchantment SWIFT_SNEAK = vanilla("swift_sneak", 3);
    public static final Enchantment THORNS = vanilla("thorns", 3);
    public static final Enchantment UNBREAKING = vanilla("unbreaking", 3);

    private final NamespacedKey key;
    public final int defaultMaxLevel;
    public Component description;
    /**
     * maxLevel is public and writable here, so getMaxLevel returns whatever was last stored in it;
     * on the server the maximum level comes from the enchantment registry, and the API has no way
     * to change it.
     */
    public int maxLevel;
    /** The items this enchantment may go on; null means any. */
    public RegistryKeySet<ItemType> supportedItems;

    public Enchantment(NamespacedKey key, Component description, int maxLevel) {
        this.key = key;
        this.description = description;
        this.maxLevel = maxLevel;
        this.defaultMaxLevel = maxLevel;
    }

    private static Enchantment vanilla(String key, int maxLevel) {
        String name = org.apache.commons.lang.WordUtils.capitalizeFully(key.replace('_', ' '));
        return new Enchantment(new NamespacedKey("minecraft", key), Component.text(name), maxLevel);
    }

    public NamespacedKey getKey() { return key; }

    /** The description as plain text, e.g. "Blast Mining". */
    public String getName() { return PlainTextComponentSerializer.plainText().serialize(description); }

    public int getMaxLevel() { return maxLevel; }

    public int getStartLevel() { return 1; }

    /**
     * When supportedItems is null, every item passes here; the server always checks the item's
     * type against the enchantment's supported items.
     */
    public boolean canEnchantItem(ItemStack item) {
        return supportedItems == null || supportedItems.values().contains(item.getType().getKey().value());
    }

    @Override
    public boolean equals(Object other) { return other instanceof Enchantment e && e.key.equals(key); }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return key.toString(); }
}
