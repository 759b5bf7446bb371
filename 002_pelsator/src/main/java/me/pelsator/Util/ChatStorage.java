/*
 * Pairs a ChatActions value with an ItemStack in one mutable holder; both fields come from the
 * constructor, can be replaced later through their setters, and are never checked for null.
 */
package me.pelsator.Util;

import org.bukkit.inventory.ItemStack;

public class ChatStorage {

    private ChatActions actions;
    private ItemStack stack;

    public ChatStorage(ChatActions actions, ItemStack item) {
        this.actions = actions;
        this.stack = item;
    }

    public ChatActions getActions() {
        return actions;
    }

    public void setActions(ChatActions actions) {
        this.actions = actions;
    }

    public void setStack(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }

}
