// Stand-in for Bukkit's PlayerInventory: 36 storage slots (0-8 the hotbar), then boots (36), leggings (37),
// chestplate (38) and helmet (39), and the off hand (40).
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private final int heldItemSlot = 0;

    public PlayerInventory(HumanEntity owner) { super(null, 41, Component.text("Inventory"), InventoryType.PLAYER); }

    @Override
    protected int storageSize() { return 36; }

    public int getHeldItemSlot() { return heldItemSlot; }

    /** The held stack itself, or a new air stack when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack held = getItem(heldItemSlot);
        return held == null ? new ItemStack(Material.AIR) : held;
    }

    public void setItemInMainHand(ItemStack item) { setItem(heldItemSlot, item); }

    public ItemStack[] getArmorContents() { return new ItemStack[]{slots[36], slots[37], slots[38], slots[39]}; }

    public ItemStack getBoots() { return slots[36]; }

    public ItemStack getHelmet() { return slots[39]; }
}
