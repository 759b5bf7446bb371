/*
 * Strips every enchantment, and every lore line naming a plugin enchantment, from a tool clicked
 * in a grindstone. It then puts the stripped tool in the grindstone's output slot.
 */
package me.pelsator.Events;

import java.util.ArrayList;

import me.pelsator.API.Util.ConfigurationUtil.ValueUtil;
import me.pelsator.API.Util.GeneralUtil.Tools;
import me.pelsator.UpgradeableTools;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DisenchantEvent implements Listener {

    private ValueUtil valueUtil;

    public DisenchantEvent(ValueUtil valueUtil){
        this.valueUtil = valueUtil;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void disenchantEvent(InventoryClickEvent event){
        if(event.getClickedInventory() == null) return;
        if(!event.getClickedInventory().getType().equals(InventoryType.GRINDSTONE)) return;
        // The clicked slot may be any grindstone slot, input or output, and the same stripping
        // runs on whichever tool it holds.
        ItemStack item = event.getCurrentItem();
        if(item == null) return;
        // Non-tools are left to vanilla grindstone handling.
        if(valueUtil.getToolType(item.getType()) == Tools.NONE) return;
        ItemMeta meta = item.getItemMeta();
        for(Enchantment ench : meta.getEnchants().keySet()){
            meta.removeEnchant(ench);
        }
        ArrayList<String> lore = new ArrayList<>();
        // A tool without lore (as vanilla enchanting leaves it) has no lines to strip.
        if (meta.getLore() != null)
        for (String line : item.getItemMeta().getLore())
        {
            boolean enchantmentLine = false;
            // A line is dropped if it contains any enchantment name anywhere, so other lines that
            // mention such a name are dropped too.
            for(String enchName : UpgradeableTools.getEnchantmentNames()){
                if(line.contains(enchName)) {
                    enchantmentLine = true;
                    break;
                }
            }
            if(!enchantmentLine) lore.add(line);
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        // Slot 2 is the grindstone's result slot. The click event itself is not cancelled.
        event.getClickedInventory().setItem(2, item);

    }

}
