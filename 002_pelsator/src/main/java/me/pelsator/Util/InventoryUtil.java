/*
 * Builds item icons for an enchantment-upgrade menu and keeps them, with a page and slot index, in
 * InvGUIStorage entries keyed by enchantment; getContents returns one page's entries and reset
 * empties the store between builds. Each icon's name shows the tool's current level against a
 * configured maximum, and its lore shows the next level's price. Both come from MultiplierToLevel
 * paths made of a type and a name, with MaximumLevel, Start and Multiplier keys. A fixed set of
 * names uses the Common section in place of the tool type. The custom flag picks between two
 * helpers: one reads the tool's level directly, the other reads the tool meta's enchantment map.
 */
package me.pelsator.Util;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.UpgradeableTools;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import static net.kyori.adventure.text.minimessage.MiniMessage.miniMessage;

import org.apache.commons.text.WordUtils;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryUtil
{
    /**
     * There is one entry per enchantment, so adding the same enchantment again replaces its
     * earlier page, index and icon. HashMap order is unspecified, so the index inside each entry
     * is what places it.
     */
    private final HashMap<Enchantment, InvGUIStorage> itemList = new HashMap<>();

    public InventoryUtil()
    {

    }

    public void addEnchantment(AbstractCustomEnchantment enchant, ItemStack tool, Material type, String toolType, String enchantmentName, int page, int index, boolean custom)
    {
        // Custom enchantments are looked up in Paper's enchantment registry under the utools
        // namespace. If the key is not registered, nothing is stored.
        Enchantment yourEnchantment = RegistryAccess.registryAccess()
                .getRegistry(RegistryKey.ENCHANTMENT)
                .get(Key.key("utools:" + enchant.getKey()));

        if (yourEnchantment == null) return;

        addEnchantment(yourEnchantment, tool, type, toolType, enchantmentName, page, index, custom);
    }

    public void addEnchantment(Enchantment enchantment, ItemStack tool, Material type, String toolType, String enchantmentName, int page, int index, boolean custom)
    {
        ItemStack stack = new ItemStack(type);

        if(custom)
            stack = handleCustomEnchantSection(stack, tool, enchantment, toolType);
        else
            addEnchantment(tool, toolType, enchantmentName.replaceAll(" ", "").replaceAll("-", ""), enchantment, enchantmentName, stack);

        // In the custom route the stored icon is null when the config entry is not enabled,
        // because handleCustomEnchantSection returns null then.
        itemList.put(enchantment, new InvGUIStorage(index, page, stack));
    }

    public void addCustomStack(AbstractCustomEnchantment customEnchant, ItemStack tool, ItemStack item, String toolType, String enchantmentName, int page, int index, boolean custom)
    {
        Enchantment yourEnchantment = RegistryAccess.registryAccess()
                .getRegistry(RegistryKey.ENCHANTMENT)
                .get(Key.key("utools:" + customEnchant.getKey()));

        // As in addEnchantment, an unregistered key adds nothing.
        if (yourEnchantment == null) return;

        addCustomStack(yourEnchantment, tool, item, toolType, enchantmentName, page, index, custom);
    }

    public void addCustomStack(Enchantment enchantment, ItemStack tool, ItemStack item, String toolType, String enchantmentName, int page, int index, boolean custom)
    {
        // The caller's stack serves as the icon and its meta is rewritten in place, unlike the
        // overload above, which starts from a new stack.
        ItemStack stack = item;

        if(custom)
            stack = handleCustomEnchantSection(stack, tool, enchantment, toolType);
        else
            addEnchantment(tool, toolType, enchantmentName.replaceAll(" ", "").replaceAll("-", ""), enchantment, enchantmentName, stack);

        itemList.put(enchantment, new InvGUIStorage(index, page, stack));
    }

    //get all items from the list and return them, used for preparing the inventory
    public List<InvGUIStorage> getContents(int page)
    {
        List<InvGUIStorage> list = new ArrayList<>();

        for(Enchantment enchantment : itemList.keySet()) {
            if(itemList.get(enchantment).getPage() != page)
                continue;

            list.add(itemList.get(enchantment));
        }

        return list;
    }

    public void reset() {
        itemList.clear();
    }


    //handles the custom enchant section of the menu
    private ItemStack handleCustomEnchantSection(ItemStack item, ItemStack tool, Enchantment enchantment, String type)
    {
        // getEnchantmentLevel gives 0 when the tool lacks the enchantment, which addCustomEnchant
        // then prices as a first level.
        int level = tool.getEnchantmentLevel(enchantment);
        String pathName = WordUtils.capitalizeFully(
                        enchantment.getKey().getKey().replaceAll("_", " "))
                .replaceAll(" ", "");//converts silk_touch to SilkTouch

        // Names in the Common set, such as silktouch, are read from the Common section whichever
        // tool type was passed in.
        if(checkPath(pathName.toLowerCase()))
            type = "Common";

        // Without a configured name, the key is title-cased with spaces, so silk_touch shows as
        // Silk Touch.
        String name = UpgradeableTools.PLUGIN.getConfig().getString("MultiplierToLevel." + type + "." + pathName + ".name",
                WordUtils.capitalizeFully(enchantment.getKey().getKey().replaceAll("_", " ")));

        // addCustomEnchant writes the name and lore into item's meta directly, so its return value
        // is not needed.
        addCustomEnchant(type, item, enchantment, level, name);

        // getBoolean yields false for a missing enabled key, so an entry must be switched on in
        // config or this method returns null.
        if(UpgradeableTools.PLUGIN.getConfig().getBoolean("MultiplierToLevel." + type + "." + pathName + ".enabled"))
            return item;
        else
            return null;
    }

    //Add custom enchantemnts to the item and add lore to it.
    @SuppressWarnings({"removal", "deprecation"})
    private ItemStack addCustomEnchant(String toolType, ItemStack item, Enchantment enchantment, int enchantmentLevel, String enchName)
    {
        ItemMeta itemMeta = item.getItemMeta();
        ArrayList<Component> lores = new ArrayList<>();

        String pathName = WordUtils.capitalizeFully(
                        enchantment.getKey().getKey().replaceAll("_", " "))
                .replaceAll(" ", "");//converts silk_touch to SilkTouch

//>-------------------------------------------------------------------------------------------------------------------------<
        int maxEnchantmentLevel = UpgradeableTools.PLUGIN.getConfig().getInt("MultiplierToLevel." + toolType + "."  + pathName + ".MaximumLevel");
        // The first lore line is the name with the maximum level. It reaches the item only in the
        // branches below that call lore.
        lores.add(miniMessage().deserialize( "<gray>" + enchName + " " + maxEnchantmentLevel));
//>-------------------------------------------------------------------------------------------------------------------------<

//>-------------------------------------------------------------------------------------------------------------------------<
        //get multiplier and its values

        double enchantmentStart = UpgradeableTools.PLUGIN.getConfig().getDouble("MultiplierToLevel." + toolType + "." + pathName + ".Start");
        double enchantmentMultiplier = UpgradeableTools.PLUGIN.getConfig().getDouble("MultiplierToLevel." + toolType + "." +  pathName + ".Multiplier");

//>-------------------------------------------------------------------------------------------------------------------------<

        try
        {
            // A level of 0 throws straight into the catch block, which handles the unenchanted
            // case. A level equal to the maximum shows a green full counter and sets no lore.
            if(enchantmentLevel > 0)
            {
//>-------------------------------------------------------------------------------------------------------------------------<
                if(enchantmentLevel == maxEnchantmentLevel)//max level reached.
                    itemMeta.displayName(miniMessage().deserialize("<blue>" + enchName + " --- <green>" + maxEnchantmentLevel + "/" + maxEnchantmentLevel));
//>-------------------------------------------------------------------------------------------------------------------------<
                else {//below max level
                    // Cost scales with the current level: level 2 with Multiplier 1.5 and Start
                    // 100 costs 2 * 1.5 * 100 = 300.
                    double cost = enchantmentLevel * enchantmentMultiplier * enchantmentStart;

                    lores.add(miniMessage().deserialize("<blue> Cost: "));
                    lores.add(miniMessage().deserialize("<yellow>" + cost));

                    itemMeta.lore(lores);

                    itemMeta.displayName(miniMessage().deserialize("<blue>" + enchName + " --- <dark_aqua>" + enchantmentLevel + "/" + maxEnchantmentLevel));
                }
//>-------------------------------------------------------------------------------------------------------------------------<

            }
            else
                throw new Exception();//set it to 1-level price
        }
//>-------------------------------------------------------------------------------------------------------------------------<
        catch(Exception e)//item doesn't have enchantment or upgraded to that level
        {
            // For a tool without the enchantment, the price is Start alone and the counter reads 0
            // of the maximum.
            lores.add(miniMessage().deserialize("<blue>Cost: "));
            lores.add(miniMessage().deserialize("<yellow>" + enchantmentStart));

            itemMeta.lore(lores);

            itemMeta.displayName(miniMessage().deserialize("<blue>" + enchName + " --- <dark_aqua>0/" + maxEnchantmentLevel));
        }
//>-------------------------------------------------------------------------------------------------------------------<

        item.setItemMeta(itemMeta);

        lores.clear();

        return item;
    }

    @SuppressWarnings("removal")
    private ItemStack addEnchantment(ItemStack tool, String toolString, String enchPath, Enchantment enchantment, String displayName, ItemStack item)
    {
        ArrayList<Component> lores = new ArrayList<>();
        // getEnchants lists the tool's current enchantments and levels, and only this map decides
        // which pricing branch applies.
        Map<Enchantment, Integer> enchants = tool.getItemMeta().getEnchants();
        ItemMeta itemMeta = item.getItemMeta();

//>-------------------------------------------------------------------------------------------------------------------------<
        String path;
        // checkPath lower-cases its input, so SilkTouch selects the Common section just as
        // silktouch would.
        if(checkPath(enchPath))//if common
            path = "Common.";
        else
            path = toolString + ".";

        // For toolString Sword and enchPath Sharpness, the base path is
        // MultiplierToLevel.Sword.Sharpness. A Common name such as Efficiency gives
        // MultiplierToLevel.Common.Efficiency.
        path = "MultiplierToLevel." + path + enchPath;

        // Missing keys read as 0, so an unconfigured enchantment shows a maximum of 0 and a price
        // of 0.
        int maxLevel = UpgradeableTools.PLUGIN.getConfig().getInt(path + ".MaximumLevel");
        double start = UpgradeableTools.PLUGIN.getConfig().getDouble(path + ".Start");
        double multiplier = UpgradeableTools.PLUGIN.getConfig().getDouble(path + ".Multiplier");

        // The icon gets the enchantment at the configured maximum level. The true argument lets
        // that level go beyond the enchantment's usual limit.
        itemMeta.addEnchant(enchantment, maxLevel, true);//sets the enchantment level to the item
//>-------------------------------------------------------------------------------------------------------------------<

        if(enchants.containsKey(enchantment))//enchantment currently on the tool
        {
            if(enchants.get(enchantment) == maxLevel)
            {
                itemMeta.displayName(miniMessage().deserialize("<blue>" + displayName + " --- <green>" + maxLevel + "/" + maxLevel));
            }
            else//the tool is above 1 currently, but still below max
            {
                // Level 3 with Multiplier 2 and Start 50 costs 3 * 2 * 50 = 300.
                double cost = enchants.get(enchantment) * multiplier * start;

                    lores.add(miniMessage().deserialize("<blue>Cost: "));
                    lores.add(miniMessage().deserialize("<yellow>" + cost));
                    itemMeta.lore(lores);

                itemMeta.displayName(miniMessage().deserialize("<blue>" + displayName + " --- <dark_aqua>" + enchants.get(enchantment) + "/" + maxLevel));
            }
        }
        else//the tool doesn't have the enchant, level 1 cost otherwise
        {
            lores.add(miniMessage().deserialize("<blue>Cost: "));
            lores.add(miniMessage().deserialize("<yellow>" + start));

            itemMeta.lore(lores);

            itemMeta.displayName(miniMessage().deserialize("<blue>" + displayName + " --- <dark_aqua>0/" + maxLevel));
        }

        item.setItemMeta(itemMeta);

        lores.clear();

        return item;
    }

    //enchantments configured under the Common section
    private boolean checkPath(String path)
    {
//>-------------------------------------------------------------------------------------------------------------------<
        return switch (path.toLowerCase())
        {
            // Only exact lower-case names without spaces or underscores match, so silktouch
            // matches but silk_touch does not.
            case "unbreaking", "efficiency",
                    "mending", "fortune", "silktouch",
                    "soulbound", "mendwalker", "magnetic",
                    "autoequip", "backpack",
                    "poisonshot"
                    -> true;

            default -> false;
        };
//>-------------------------------------------------------------------------------------------------------------------<
    }
}
