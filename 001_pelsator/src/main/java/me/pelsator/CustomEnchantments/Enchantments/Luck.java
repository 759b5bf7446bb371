/*
 * A tool enchantment that, when its holder breaks a block, may drop extra diamonds, glowstone dust
 * and bones at that block, with chances that grow with the level from 3 upward. The listener finds
 * the enchantment on the main-hand item by key and then rolls the drops; the overrides supply the
 * name, level range and target the registry uses.
 */
package me.pelsator.CustomEnchantments.Enchantments;

import me.pelsator.CustomEnchantments.CustomEnchants;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Luck Enchantment
 */
public class Luck extends Enchantment implements Listener {


    public Luck(String key) {
        super(new NamespacedKey(CustomEnchants.PLUGIN, key));

    }

    /**
     * Method that handles the events for when the enchantment should be used
     */
    @EventHandler
    public void luckEnchantmentEvent(BlockBreakEvent e) {
        Player p = e.getPlayer();
        for (Enchantment ench : p.getInventory().getItemInMainHand().getEnchantments().keySet()) {
            // Matching is by namespaced key, so any enchantment carrying the same key counts as
            // Luck.
            if (ench.getKey().equals(CustomEnchants.luck.getKey())) {
                int level = p.getInventory().getItemInMainHand().getEnchantmentLevel(CustomEnchants.luck);
                // Levels 1 and 2 give no bonus drops.
                if (level > 2) {
                    double number = Math.random();
                    // Diamond and glowstone share one draw: at level 3 a diamond needs at least
                    // 0.997 (0.3%) and glowstone above 0.97 (3%), so every diamond roll also drops
                    // glowstone.
                    if (number >= 1 - ((double) (level) / 1000)) {
                        Location loc = e.getBlock().getLocation();
                        loc.getWorld().dropItemNaturally(loc, new ItemStack(Material.DIAMOND));
                    }
                    if (number > 1 - ((double) (level) / 100)) {
                        Location loc = e.getBlock().getLocation();
                        loc.getWorld().dropItemNaturally(loc, new ItemStack(Material.GLOWSTONE_DUST));
                    }
                    // At level 5 this needs a draw above 0.5, a 50% chance of a bone.
                    if (Math.random() > 1 - ((double) (level) / 10)) {
                        // The bone uses a fresh draw; at level 10 the threshold is 0, so almost
                        // every break drops a bone.
                        Location loc = e.getBlock().getLocation();
                        loc.getWorld().dropItemNaturally(loc, new ItemStack(Material.BONE));
                    }

                }
                // Stops after the first match so drops are rolled once per break.
                break;
            }
        }
    }

    @Override
    public NamespacedKey getKey() {
        return super.getKey();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public String getName() {
        // This is also the name CustomEnchants.onDisable removes from the by-name map.
        return "Luck";
    }

    @Override
    public int getMaxLevel() {
        return 10;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }

    @Override
    public EnchantmentTarget getItemTarget() {
        return EnchantmentTarget.TOOL;
    }

    @Override
    public boolean isTreasure() {
        return false;
    }

    @Override
    public boolean isCursed() {
        return false;
    }

    @Override
    public boolean conflictsWith(Enchantment enchantment) {
        return false;
    }

    @Override
    public boolean canEnchantItem(ItemStack itemStack) {
        // Accepts any item stack, whatever getItemTarget reports.
        return true;
    }
}
