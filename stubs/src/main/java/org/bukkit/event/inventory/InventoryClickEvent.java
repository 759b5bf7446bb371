// Stand-in for Bukkit's InventoryClickEvent: a player clicked a slot of the top or bottom inventory of a view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Has no click type, action, raw slot or cursor, unlike Bukkit's event.
 */
public class InventoryClickEvent extends CancellableEvent {
    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;

    public InventoryClickEvent(InventoryView view, Inventory clicked, int slot) {
        this.view = view;
        this.clicked = clicked;
        this.slot = slot;
    }

    public InventoryView getView() { return view; }

    public Inventory getInventory() { return view.getTopInventory(); }

    public Inventory getClickedInventory() { return clicked; }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }

    public int getSlot() { return slot; }

    public ItemStack getCurrentItem() { return clicked == null ? null : clicked.getItem(slot); }
}
