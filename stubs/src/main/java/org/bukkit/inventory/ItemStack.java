// Stand-in for Bukkit's ItemStack: a material, an amount and meta (where the enchantments live);
// saved in YAML as a map with its type, amount and meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.server.StandInItemMeta;

public class ItemStack implements ConfigurationSerializable, Cloneable {
    private Material type;
    private int amount;
    private StandInItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /** The damage value is from before item meta and is ignored. */
    public ItemStack(Material type, int amount, short damage) { this(type, amount); }

    public ItemStack(ItemStack other) {
        this(other.type, other.amount);
        meta = other.meta == null ? null : other.meta.clone();
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    /** Tools, weapons, armor and a few others hold one; pearls, snowballs and buckets sixteen; the rest 64. */
    public int getMaxStackSize() {
        String name = type.name();
        if (name.matches(".*_(PICKAXE|AXE|SHOVEL|HOE|SWORD|HELMET|CHESTPLATE|LEGGINGS|BOOTS|BOAT|MINECART)|BOW|CROSSBOW|TRIDENT|FISHING_ROD"
                + "|SHIELD|ELYTRA|TOTEM_OF_UNDYING|MINECART|SPLASH_POTION|COD_BUCKET")) return 1;
        return name.matches("ENDER_PEARL|SNOWBALL|BUCKET") ? 16 : 64;
    }

    public boolean isEmpty() { return type == Material.AIR || amount <= 0; }

    /** A copy of the meta, or fresh meta; null for air. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? new StandInItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((StandInItemMeta) itemMeta).clone();
        return true;
    }

    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    public Map<Enchantment, Integer> getEnchantments() { return meta == null ? new LinkedHashMap<>() : meta.getEnchants(); }

    /** Refuses (IllegalArgumentException) a null enchantment, as the server does. */
    public boolean containsEnchantment(Enchantment enchantment) { return getEnchantmentLevel(enchantment) > 0; }

    /** Refuses (IllegalArgumentException) a null enchantment, as the server does. */
    public int getEnchantmentLevel(Enchantment enchantment) {
        if (enchantment == null) throw new IllegalArgumentException("Enchantment cannot be null");
        return meta == null ? 0 : meta.getEnchantLevel(enchantment);
    }

    /** Refuses (IllegalArgumentException) a level out of the enchantment's range or an item it does not go on. */
    public void addEnchantment(Enchantment enchantment, int level) {
        if (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel() || !enchantment.canEnchantItem(this)) {
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level + ", bounds are "
                    + enchantment.getStartLevel() + " to " + enchantment.getMaxLevel() + "), or the item does not take " + enchantment);
        }
        addUnsafeEnchantment(enchantment, level);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        if (meta == null) meta = new StandInItemMeta();
        meta.addEnchant(enchantment, level, true);
    }

    public int removeEnchantment(Enchantment enchantment) {
        int level = getEnchantmentLevel(enchantment);
        if (meta != null) meta.removeEnchant(enchantment);
        return level;
    }

    /** Same material and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(meta == null || meta.isEmpty() ? null : meta,
                other.meta == null || other.meta.isEmpty() ? null : other.meta);
    }

    @Override
    public boolean equals(Object other) { return other instanceof ItemStack s && s.amount == amount && isSimilar(s); }

    @Override
    public int hashCode() { return Objects.hash(type, amount); }

    @Override
    public ItemStack clone() { return new ItemStack(this); }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta.serialize() : "") + "}"; }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (hasItemMeta()) map.put("meta", meta.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack stack = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.getOrDefault("amount", 1)).intValue());
        if (map.get("meta") instanceof Map<?, ?> m) stack.meta = StandInItemMeta.deserialize((Map<String, Object>) m);
        return stack;
    }
}
