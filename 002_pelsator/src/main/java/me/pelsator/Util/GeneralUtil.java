package me.pelsator.Util;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Roman numerals for enchantment levels in lore, and handing items to players.
 */
public class GeneralUtil {

    /**
     * NUMERALS[x] is level x + 1, from I to X. CustomEnchants.getLevel reads lore levels with it.
     */
    public static final String[] NUMERALS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /**
     * Writes a positive number in Roman numerals, e.g. 3 gives "III" and 14 gives "XIV".
     */
    public static String integerToRoman(int number) {
        StringBuilder roman = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            while (number >= VALUES[i]) {
                roman.append(SYMBOLS[i]);
                number -= VALUES[i];
            }
        }
        return roman.toString();
    }

    /**
     * Puts the item in the player's inventory; what a full inventory cannot take drops at the
     * location instead of being lost.
     */
    public static void giveOrDrop(Player player, ItemStack item, Location at) {
        player.getInventory().addItem(item).values().forEach(left -> at.getWorld().dropItemNaturally(at, left));
    }
}
