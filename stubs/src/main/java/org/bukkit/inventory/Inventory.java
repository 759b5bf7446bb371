// Stand-in for Bukkit's Inventory: numbered slots with a holder, a type and a title. setItem and addItem
// store copies; getItem hands back the stored stack itself, so changes to it show in the inventory.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    private final Component title;
    protected final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size, Component title) { this(holder, size, title, InventoryType.CHEST); }

    public Inventory(InventoryHolder holder, int size, Component title, InventoryType type) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }

    public InventoryHolder getHolder(boolean useSnapshot) { return holder; }

    public InventoryType getType() { return type; }

    public Component title() { return title; }

    public int getSize() { return slots.length; }

    /** The slots that addItem, removeItem, contains and firstEmpty use. */
    protected int storageSize() { return slots.length; }

    public ItemStack getItem(int slot) { return slots[slot]; }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public ItemStack[] getContents() { return slots.clone(); }

    public void setContents(ItemStack[] items) {
        for (int i = 0; i < slots.length; i++) setItem(i, i < items.length ? items[i] : null);
    }

    public void clear() { setContents(new ItemStack[0]); }

    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) if (slots[i] == null) return i;
        return -1;
    }

    public boolean contains(Material type) {
        for (int i = 0; i < storageSize(); i++) if (slots[i] != null && slots[i].getType() == type) return true;
        return false;
    }

    /** Tops up similar stacks first, then fills empty slots; what does not fit comes back by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            if (items[n] == null || items[n].isEmpty()) continue;
            ItemStack item = items[n].clone();
            for (int i = 0; i < storageSize() && item.getAmount() > 0; i++) {
                if (slots[i] != null && slots[i].isSimilar(item)) {
                    int moved = Math.min(item.getAmount(), item.getMaxStackSize() - slots[i].getAmount());
                    if (moved > 0) {
                        slots[i].setAmount(slots[i].getAmount() + moved);
                        item.setAmount(item.getAmount() - moved);
                    }
                }
            }
            while (item.getAmount() > 0 && firstEmpty() != -1) {
                ItemStack part = item.clone();
                part.setAmount(Math.min(item.getAmount(), item.getMaxStackSize()));
                slots[firstEmpty()] = part;
                item.setAmount(item.getAmount() - part.getAmount());
            }
            if (item.getAmount() > 0) left.put(n, item);
        }
        return left;
    }

    /** Takes away as many similar items as each argument's amount (a slot taken whole is emptied, its stack left as it was); what could not be taken comes back. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int wanted = items[n].getAmount();
            for (int i = 0; i < storageSize() && wanted > 0; i++) {
                if (slots[i] != null && slots[i].isSimilar(items[n])) {
                    int taken = Math.min(wanted, slots[i].getAmount());
                    if (taken == slots[i].getAmount()) slots[i] = null;
                    else slots[i].setAmount(slots[i].getAmount() - taken);
                    wanted -= taken;
                }
            }
            if (wanted > 0) {
                ItemStack rest = items[n].clone();
                rest.setAmount(wanted);
                left.put(n, rest);
            }
        }
        return left;
    }

    /** Empties every slot that holds exactly this stack. */
    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) if (item.equals(slots[i])) slots[i] = null;
    }
}
