/*
 * Routes the plugin's chest-style menus and the enchanting-table structure through Bukkit events.
 * Right-clicking a structure that CheckerUtil accepts, while holding a tool whose material has a
 * point type, opens an upgrade menu with that tool and empties the main hand. Clicks in the top
 * inventory of a menu go to the menu holder's own handler, along with the shared giveBack map,
 * head items and points helper. Closing a menu hands back the item in its tool slot unless
 * giveBack holds false for that player. Placing and breaking the structure block set its data and
 * can drop it as an item. onEnable must run before any menu opens, since it registers the chat
 * listener and fills the head items the menus receive.
 */
package me.pelsator.Events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.pelsator.Config.ConfigManager;
import me.pelsator.UpgradeableTools;
import me.pelsator.Util.CheckerUtil;
import me.pelsator.Util.InventoryHolders.SettingsGUI;
import me.pelsator.Util.InventoryHolders.ToolSelectionInventory;
import me.pelsator.Util.InventoryHolders.UpgradeGUI;
import me.pelsator.Util.InventoryUtil;
import me.pelsator.Util.MessengerUtil;
import me.pelsator.Util.PointsUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Events extends ConfigManager implements Listener {

    /**
     * Per-player flag shared with every menu handler: false makes InventoryCloseEvent keep the
     * tool slot's item, while a missing entry or true lets it be returned.
     */
    HashMap<Player, Boolean> giveBack = new HashMap<>();
    InventoryUtil inventoryUtil = new InventoryUtil();

    /**
     * MiniMessage prefix passed to the tool-selection and upgrade menus.
     */
    private final String branding = "<blue>UT: ";

    /**
     * One instance serves both as the registered chat listener and as the object handed to
     * settings menus, so actions they queue land in the same map the listener reads.
     */
    private final PlayerChatEvent playerChatEvent = new PlayerChatEvent();

    /**
     * Head items keyed by short names such as "settings" and "next". The map is empty until
     * handlePlayerHeads runs from onEnable, and it is passed to every menu created here.
     */
    private final HashMap<String, ItemStack> itemList = new HashMap<>();

    private final PointsUtil pointsUtil;

    public Events(PointsUtil pointsUtil) {
        this.pointsUtil = pointsUtil;
    }

    /**
     * Drops clicks with no inventory, a non-player clicker, an empty slot or an item without a
     * display name, then offers the click to all three menu handlers. Each handler returns unless
     * the inventory holder is its own type. The name is compared as its MiniMessage string, for
     * example "<blue>Settings". A NullPointerException from the meta lookup is treated like a
     * missing name.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void InventoryClickEvent(InventoryClickEvent e) throws NullPointerException {

        if (e.getClickedInventory() == null) {
            return;
        }

        if (!(e.getWhoClicked() instanceof Player player)) {
            return;
        }

        if (e.getCurrentItem() == null) {
            return;
        }

        String currentItemName;
        try {
            Component displayName = e.getCurrentItem().getItemMeta().displayName();

            if(displayName == null) {
                return;
            }

            currentItemName = MiniMessage.miniMessage().serialize(displayName);

        } catch (NullPointerException exception) {
            return;
        }

        // Only the top inventory is a menu, so clicks in the player's own inventory below pass
        // through untouched.
        if (!e.getClickedInventory().equals(e.getView().getTopInventory())) {
            return;
        }

        if (currentItemName.isEmpty()) {
            return;
        }

        Inventory inventory = e.getClickedInventory();

        handleToolSelectionInventory(inventory, e, currentItemName, player);

        handleUpgradeInventory(inventory, e, player, currentItemName);

        handleSettingsInventory(inventory, e, player, currentItemName, playerChatEvent);
    }

    private void handleSettingsInventory(Inventory inventory, InventoryClickEvent e, Player player, String currentItemName, PlayerChatEvent playerChatEvent) {
        if (inventory == null) return;

        // The holder's type identifies the menu; other inventories are ignored here.
        if (!(inventory.getHolder(false) instanceof SettingsGUI settingsGUI)) return;
        settingsGUI.handleClickEvent(e, player, currentItemName, giveBack, playerChatEvent);
    }

    private void handleToolSelectionInventory(Inventory inventory, InventoryClickEvent event, String currentItemName, Player player) {
        if (inventory == null) return;

        if (!(inventory.getHolder(false) instanceof ToolSelectionInventory toolSelectionInventory)) return;

        toolSelectionInventory.clickHandler(currentItemName, event, player, giveBack, inventoryUtil, branding, pointsUtil, itemList);
    }

    private void handleUpgradeInventory(Inventory inventory, InventoryClickEvent event, Player player, String currentItemName) {
        if (inventory == null) return;

        if (!(inventory.getHolder(false) instanceof UpgradeGUI upgradeGUI)) return;

        upgradeGUI.handleClick(event, player, currentItemName, giveBack);
    }


    /**
     * Returns the item in the menu's tool slot: slot 22 for the upgrade menu, 13 for tool
     * selection and 4 for settings. Any other holder leaves item as AIR, and nothing is given.
     */
    @EventHandler
    public void InventoryCloseEvent(InventoryCloseEvent e) {
        if (!(e.getPlayer() instanceof Player p)) {
            return;
        }

        ItemStack item = new ItemStack(Material.AIR);

        // Only an explicit false skips the return; a player with no entry is treated like true.
        if (giveBack.get(p) != null) {
            if (!giveBack.get(p)) {
                return;
            }
        }

        Inventory inventory = e.getInventory();

        // Return the tool held in the GUI's tool slot to the player
        if (inventory.getHolder(false) instanceof UpgradeGUI) {
            if (inventory.getItem(22) == null) {
                return;
            }

            item = inventory.getItem(22);
            MessengerUtil.notifyPlayer(p, "<green>Enchantments successfully applied.");
        } else if (inventory.getHolder(false) instanceof ToolSelectionInventory) {
            if (inventory.getItem(13) == null) {
                return;
            }

            item = inventory.getItem(13);
        }else if(inventory.getHolder(false) instanceof SettingsGUI) {
            if (inventory.getItem(4) == null) {
                return;
            }

            item = inventory.getItem(4);
        }

        assert item != null;
        if(item.getType().equals(Material.AIR)) {
            return;
        }

        // With no empty slot left, the tool is dropped at the player's position instead of being
        // passed to addItem.
        if (p.getInventory().firstEmpty() == -1) {
            p.getLocation().getWorld().dropItemNaturally(p.getLocation(), item);
            return;
        }

        p.getInventory().addItem(item);
    }



    /**
     * Must run before any menu is opened, because menus built afterwards get itemList, which stays
     * empty until handlePlayerHeads fills it.
     */
    public void onEnable() {
        UpgradeableTools.PLUGIN.getServer().getPluginManager().registerEvents(playerChatEvent, UpgradeableTools.PLUGIN);
        handlePlayerHeads();
    }


    /**
     * Passes shutdown to the chat listener so items held for unfinished chat edits go back to
     * their players.
     */
    public void onDisable() {
        playerChatEvent.onDisable();
    }


    /**
     * Builds the head items from texture ids through CheckerUtil.getHead, each with a display name
     * and lore. One lore list is reused and cleared between entries, and the last four entries are
     * built while it is empty.
     */
    private void handlePlayerHeads() {
        List<Component> lores = new ArrayList<>();
        lores.add(MiniMessage.miniMessage().deserialize("<gray>This will take you to the"));
        lores.add(MiniMessage.miniMessage().deserialize("<gray>settings page. There you"));
        lores.add(MiniMessage.miniMessage().deserialize("<gray>can modify the tool name, etc."));
        itemList.put("settings", CheckerUtil.getHead("db4898c14428dd2e4011d9be3760ec6bab521ae5651f6e20ad5341a0f5afce28", "<blue>Settings", lores));

        lores.clear();

        lores.add(MiniMessage.miniMessage().deserialize("<gray>This will take you to the next page."));

        itemList.put("next", CheckerUtil.getHead("18660691d1ca029f120a3ff0eabab93a2306b37a7d61119fcd141ff2f6fcd798", "<blue>Next Page", lores));

        lores.clear();
        lores.add(MiniMessage.miniMessage().deserialize("<gray>This will take you to the last page"));

        itemList.put("back", CheckerUtil.getHead("52ba81b47d5ee06b484ea9bdf22934e6abca5e4ced7be3905d6ae6ecd6fcea2a", "<blue>Back", lores));

        lores.clear();

        lores.add(MiniMessage.miniMessage().deserialize("<gray>Customize the lore of this item."));
        lores.add(MiniMessage.miniMessage().deserialize("<gray>The lore is this descriptive text."));

        itemList.put("loreBook", CheckerUtil.getHead("cdcdee6d06df234b8e603328b96c57f3a312e79aabfc3be72a8b421878ed68cf", "<yellow>Lore", lores));

        lores.clear();

        itemList.put("backpack", CheckerUtil.getHead("a45c7bbcee900802da6b3f8ee538aecf5633beea8301d13f247bd63f75907a58", "<blue>Backpack", lores));

        itemList.put("spook", CheckerUtil.getHead("cea1b8dd35f356cb66c682eea791df88447281c6d006b82cf853d6945ff6add7", "<blue>Spook", lores));

        itemList.put("bleed", CheckerUtil.getHead("93a3960c879474017c0ca3c80f6ee73cf886e00e89c902a3ee893dd2849535c0", "<blue>Bleed", lores));

        itemList.put("secondChance", CheckerUtil.getHead("77791ccec16fb68f3c92e0b0264f9680e124c3859d66403524ba5b9576c9818", "Glow", lores));

        MessengerUtil.notifyConsole("<green>Player heads loaded");
    }


    /**
     * Builds a new upgrade menu for each opening, sharing the points helper, branding, inventory
     * helper and head items.
     */
    private void openUpgradeGUI(Player p, ItemStack tool) {
        UpgradeGUI upgradeGUI = new UpgradeGUI(UpgradeableTools.PLUGIN, tool, inventoryUtil, branding, pointsUtil, p, itemList);
        p.openInventory(upgradeGUI.getInventory());
    }

    @EventHandler
    public void blockPlaceEvent(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        if (itemInHand == null) {
            return;
        }

        if (!itemInHand.hasItemMeta()) {
            return;
        }

        ItemMeta itemMeta = itemInHand.getItemMeta();
        // Recognises the placed item by its legacy display-name text, so formatting around
        // "Enchanting Maximizer" still matches. CheckerUtil.setUpgradeData then marks the placed
        // block.
        if (!itemMeta.getDisplayName().contains("Enchanting Maximizer")) {
            return;
        }
        CheckerUtil.setUpgradeData(event.getBlock());
    }

    /**
     * For a block that checkForUpgradeStructure accepts, breaking is left to vanilla unless
     * CanPickupEnchantmentMaximizer is true (default false). In that case the event is cancelled
     * and the block is cleared directly, so only the named table item drops, carrying the name
     * blockPlaceEvent looks for.
     */
    @EventHandler
    public void blockBreakEvent(BlockBreakEvent event) {

        if(!CheckerUtil.checkForUpgradeStructure(event.getBlock())) {
            return;
        }

        if(!UpgradeableTools.PLUGIN.getConfig().getBoolean("CanPickupEnchantmentMaximizer", false)) {
            return;
        }

        ItemStack result = new ItemStack(Material.ENCHANTING_TABLE);
        ItemMeta resultMeta = result.getItemMeta();
        resultMeta.displayName(MiniMessage.miniMessage().deserialize("<green>Enchanting Maximizer"));

        ArrayList<Component> lores = new ArrayList<>();
        lores.add(MiniMessage.miniMessage().deserialize("<gray>Place this block to begin"));
        lores.add(MiniMessage.miniMessage().deserialize("<gray>your enchanting journey!"));
        resultMeta.lore(lores);
        result.setItemMeta(resultMeta);

        event.getPlayer().getWorld().dropItemNaturally(event.getBlock().getLocation(), result);
        event.setCancelled(true);
        event.getBlock().setType(Material.AIR);
        event.getBlock().getState().update();

    }

    /**
     * Only a right click on an enchanting table that passes checkForUpgradeStructure, with a
     * main-hand item whose material has a point type, opens the upgrade menu. Cancelling the event
     * keeps the vanilla enchanting screen from opening as well.
     */
    @EventHandler
    public void playerInteractEvent(PlayerInteractEvent event) {
        if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            return;
        }

        if (event.getClickedBlock() == null) {
            return;
        }

        if (!event.getClickedBlock().getType().equals(Material.ENCHANTING_TABLE)) {
            return;
        }

        Player player = event.getPlayer();

        ItemStack itemInHand = player.getInventory().getItemInMainHand();



        // Materials with no point type return here, so ordinary enchanting still works for them.
        if(UpgradeableTools.PLUGIN.pointsCore.pointLink.getPointTypeFromTool(itemInHand.getType()) == null) {
            return;
        }


        if (CheckerUtil.checkForUpgradeStructure(event.getClickedBlock())) {
            event.setCancelled(true);
            // The GUI is given the tool and then the tool is taken from the hand, leaving any
            // identical tool in another slot. InventoryCloseEvent returns whatever is in slot 22.
            openUpgradeGUI(player, itemInHand);
            player.getInventory().setItemInMainHand(null);
        }
    }
}
