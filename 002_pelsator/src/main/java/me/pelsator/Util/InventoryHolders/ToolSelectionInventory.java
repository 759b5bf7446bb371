package me.pelsator.Util.InventoryHolders;

import java.util.HashMap;

import me.pelsator.UpgradeableTools;
import me.pelsator.Util.InventoryUtil;
import me.pelsator.Util.PointsUtil;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * Inventory holder for the 45-slot tool selection menu that /ut opens. Every slot but 13 holds a
 * pane, so the tool added by the command lands in slot 13. Continue sits at 30 and Cancel at 32.
 */
public class ToolSelectionInventory implements InventoryHolder {
    private final Inventory inventory;

    public ToolSelectionInventory(UpgradeableTools plugin) {
        inventory = plugin.getServer().createInventory(this, 45, MiniMessage.miniMessage().deserialize("<aqua>UT: "
                + plugin.getConfig().getString("InventoryTitles.SelectionInventory")));

        ItemStack filler = pane(Material.GRAY_STAINED_GLASS_PANE, ChatColor.GREEN + "");
        for (int slot = 0; slot < 45; slot++) {
            if (slot != 13) {
                inventory.setItem(slot, filler);
            }
        }
        // The colour comes before bold, since a colour code resets the formatting before it.
        inventory.setItem(30, pane(Material.GREEN_STAINED_GLASS_PANE, ChatColor.GREEN + "" + ChatColor.BOLD + "Continue"));
        inventory.setItem(32, pane(Material.RED_STAINED_GLASS_PANE, ChatColor.RED + "" + ChatColor.BOLD + "Cancel"));
    }

    private static ItemStack pane(Material type, String name) {
        ItemStack pane = new ItemStack(type);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(name);
        pane.setItemMeta(meta);
        return pane;
    }

    @NotNull
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Every click is cancelled, so nothing leaves the menu by clicking. Continue moves the tool in
     * slot 13 into an upgrade menu; a tool with no upgrades stays here. Cancel closes the menu, and
     * the close handler gives the tool back.
     */
    public void clickHandler(String currentItemName, InventoryClickEvent event, Player player, HashMap<Player, Boolean> giveBack,
                             InventoryUtil inventoryUtil, String branding, PointsUtil pointsUtil, HashMap<String, ItemStack> itemList) {
        event.setCancelled(true);

        if (currentItemName.contains("Continue")) {
            ItemStack tool = inventory.getItem(13);
            if (tool == null) {
                return;
            }
            UpgradeGUI upgradeGUI = new UpgradeGUI(UpgradeableTools.PLUGIN, tool, inventoryUtil, branding, pointsUtil, player, itemList);
            // The upgrade menu shows the tool at 22 only when it has upgrades for it.
            if (upgradeGUI.getInventory().getItem(22) == null) {
                return;
            }
            // giveBack is false while this menu closes, so the tool is not handed back twice.
            giveBack.put(player, false);
            player.openInventory(upgradeGUI.getInventory());
            giveBack.put(player, true);
        } else if (currentItemName.contains("Cancel")) {
            player.closeInventory();
        }
    }
}
