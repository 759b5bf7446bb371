/*
 * Declares an empty class in the armor enchantments package, with no members.
 */
package me.pelsator.CustomEnchantments.Enchantments.Armor;

public class Health {
}
