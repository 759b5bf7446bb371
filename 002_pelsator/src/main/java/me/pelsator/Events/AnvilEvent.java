/*
 * Carries this plugin's custom enchantments onto an anvil's result when the left item is a
 * recognized tool with lore. Each matching enchantment on the left item is added to the result at
 * the level CustomEnchants reports. The repair cost is then forced just under the anvil's limit.
 */
package me.pelsator.Events;

import me.pelsator.API.Util.ConfigurationUtil.ValueUtil;
import me.pelsator.API.Util.GeneralUtil.Tools;
import me.pelsator.CustomEnchantments.CustomEnchants;
import me.pelsator.PointsCore;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

public class AnvilEvent implements Listener {

    PointsCore pointsCore = (PointsCore) Bukkit.getServer().getPluginManager().getPlugin("PointsCore");
    private ValueUtil valueUtil;

    public AnvilEvent(ValueUtil valueUtil){
        this.valueUtil = valueUtil;
    }
    @EventHandler(priority = EventPriority.LOW)
    public void playerUseAnvil(PrepareAnvilEvent event){
        if(event.getView().getPlayer() == null) return;
        if(!(event.getView().getPlayer() instanceof Player)) return;
        if(event.getInventory() == null) return;
        AnvilInventory inventory = event.getInventory();
        // Slot 0 is the anvil's left input. Only its enchantments are copied, and the right input
        // is never read.
        ItemStack relevantItem = inventory.getItem(0);
        if(relevantItem == null) return;
        if(relevantItem.getType().equals(Material.AIR)) return;
        // Items that ValueUtil maps to no tool type are left to vanilla handling.
        if(valueUtil.getToolType(relevantItem.getType()) == Tools.NONE) return;
        if(!relevantItem.hasItemMeta()) return;
        //item has to have lore in order to be enchantable
        if(!(relevantItem.getItemMeta().getLore() == null || relevantItem.getItemMeta().getLore().isEmpty())){
            ItemStack result = event.getResult();
            if(result == null) return;

            // Each registered custom enchantment that is also on the left item, matched by key, is
            // put on the result again at the CustomEnchants level. A level of 0 is skipped, so the
            // result keeps whatever the vanilla result had.
            for(Enchantment enchantment : CustomEnchants.getRegisteredEnchantments()) {
                for (Enchantment itemEnchantment : relevantItem.getItemMeta().getEnchants().keySet()) {
                    if (enchantment.getKey().equals(itemEnchantment.getKey())) {
                        if (CustomEnchants.getLevel(relevantItem, enchantment.getName()) != 0) {
                            // addUnsafeEnchantment allows levels above the vanilla maximum and
                            // items the enchantment does not normally fit.
                            result.addUnsafeEnchantment(enchantment, CustomEnchants.getLevel(relevantItem, enchantment.getName()));
                        }
                    }
                }
            }
            event.setResult(result);
            // The cost is always set to one below the inventory's maximum, whatever is being
            // combined; at the maximum itself the anvil refuses as too expensive.
            inventory.setRepairCost(inventory.getMaximumRepairCost() - 1);
        }
    }
}
