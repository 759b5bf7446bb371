/*
 * Implements a Backpack enchantment. It gives each player up to six separate sets of paged 54-slot
 * inventories, one per tool category, opened by sneaking and right-clicking with an enchanted tool
 * in the main hand. The constructor adds the enchantment to the registry at bootstrap.
 * registerEvent later builds the navigation items, loads saved pages from the player data config
 * and registers the listeners. The shared backpacks list is indexed by the tool category from
 * getHashmapIndex, and each map goes from a player UUID string to that player's BackpackData.
 * Clicks inside a page are cancelled and replaced by manual moves between the page and the
 * player's inventory, and closing a view whose title contains "Backpack" writes every page back to
 * the config.
 */
package me.pelsator.CustomEnchantments.Enchantments.Multi.Backpack;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.data.EnchantmentRegistryEntry;
import io.papermc.paper.registry.event.RegistryEvents;
import io.papermc.paper.registry.keys.EnchantmentKeys;
import io.papermc.paper.registry.tag.TagKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import me.pelsator.API.Util.GeneralUtil.Tools;
import me.pelsator.Bootstrap;
import me.pelsator.Config.ConfigManager;
import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.Util.CheckerUtil;
import me.pelsator.Util.MessengerUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("UnstableApiUsage")
public class Backpack extends AbstractCustomEnchantment
{
    /**
     * Navigation and filler items stay null until registerEvent builds them; openBackpack returns
     * early while nextPage or lastPage is null.
     */
    ItemStack nextPage = null;
    ItemStack lastPage = null;
    ItemStack filler;

    ConfigManager cfgm;
    /**
     * Index 0 is pickaxe, 1 shovel, 2 axe, 3 weapon, 4 hoe and 5 fishing rod, as getHashmapIndex
     * returns them. loadData fills the six maps, and the event handlers index into them, so it
     * must run before any event is handled.
     */
    protected ArrayList<HashMap<String, BackpackData>> backpacks = new ArrayList<>();

    /**
     * Reads the layout backpacks<i>.<uuid>.stacks.<page> that saveData writes. Each call appends
     * six new maps, so it relies on the list being empty beforehand.
     */
    public void loadData()
    {
        for(int i = 0; i < 6; i++)
        {
            backpacks.add(new HashMap<String, BackpackData>());

            // A missing category section still leaves an empty map at index i, which keeps later
            // indexes aligned with the categories.
            if(cfgm.getPlayerData().getConfigurationSection("backpacks"+i) == null)
                continue;

            Set<String> uuids = cfgm.getPlayerData().getConfigurationSection("backpacks"+i).getKeys(false);

            // A malformed entry is reported and skips only the rest of its own player's pages.
            for(String uuid : uuids)
            {
                try
                {
                    // The player's entry is created before the stacks are read, so a player with
                    // no stored stacks still gets an empty BackpackData.
                    backpacks.get(i).put(uuid, new BackpackData());

                    if(cfgm.getPlayerData().getConfigurationSection("backpacks"+i+"."+uuid+".stacks") == null)
                        continue;

                    Set<String> stackids = cfgm.getPlayerData().getConfigurationSection("backpacks"+i+"."+uuid+".stacks").getKeys(false);

                    for(String stackid : stackids)
                    {
                        // The title follows the same "Backpack p. N" form that openBackpack uses
                        // for new pages.
                        Inventory inventory = Bukkit.createInventory(null, 54, "Backpack p. " + stackid);
                        ArrayList<ItemStack> itemstackList = (ArrayList<ItemStack>) cfgm.getPlayerData().getList("backpacks"+i+"."+uuid+".stacks."+stackid);
                        if(itemstackList == null)
                            continue;
                        ItemStack[] contents = new ItemStack[itemstackList.size()];
                        contents = itemstackList.toArray(contents);
                        inventory.setContents(contents);

                        // The section key is the page number; a non-numeric key throws
                        // NumberFormatException, which the catch below handles.
                        backpacks.get(i).get(uuid).setInventory(Integer.parseInt(stackid), inventory);
                    }
                }
                catch(NullPointerException | ClassCastException | ArrayStoreException | NumberFormatException exception)
                {
                    MessengerUtil.notifyConsole(exception.getMessage());
                }
            }
        }
    }

    /**
     * Writes every page of every player in all six categories to player data, saving the file once
     * per page. Page keys come from a counter over inventories, so pages are numbered by their
     * position there, starting at 0.
     */
    public void saveData() throws IOException
    {
        for(int i = 0; i < 6; i++)
        {
            for(String uuid : backpacks.get(i).keySet())
            {
                int counter = 0;

                for(ItemStack[] stacks : backpacks.get(i).get(uuid).inventories)
                {
                    cfgm.getPlayerData().set("backpacks"+i+"."+uuid+".stacks."+counter, stacks);
                    cfgm.savePlayerData();
                    counter++;
                }
            }
        }
    }

