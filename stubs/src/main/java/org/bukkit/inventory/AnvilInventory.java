// Stand-in for Bukkit's AnvilInventory: two inputs and a result, with a repair cost.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;

public class AnvilInventory extends Inventory {
    private int repairCost;

    public AnvilInventory() { super(null, 3, Component.text("Repair & Name"), InventoryType.ANVIL); }

    public int getRepairCost() { return repairCost; }

    public void setRepairCost(int repairCost) { this.repairCost = repairCost; }

    public int getMaximumRepairCost() { return 40; }
}
