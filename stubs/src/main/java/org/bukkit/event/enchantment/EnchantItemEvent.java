// Stand-in for Bukkit's EnchantItemEvent: a player enchants the item in an enchanting table's slot 0.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends CancellableEvent {
    private final Player enchanter;
    private final ItemStack item;
    private final Map<Enchantment, Integer> enchantsToAdd;
    private final Inventory inventory;
    private int expLevelCost;

    public EnchantItemEvent(Player enchanter, ItemStack item, int expLevelCost, Map<Enchantment, Integer> enchantsToAdd, Inventory inventory) {
        this.enchanter = enchanter;
        this.item = item;
        this.expLevelCost = expLevelCost;
        this.enchantsToAdd = enchantsToAdd;
        this.inventory = inventory;
    }

    /** The enchanting table's inventory. */
    public Inventory getInventory() { return inventory; }

    public Player getEnchanter() { return enchanter; }

    public ItemStack getItem() { return item; }

    public Map<Enchantment, Integer> getEnchantsToAdd() { return enchantsToAdd; }

    public int getExpLevelCost() { return expLevelCost; }

    /**
     * Accepts any cost here, including zero or a negative cost; Bukkit's setter rejects a cost
     * below 1.
     */
    public void setExpLevelCost(int cost) { expLevelCost = cost; }
}
