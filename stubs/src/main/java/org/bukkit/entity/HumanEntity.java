// Stand-in for Bukkit's HumanEntity: an entity with a player inventory and an open inventory view.
// Opening or closing a view tells the plugins (InventoryCloseEvent) that the previous one closed; a closed
// enchanting table then gives its items back, as the server does.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private InventoryView view;

    public HumanEntity(String name, Location location) {
        // As on a server in offline mode, the id follows from the name, so it is the same after a restart.
        super(EntityType.PLAYER, location, java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        this.name = name;
        view = ownView();
    }

    private InventoryView ownView() {
        return new InventoryView(new Inventory(null, 5, net.kyori.adventure.text.Component.text("Crafting"), InventoryType.CRAFTING), inventory, this);
    }

    @Override
    public String getName() { return name; }

    public PlayerInventory getInventory() { return inventory; }

    public InventoryView getOpenInventory() { return view; }

    public InventoryView openInventory(Inventory top) {
        closeView();
        view = new InventoryView(top, inventory, this);
        return view;
    }

    public void closeInventory() {
        closeView();
        view = ownView();
    }

    private void closeView() {
        if (view.getTopInventory().getType() != InventoryType.CRAFTING) {
            InventoryView closing = view;
            view = ownView();
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closing));
            if (closing.getTopInventory().getType() == InventoryType.ENCHANTING) {
                for (ItemStack item : closing.getTopInventory().getContents()) if (item != null) inventory.addItem(item);
                closing.getTopInventory().clear();
            }
        }
    }
}
