// Stand-in for Bukkit's EnchantItemEvent: a player enchants an item at an enchanting table.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends CancellableEvent {
    private final Player enchanter;
    private final ItemStack item;
    private final Map<Enchantment, Integer> enchantsToAdd;
    private int expLevelCost;

    public EnchantItemEvent(Player enchanter, ItemStack item, int expLevelCost, Map<Enchantment, Integer> enchantsToAdd) {
        this.enchanter = enchanter;
        this.item = item;
        this.expLevelCost = expLevelCost;
        this.enchantsToAdd = enchantsToAdd;
    }

    public Player getEnchanter() { return enchanter; }

    public ItemStack getItem() { return item; }

    public Map<Enchantment, Integer> getEnchantsToAdd() { return enchantsToAdd; }

    public int getExpLevelCost() { return expLevelCost; }

    public void setExpLevelCost(int cost) { expLevelCost = cost; }
}
