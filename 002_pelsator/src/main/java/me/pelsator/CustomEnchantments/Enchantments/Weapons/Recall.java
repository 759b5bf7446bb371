/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package me.pelsator.CustomEnchantments.Enchantments.Weapons;

public class Recall {
}
