/*
 * Pairs one player with a list of item stacks; the player is fixed when the object is built, while
 * the list can be replaced whole through setItems.
 */
package me.pelsator.Util;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The items SoulBound keeps back from one player's death until the respawn.
 */
public class PlayerItems {

    private final Player player;
    private ArrayList<ItemStack> items;

    public PlayerItems(Player player, ArrayList<ItemStack> items) {
        this.player = player;
        this.items = items;
    }

    public Player getPlayer() {
        return player;
    }

    public ArrayList<ItemStack> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemStack> items) {
        this.items = items;
    }
}
