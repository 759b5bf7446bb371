package me.pelsator.Util;

import org.bukkit.inventory.ItemStack;

/**
 * Holds an ItemStack together with an index and a page number, both fixed when it is built; only
 * the stack can be replaced later, through setStack.
 */
public class InvGUIStorage {

    private final int index, page;
    private ItemStack stack;

    public InvGUIStorage(int index, int page, ItemStack stack) {
        this.index = index;
        this.page = page;
        this.stack = stack;
    }

    public void setStack(ItemStack stack) {
        this.stack = stack;
    }

    public int getIndex() {
        return index;
    }

    public int getPage() {
        return page;
    }

    public ItemStack getStack() {
        return stack;
    }

}
