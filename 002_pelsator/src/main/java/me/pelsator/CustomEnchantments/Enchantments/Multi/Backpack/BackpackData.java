/*
 * Keeps backpack pages as item-stack arrays, rebuilding each as a 54-slot inventory titled with
 * its page number, which getPage parses back so an edited inventory can be saved to its page.
 */
package me.pelsator.CustomEnchantments.Enchantments.Multi.Backpack;

import java.io.Serializable;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class BackpackData implements Serializable{
    ArrayList<ItemStack[]> inventories = new ArrayList<>();

    public Inventory getInventory(int page)
    {
        // A page that has not been stored yet gives null.
        if(inventories.size()<=page)return null;
        Inventory inv = Bukkit.createInventory(null,54,"Backpack p. "+page);
        inv.setContents(inventories.get(page));
        return inv;
    }
    public void setInventory(int page,Inventory inventory) {
        // Unknown pages are appended, so saving page 5 over two stored pages makes it page 2.
        if(inventories.size()>page)
        {
            inventories.set(page,inventory.getContents());
            return;
        }
        inventories.add(inventory.getContents());
    }
    public int getPage(String title) {
        if(title.contains("Backpack p. ")) {
            // Leftover text that is not a number makes parseInt throw.
            return Integer.parseInt(title.replace("Backpack p. ", ""));
        }
        return -1;
    }
}
