// Stand-in for Bukkit's InventoryView: the open top inventory over the player's own.
package org.bukkit.inventory;

import org.bukkit.ChatColor;
import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }

    public Inventory getBottomInventory() { return bottom; }

    public HumanEntity getPlayer() { return player; }

    /** The top inventory's title as legacy text. */
    public String getTitle() { return ChatColor.toLegacy(top.title()); }
}
