package me.pelsator.Util;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Essential class for checking types for diffrent type of tools in certain cases
 */
public class CheckerUtil {

    /**
     * Function used to check if a tool is supposed to be enchantable
     */
    public static boolean checkIsEnchantable(ItemStack item){
        // This is true only for items in the weapon, armor or tool lists. Bows and fishing rods
        // give false.
        return checkForWeapons(item) || checkForArmor(item) || checkForTools(item);
    }
    /**
     * Function used to check if a tool is a shovel of any type
     */
    public static boolean checkForShovel(ItemStack item) {
        return  checkItemForType(item, Material.DIAMOND_SHOVEL) ||
                checkItemForType(item, Material.GOLDEN_SHOVEL) ||
                checkItemForType(item, Material.IRON_SHOVEL) ||
                checkItemForType(item, Material.WOODEN_SHOVEL) ||
                checkItemForType(item, Material.STONE_SHOVEL);
    }
    /**
     * Function used to check if a tool is a hoe of any type
     */
    public static boolean checkForHoe(ItemStack item) {
        return  checkItemForType(item, Material.DIAMOND_HOE) ||
                checkItemForType(item, Material.GOLDEN_HOE) ||
                checkItemForType(item, Material.IRON_HOE) ||
                checkItemForType(item, Material.STONE_HOE) ||
                checkItemForType(item, Material.WOODEN_HOE);
    }

    /**
     * Function used to check if a tool is a axe of any type
     */
    public static boolean checkForAxe(ItemStack item) {
        return  checkItemForType(item, Material.DIAMOND_AXE) ||
                checkItemForType(item, Material.GOLDEN_AXE) ||
                checkItemForType(item, Material.IRON_AXE) ||
                checkItemForType(item, Material.WOODEN_AXE) ||
                checkItemForType(item, Material.STONE_AXE);
    }

    /**
     * Function used to check if a tool is a pickaxe of any type
     */
    public static boolean checkForPickaxe(ItemStack item) {
        return  checkItemForType(item, Material.DIAMOND_PICKAXE) ||
                checkItemForType(item, Material.GOLDEN_PICKAXE) ||
                checkItemForType(item, Material.IRON_PICKAXE) ||
                checkItemForType(item, Material.WOODEN_PICKAXE) ||
                checkItemForType(item, Material.STONE_PICKAXE);
    }

    /**
     * Function used to check if a tool is generally a weapon of any type
     */
    public static boolean checkForWeapons(ItemStack item) {
        // Bows are not in this group, so checkIsEnchantable and getItemType do not cover them.
        // PointsUtil tests for BOW separately.
        return checkForSwords(item) ||
                checkForCrossbow(item) ||
                checkForTrident(item);
    }

    /**
     * Function used to check if a tool is generally a "tool" of any type
     */
    public static boolean checkForTools(ItemStack item){
        // Hoes count as tools alongside pickaxes, shovels and axes.
        return checkForHoe(item) ||
                checkForPickaxe(item) ||
                checkForShovel(item) ||
                checkForAxe(item);
    }

    /**
     * Function used to check if a tool is a trident
     */
    public static boolean checkForTrident(ItemStack item) {
        return checkItemForType(item, Material.TRIDENT);
    }

    /**
     * Function used to check if a tool is a crossbow
     */
    public static boolean checkForCrossbow(ItemStack item) {
        return checkItemForType(item, Material.CROSSBOW);
    }

    /**
     * Function used to check if a tool is a sword of any type
     */
    public static boolean checkForSwords(ItemStack item) {
        return checkItemForType(item, Material.WOODEN_SWORD) ||
                checkItemForType(item, Material.STONE_SWORD) ||
                checkItemForType(item, Material.GOLDEN_SWORD) ||
                checkItemForType(item, Material.DIAMOND_SWORD) ||
                checkItemForType(item, Material.IRON_SWORD);
    }

    /**
     * Function used to check if a tool is a helmet of any type
     */
    public static boolean checkForHelmet(ItemStack item) {
        // The turtle helmet counts as a helmet and therefore as armor.
        return checkItemForType(item, Material.CHAINMAIL_HELMET) ||
                checkItemForType(item, Material.DIAMOND_HELMET) ||
                checkItemForType(item, Material.GOLDEN_HELMET) ||
                checkItemForType(item, Material.IRON_HELMET) ||
                checkItemForType(item, Material.LEATHER_HELMET) ||
                checkItemForType(item, Material.TURTLE_HELMET);
    }

    /**
     * Function used to check if a tool is a chestplate of any type
     */
    public static boolean checkForChestplate(ItemStack item) {
        return checkItemForType(item, Material.CHAINMAIL_CHESTPLATE) ||
                checkItemForType(item, Material.DIAMOND_CHESTPLATE) ||
                checkItemForType(item, Material.GOLDEN_CHESTPLATE) ||
                checkItemForType(item, Material.IRON_CHESTPLATE) ||
                checkItemForType(item, Material.LEATHER_CHESTPLATE);
    }

    /**
     * Function used to check if a tool is a pair of boots of any type
     */
    public static boolean checkForBoots(ItemStack item) {
        return checkItemForType(item, Material.CHAINMAIL_BOOTS) ||
                checkItemForType(item, Material.DIAMOND_BOOTS) ||
                checkItemForType(item, Material.GOLDEN_BOOTS) ||
                checkItemForType(item, Material.IRON_BOOTS) ||
                checkItemForType(item, Material.LEATHER_BOOTS);
    }

    /**
     * Function used to check if a tool is a pair of leggings of any type
     */
    public static boolean checkForLeggins(ItemStack item) {
        return checkItemForType(item, Material.CHAINMAIL_LEGGINGS) ||
                checkItemForType(item, Material.DIAMOND_LEGGINGS) ||
                checkItemForType(item, Material.GOLDEN_LEGGINGS) ||
                checkItemForType(item, Material.IRON_LEGGINGS) ||
                checkItemForType(item, Material.LEATHER_LEGGINGS);
    }

    /**
     * Function used to check if a tool is generally an armor piece
     */
    public static boolean checkForArmor(ItemStack item) {
        return checkForBoots(item) ||
                checkForChestplate(item) ||
                checkForHelmet(item) ||
                checkForLeggins(item);
    }

    /**
     * Function used to check if a tool is generally of a specific type
     * @param item the itemstack to check
     * @param type the type of tool to check for
     */
    private static boolean checkItemForType(ItemStack item, Material type) {
        // The item must be non-null, since every check here ends in a getType call on it.
        return item.getType().equals(type);
    }

    /**
     * Function used to get the common type of a tool
     */
    public static String getItemType(ItemStack item){
        // Armor is tested first, then weapons, then tools. An item in none of the groups gives
        // null, so callers must handle a null result.
        if (checkForArmor(item)) return "Armor";
        else if (checkForWeapons(item)) return "Weapon";
        else if (checkForTools(item)) return "Tool";
        return null;
    }

}
