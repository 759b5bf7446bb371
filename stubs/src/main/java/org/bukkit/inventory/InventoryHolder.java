// Stand-in for Bukkit's InventoryHolder: the owner of a custom inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