    /**
     * Opens page 0 only for a sneaking right-click, on air or on a block, with a main-hand item
     * that carries this enchantment.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void interactEvent(PlayerInteractEvent event)
    {
        Player player = event.getPlayer();
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_AIR) {return;}
        if(!player.isSneaking()) {return;}

        ItemStack itemStack = player.getInventory().getItemInMainHand();

        // Looks up the enchantment under the same utools key the constructor registers; if no
        // enchantment has that key, nothing happens.
        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));

        if(yourEnchantment == null) {return;}
        if(!itemStack.containsEnchantment(yourEnchantment)) {return;}

        openBackpack(player, 0);
    }

    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.NORMAL)
    public void inventoryInteractEvent(InventoryClickEvent event)
    {
        String title = event.getView().getTitle();
        if(!(event.getWhoClicked() instanceof Player player)) {return;}

        if(!title.contains("Backpack")) return;

        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        // The title check above also matches any other view whose title contains "Backpack". Only
        // a page title known to the player's data, for a tool with a backpack in hand, gets past
        // page == -1.
        int index = getHashmapIndex(itemInHand);
        if(index == -1 || !backpacks.get(index).containsKey(player.getUniqueId().toString())) return;
        int page = backpacks.get(index).get(player.getUniqueId().toString()).getPage(title);
        if(page == -1) return;

        ItemStack clicked = event.getCurrentItem();
        // A null current item returns before cancellation, so that click keeps its default
        // behaviour.
        if(clicked == null) return;

        // From here the vanilla click is cancelled, and every item move is done by hand below.
        event.setCancelled(true);

        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));

        if(clicked.equals(nextPage))
        {
            int level = player.getInventory().getItemInMainHand().getEnchantmentLevel(yourEnchantment);
            // The enchantment level caps the page count. With level 3, pages 0 to 2 exist, and on
            // page 2 the check 3-1 <= 2 blocks a move to page 3.
            if(level-1 <= page)
            {
                MessengerUtil.notifyPlayer(player, "<red>You need to upgrade the backpack for more pages");
                return;
            }

            openBackpack(player, page+1);
            return;
        }

        if(clicked.equals(lastPage))
        {
            // On page 0 the last-page button does nothing.
            if(page-1 < 0) return;

            openBackpack(player, page-1);
            return;
        }

        Tools toolType = CheckerUtil.getToolType(itemInHand.getType());
        // Ranged weapons are compared as melee weapons, so only items whose required type is
        // MELEE_WEAPON pass for them.
        if(toolType.equals(Tools.RANGED_WEAPON)) toolType = Tools.MELEE_WEAPON;
        Tools required = CheckerUtil.getToolTypeForMaterial(clicked.getType());
        if(!required.equals(toolType))
        {
            MessengerUtil.notifyPlayer(player, "<red>This item cannot be stored in a " + toolType + " backpack, \ninstead, try storing it in a " + required + " backpack.");
            return;
        }

        // The current top inventory is first stored as this page. It is then read back through
        // getInventory, so the move below works on what BackpackData holds for the page.
        backpacks.get(getHashmapIndex(player.getInventory().getItemInMainHand())).get(player.getUniqueId().toString()).setInventory(page, event.getView().getTopInventory());

        Inventory inv = backpacks.get(getHashmapIndex(player.getInventory().getItemInMainHand())).get(player.getUniqueId().toString()).getInventory(page);

        // What does not fit on the other side goes back to the side it came from.
        if(event.getView().getTopInventory().equals(event.getClickedInventory()))
        {
            // The clone goes into the player inventory before the page loses the item; the map of
            // leftovers from addItem then goes back into the page.
            HashMap<Integer, ItemStack> left = player.getInventory().addItem(clicked.clone());
            inv.removeItem(clicked);
            inv.addItem(left.values().toArray(new ItemStack[0]));
        }
        else
        {
            // The item leaves the player's inventory first, and the leftovers from the page's
            // addItem are handed back to the player.
            player.getInventory().removeItem(clicked);
            player.getInventory().addItem(inv.addItem(clicked).values().toArray(new ItemStack[0]));
        }

        // The updated page is stored again and reopened so the player sees the result of the
        // manual move.
        backpacks.get(getHashmapIndex(player.getInventory().getItemInMainHand())).get(player.getUniqueId().toString()).setInventory(page, inv);

        player.openInventory(inv);

    }

    /**
     * Any closed view with Backpack in its title triggers a full save of all players and
     * categories; an IOException is rethrown unchecked.
     */
    @EventHandler
    public void saveEvent(InventoryCloseEvent event)
    {
        if(event.getView().getTitle().contains("Backpack")){
            try {
                saveData();
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Creates the player's entry on first use and builds a missing page lazily. It returns without
     * opening anything for tools outside the six categories, for tools without the enchantment, or
     * before registerEvent has built the navigation items.
     */
    private void openBackpack(Player player, int page)
    {
        ItemStack tool = player.getInventory().getItemInMainHand();
        if (tool == null) return;


        int index = getHashmapIndex(tool);
        if(index == -1) return;

        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));
        if(yourEnchantment == null) return;

        int level = tool.getEnchantmentLevel(yourEnchantment);
        if (level <= 0) return;

        // The player's entry is created even if the navigation check below then returns.
        if(!backpacks.get(index).containsKey(player.getUniqueId().toString()))
        {
            backpacks.get(index).put(player.getUniqueId().toString(), new BackpackData());
        }

        if(nextPage == null  || lastPage == null) return;

        if(backpacks.get(index).get(player.getUniqueId().toString()).getInventory(page) == null)
        {
            Inventory inventory = Bukkit.createInventory(null, 54, "Backpack p. " + page);
            // Bottom row holds the page navigation buttons, the rest is filler
            for(int i = 45; i < 54; i++)
            {
                // Slots 47 and 51 sit in the bottom row of the 54-slot page, which is six rows of
                // nine.
                if(i == 47)
                    inventory.setItem(i,lastPage);
                else if(i == 51)
                {
                    inventory.setItem(i, nextPage);
                }
                else
                    inventory.setItem(i, filler);
            }

            backpacks.get(index).get(player.getUniqueId().toString()).setInventory(page, inventory);
        }

        player.openInventory(backpacks.get(index).get(player.getUniqueId().toString()).getInventory(page));
    }

    /**
     * Maps a tool to its backpacks index, or -1 if none match. Weapons are checked before axes, so
     * an item passing both checks lands in index 3.
     */
    private int getHashmapIndex(ItemStack tool)
    {
        if(CheckerUtil.checkForPickaxe(tool)) return 0;
        if(CheckerUtil.checkForShovel(tool)) return 1;
        if(CheckerUtil.checkForWeapons(tool)) return 3;
        if(CheckerUtil.checkForAxe(tool)) return 2;
        if(CheckerUtil.checkForHoe(tool)) return 4;
        if(tool.getType().equals(Material.FISHING_ROD)) return 5;

        return -1;
    }

    /**
     * The enchantment is added to the registry only when it is enabled; otherwise the constructor
     * only passes its arguments to the superclass and stores the config manager.
     */
    public Backpack(String path, String name, ConfigManager cfgm, BootstrapContext context)
    {
        super(name, path, context);
        this.cfgm = cfgm;
        if(!isEnchantEnabled()) {return;}

        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            // With zero costs and a weight of 1, the enchantment's levels come from getMaxLevel,
            // and supported items come from the Bootstrap.TOOLS tag.
            event.registry().register(EnchantmentKeys.create(Key.key("utools:" + getKey())), b -> b
                    .description(Component.text(name.replace("_", " ")))
                    .supportedItems(event.getOrCreateTag(Bootstrap.TOOLS))
                    .maxLevel(getMaxLevel())
                    .anvilCost(0)
                    .weight(1)
                    .minimumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0,0))
                    .maximumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0,0))
                    .activeSlots(EquipmentSlotGroup.ANY));

        }));
    }

    /**
     * Builds the two navigation heads and the filler, loads stored pages, and then registers this
     * listener, so both the items and the data exist before any event arrives. The lore list is
     * cleared and refilled between the two heads.
     */
    @Override
    public void registerEvent(JavaPlugin plugin)
    {
        ArrayList<Component> lores = new ArrayList<Component>();
        lores.add(MiniMessage.miniMessage().deserialize("<gray>This will take you to the next page."));
        nextPage = CheckerUtil.getHead("ee5d9dc951196223ac72947803a1093965ea8986a95bd9cd42e3d00240113f10", "<blue>Next Page",  lores);

        lores.clear();
        lores.add(MiniMessage.miniMessage().deserialize("<gray>This will take you to the last page"));
        lastPage = CheckerUtil.getHead("7ee09290620c8b29591fd001e7395cf32464e2fd4b5459ff757d0cd8e1c752f8", "<blue>Last Page", lores);
        lores.clear();

        filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fm = filler.getItemMeta();
        fm.displayName(MiniMessage.miniMessage().deserialize("<yellow>"));
        filler.setItemMeta(fm);

        loadData();
        MessengerUtil.notifyConsole("<green>Backpacks Loaded");
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public String getName()
    {
        // The fixed name here is separate from the name given to the constructor, which goes to
        // the superclass and into the registry description.
        return "Backpack";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup()
    {
        return EquipmentSlotGroup.HAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {return null;}
}
