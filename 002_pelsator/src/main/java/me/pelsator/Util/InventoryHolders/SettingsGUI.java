package me.pelsator.Util.InventoryHolders;

import java.util.HashMap;

import me.pelsator.Events.PlayerChatEvent;
import me.pelsator.UpgradeableTools;
import me.pelsator.Util.ChatActions;
import me.pelsator.Util.ChatStorage;
import me.pelsator.Util.MessengerUtil;
import me.pelsator.Util.PointsUtil;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * Inventory holder for the settings page of one tool, reached from the upgrade menu's Settings
 * head. The tool sits in slot 4, the name tag in slot 2 and the "loreBook" head in slot 6. Choosing
 * one hands the tool to the chat listener, which applies the next chat messages to it.
 */
public class SettingsGUI implements InventoryHolder {
    private static final int NAME_SLOT = 2, TOOL_SLOT = 4, LORE_SLOT = 6;

    private final Inventory inventory;

    public SettingsGUI(Player player, PointsUtil pointsUtil, ItemStack tool, String branding, HashMap<String, ItemStack> itemList) {
        inventory = UpgradeableTools.PLUGIN.getServer().createInventory(this, 9, MiniMessage.miniMessage().deserialize(branding + "Settings"));

        ItemStack name = new ItemStack(Material.NAME_TAG);
        ItemMeta nameMeta = name.getItemMeta();
        nameMeta.displayName(MiniMessage.miniMessage().deserialize("<yellow>Name"));
        name.setItemMeta(nameMeta);

        inventory.setItem(NAME_SLOT, name);
        inventory.setItem(TOOL_SLOT, tool);
        inventory.setItem(LORE_SLOT, itemList.get("loreBook"));
    }

    @NotNull
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Every click is cancelled. The name tag makes the next chat message the tool's name; the lore
     * head makes each chat line a lore line until "done". The menu then closes without giving the
     * tool back, since the chat listener returns it when the edit is done.
     */
    public void handleClickEvent(InventoryClickEvent event, Player player, String currentItemName, HashMap<Player, Boolean> giveBack,
                                 PlayerChatEvent playerChatEvent) {
        event.setCancelled(true);
        ItemStack tool = inventory.getItem(TOOL_SLOT);
        if (tool == null) {
            return;
        }

        if (event.getSlot() == NAME_SLOT) {
            playerChatEvent.setPlayerActions(player, new ChatStorage(ChatActions.HANDLE_NAME, tool));
            MessengerUtil.notifyPlayer(player, "<green>Type the new name of your tool in chat.");
        } else if (event.getSlot() == LORE_SLOT) {
            playerChatEvent.setPlayerActions(player, new ChatStorage(ChatActions.HANDLE_LORE, tool));
            MessengerUtil.notifyPlayer(player, "<green>Type each lore line in chat, then <yellow>done</yellow> to finish.");
        } else {
            return;
        }

        giveBack.put(player, false);
        player.closeInventory();
        giveBack.put(player, true);
    }
}
