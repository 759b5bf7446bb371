// Stand-in for Bukkit's ItemMeta: an item's name, lore, enchantments and flags, as Components or legacy text.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/**
 * Extends only Cloneable; Bukkit's ItemMeta also extends ConfigurationSerializable and
 * PersistentDataHolder.
 */
public interface ItemMeta extends Cloneable {
    Component displayName();

    void displayName(Component name);

    String getDisplayName();

    void setDisplayName(String name);

    List<Component> lore();

    void lore(List<Component> lore);

    List<String> getLore();

    void setLore(List<String> lore);

    Map<Enchantment, Integer> getEnchants();

    boolean hasEnchant(Enchantment enchantment);

    int getEnchantLevel(Enchantment enchantment);

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    boolean removeEnchant(Enchantment enchantment);

    void removeItemFlags(ItemFlag... flags);

    ItemMeta clone();
}
