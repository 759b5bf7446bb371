/*
 * Replaces an enchanting-table result with one that may also raise this plugin's custom
 * enchantments. Each custom enchantment listed under the tool type's MultiplierToLevel section
 * gets a random roll. The winners, up to MaxEnchantsFromTable, are each raised one level through
 * handleAll and processAddEnchant, which also rewrite the lore. The vanilla event is then
 * cancelled, its chosen enchantments are added by hand, and the finished item is given to the
 * player.
 */
package me.pelsator.Events;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.pelsator.API.Util.ConfigurationUtil.ValueUtil;
import me.pelsator.CustomEnchantments.CustomEnchants;
import me.pelsator.UpgradeableTools;
import me.pelsator.Util.CheckerUtil;
import me.pelsator.Util.GeneralUtil;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EnchantEvent implements Listener {

    private final ValueUtil valueUtil;

    public EnchantEvent(ValueUtil valueUtil)
    {
        // Construction fails with a NullPointerException unless PointsCore is enabled, so this
        // listener can only be built after that plugin is enabled.
        if (!Bukkit.getServer().getPluginManager().isPluginEnabled("PointsCore"))
        {
            throw new NullPointerException();
        }
        this.valueUtil = valueUtil;
    }

    @EventHandler
    public void itemEnchantEvent(EnchantItemEvent event)
    {
        if(event.getEnchanter() == null) return;
        Player player = event.getEnchanter();
        if (!player.hasPermission("upgradeabletools.enchantcustom") && !player.hasPermission("upgradeabletools.*"))
        {
            return;
        }
        List<Enchantment> enchantmentList = new ArrayList<>();

        if(UpgradeableTools.PLUGIN.getConfig().getConfigurationSection("MultiplierToLevel") == null) return;
        for (String path : UpgradeableTools.PLUGIN.getConfig().getConfigurationSection("MultiplierToLevel").getKeys(false)) {
            //skip sections that don't match the tool type
            if (!path.equalsIgnoreCase(valueUtil.getToolType(event.getItem().getType()).toString())) {

                continue;
            }
            if(UpgradeableTools.PLUGIN.getConfig().getConfigurationSection("MultiplierToLevel." + WordUtils.capitalize(path)) == null) continue;
            for(Enchantment enchantment : CustomEnchants.getRegisteredEnchantments())
            {
                for(String enchantKey : UpgradeableTools.PLUGIN.getConfig().getConfigurationSection("MultiplierToLevel." + WordUtils.capitalize(path)).getKeys(false)){
                    // The config key is compared case-insensitively with the key's value, with
                    // underscores removed.
                    String enchName = enchantment.getKey().getKey().replaceAll("_", "");
                    // The roll is an integer from 0 to 9999 and wins when it is at most
                    // PercentageEnch. A value of 2500 wins on 2501 of 10000 rolls, and the default
                    // of 0 still wins on one roll in 10000.
                    double random = new Random().nextInt(10000);
                    if (!enchName.equalsIgnoreCase(enchantKey)) {
                        continue;
                    }
                    Double configVal = UpgradeableTools.PLUGIN.getConfig().getDouble("MultiplierToLevel." + path + "." + enchantKey + ".PercentageEnch", 0);
                    if (random <= configVal) {
                        // A missing MaxEnchantsFromTable reads as 0, so in that case no
                        // enchantment is added.
                        if (enchantmentList.size() >= UpgradeableTools.PLUGIN.getConfig().getInt("MaxEnchantsFromTable", 0)) {
                            continue;
                        }
                        enchantmentList.add(enchantment);
                    }
                }
            }

            // givePlayer starts as the same object as the table item. handleAll changes it in
            // place.
            ItemStack givePlayer = event.getItem();
            for(Enchantment ench : enchantmentList)
            {
                // The level is always read from the original table item. A null result (no permission,
                // or the maximum reached) leaves the item as it is.
                ItemStack upgraded = handleAll(player, givePlayer, CustomEnchants.getLevel(event.getItem(), ench.getName()), path + "." + ench.getName().replaceAll(" ", "").replaceAll("-", ""), ench);
                if(upgraded != null) givePlayer = upgraded;
            }
            //each custom enchantment adds one level to the cost
            event.setExpLevelCost(event.getExpLevelCost() + enchantmentList.size());
            // Cancelling stops vanilla from applying its own result, so its enchantments are added
            // below instead.
            event.setCancelled(true);

            for(Enchantment enchant : event.getEnchantsToAdd().keySet())
            {
                // Unlike addUnsafeEnchantment, addEnchantment rejects an enchantment that does not
                // fit the item or is above its normal maximum.
                givePlayer.addEnchantment(enchant, event.getEnchantsToAdd().get(enchant));
            }

            // The table's slot still holds the item, and closing the table would give it back a
            // second time, so it is cleared; what a full inventory cannot take drops at the feet.
            GeneralUtil.giveOrDrop(player, givePlayer, player.getLocation());
            event.getInventory().setItem(0, null);
            player.closeInventory();
            player.sendMessage(ChatColor.GREEN + "Item enchanted successfully.");
        }
    }

    private ItemStack handleAll(Player player, ItemStack tool, int level, String path, Enchantment enchantment) {
        // The lore name comes from the config's name entry. If that is missing, it falls back to
        // the key with underscores turned into spaces and each word capitalized.
        String name = UpgradeableTools.PLUGIN.getConfig().getString("MultiplierToLevel."+path+".name", WordUtils.capitalize(enchantment.getKey().getKey().replaceAll("_", " ")));
        // A level of 0 or less from the caller is looked up again on the tool itself. If that name
        // lookup throws ArrayIndexOutOfBoundsException, the item's own enchantment level is used
        // instead.
        if(level <= 0){
            try {
                level = CustomEnchants.getLevel(tool, WordUtils.capitalize(enchantment.getKey().getKey().replaceAll("_", " ")));
            } catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
                level = tool.getItemMeta().getEnchantLevel(enchantment);
            }
        }
        if(level <= 0) level = 0;
        if(!CheckerUtil.checkEnchantmentPermission(player, enchantment, level)){
            return null;
        }
        ArrayList<String> lore = (ArrayList<String>)tool.getItemMeta().getLore();
        ArrayList<String> oldLore = new ArrayList<>();
        if(lore == null) lore = new ArrayList<>();
        for(String line : lore){
            // Each current lore line containing the name is remembered, so processAddEnchant can
            // drop it after writing the new line.
            if(line.contains(name)){
                oldLore.add(line);
            }
        }
        // A missing MaximumLevel reads as 0, which blocks every upgrade. With MaximumLevel 3,
        // level 2 becomes 3, but level 3 returns null.
        int maxLevel = UpgradeableTools.PLUGIN.getConfig().getInt("MultiplierToLevel."+path+".MaximumLevel");
        if(level >= maxLevel) return null;
        return processAddEnchant(enchantment, tool, level, lore, oldLore, name);
    }

    private ItemStack processAddEnchant(Enchantment enchantment, ItemStack tool, int level, ArrayList<String> lore, ArrayList<String> oldLore, String enchName) {
        if (tool.containsEnchantment(enchantment)) {
            tool.removeEnchantment(enchantment);
        }
        // The stored level is one above the current one, and the unsafe add lets it go past the
        // vanilla maximum.
        level += 1;
        tool.addUnsafeEnchantment(enchantment, level);
        //lore add
        if(lore.isEmpty()){
            lore.add(ChatColor.GRAY + enchName + " " + GeneralUtil.integerToRoman(level));
        } else {
            // contains compares whole lines, so this branch runs only if some line equals the bare
            // name. Otherwise the new line goes to the top.
            if(lore.contains(enchName)) {
                for (String line : lore) {
                    if (line.contains(enchName)) {
                        lore.remove(line);
                        lore.add(0, ChatColor.GRAY + enchName + " " + GeneralUtil.integerToRoman(level));
                        break;
                    }
                }
            }
            else {
                lore.add(0, ChatColor.GRAY + enchName + " " + GeneralUtil.integerToRoman(level));
            }
        }
        //trim old lore
        ItemMeta im = tool.getItemMeta();
        for(String oldLine : oldLore){
            lore.remove(oldLine);
        }
        boolean isCustomEnchantment = false;
        for(Enchantment ench : CustomEnchants.getRegisteredEnchantments())
        {
            if(enchantment.getKey().equals(ench.getKey()))
                isCustomEnchantment = true;
        }
        // Lore is written back only for registered custom enchantments, but the level change
        // applies either way.
        if(isCustomEnchantment)
            im.setLore(lore);
        // im was read after the enchantment change, so writing it back keeps the new level along
        // with the lore.
        tool.setItemMeta(im);
        return tool;
    }
}
