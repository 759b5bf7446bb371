/*
 * Runs a 45-slot chest menu in which a player spends upgrade points to raise enchantment levels on
 * the tool shown in slot 22. Each build reruns the handler for the tool's kind, which queues icon
 * entries in InventoryUtil, then places the page's entries, the heads, the tool and
 * balance-showing filler panes. A click is mapped from its icon's material, and where needed the
 * tool's kind or icon name, to an enchantment and type string. That type picks a config path, and
 * after permission, level and payment checks the level rises by one and the page is rebuilt.
 */
package me.pelsator.Util.InventoryHolders;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import java.util.HashMap;

import me.pelsator.CustomEnchantments.CustomEnchants;
import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.Events.JobEvents;
import me.pelsator.UpgradeableTools;
import me.pelsator.Util.CheckerUtil;
import me.pelsator.Util.InvGUIStorage;
import me.pelsator.Util.InventoryUtil;
import me.pelsator.Util.MessengerUtil;
import me.pelsator.Util.PointsUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.apache.commons.text.WordUtils;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * Serves as its own InventoryHolder: the inventory is created with this object as holder, so the
 * holder of that inventory is this menu, and the state below (page, queued entries, point sources)
 * lives as long as this object does.
 */
public class UpgradeGUI implements InventoryHolder {
    /**
     * Created once in the constructor and never replaced; page changes and purchases clear and
     * refill this same inventory.
     */
    private final Inventory inventory;
    /**
     * Prepared stacks looked up by key: "back", "next" and "settings" fill the fixed button slots,
     * "backpack", "secondChance", "spook" and "bleed" are the icons of those custom upgrades, and
     * the whole map is passed on to SettingsGUI.
     */
    private final HashMap<String, ItemStack> itemList;
    /**
     * Gives the balance printed on the filler panes and is the first source a purchase is
     * withdrawn from.
     */
    private final PointsUtil pointsUtil;
    /**
     * 1-based page of queued entries on display. Changed by the Next Page and Back heads, and
     * pulled back by one when a requested page has no entries.
     */
    int page;
    /**
     * MiniMessage text put in front of the inventory title and passed on to SettingsGUI.
     */
    private final String branding;
    /**
     * Queue that the per-tool handlers fill on every build and that is read back one page at a
     * time.
     */
    private final InventoryUtil inventoryUtil;

    /**
     * Stores the collaborators, starts on page 1 and builds the first page at once, so the
     * inventory is already filled when a caller opens it.
     */
    public UpgradeGUI(UpgradeableTools plugin, ItemStack tool, InventoryUtil inventoryUtil, String branding, PointsUtil pointsUtil, Player p, HashMap<String, ItemStack> itemList) {
        this.inventoryUtil = inventoryUtil;
        this.branding = branding;
        this.pointsUtil = pointsUtil;
        this.page = 1;
        this.itemList = itemList;
        // The title is built once from branding, the configured UpgradeInventory title and the
        // page at this moment, which is 1; later page changes refill the same inventory and leave
        // this title as it is. 45 slots are five chest rows, the range the filler loop walks.
        inventory = plugin.getServer().createInventory(this, 45, MiniMessage.miniMessage().deserialize(String.format("%s%s p. %s",branding, UpgradeableTools.PLUGIN.getConfig().getString("InventoryTitles.UpgradeInventory"),page)));
        // The constructor parameters are passed straight through; inventoryUtil and pointsUtil
        // here are the same objects just stored in the fields.
        handleInventoryBuilder(tool, inventoryUtil, pointsUtil, p, page);
    }

    /**
     * This contains the creation of the inventory based on the 45
     * inventory slots and the conditions to meet to display each
     * upgrade.
     *
     * @param tool          The ItemStack being upgraded.
     * @param inventoryUtil The helper class that collects the upgrade items to display for each page.
     * @param pointsUtil    The utility class used to look up the player's upgrade points.
     * @param p             The player that inventory belongs to.
     * @param page          The page of upgrades to display.
     */
    private void handleInventoryBuilder(ItemStack tool, InventoryUtil inventoryUtil, PointsUtil pointsUtil, Player p, int page) {
        // One pane fills every empty slot, and its name carries the player's balance for this
        // tool, so each rebuild after a purchase shows the new balance.
        ItemStack filler = new ItemStack(Material.LIGHT_GRAY_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        // %.2f fixes two decimals, so a balance of 12.5 shows as 12.50.
        fillerMeta.displayName(MiniMessage.miniMessage().deserialize("<blue>Upgrade points: <yellow>" + String.format("%.2f", pointsUtil.checkForPoints(tool, p))));
        filler.setItemMeta(fillerMeta);

        // Each group method returns true when none of its handlers matched, so the chain is true
        // only for an item that is neither armor, weapon nor tool. Short-circuiting keeps it to
        // one handler: on a helmet, handleBoots fails, handleHelmet queues its entries and returns
        // true, handleArmor returns false, and handleWeapons and handleTools never run.
        if (handleArmor(tool, inventoryUtil) && handleWeapons(tool, inventoryUtil) && handleTools(tool, inventoryUtil)) {
            Component toolComponent = tool.getItemMeta().displayName();
            // An item that no handler accepts and that has no custom display name is turned away
            // without any message.
            if (toolComponent == null) {
                return;
            }
            // The plain-text form of the name goes into the message. The inventory is neither
            // cleared nor filled on this path, so on the first build it stays empty.
            MessengerUtil.notifyPlayer(p, "<red>You cannot upgrade " + PlainTextComponentSerializer.plainText().serialize(toolComponent));
            return;
        }

        // With nothing queued for this page the method stops here. No entries, buttons, tool or
        // filler are placed, the inventory keeps what it held before, and the page goes back to
        // the one shown (only Next Page leads past the last page).
        if (inventoryUtil.getContents(page).isEmpty()) {
            this.page = page - 1;
            return;
        }
        // The page before is cleared first, so none of its upgrades stays behind to be bought.
        this.inventory.clear();
        // Each entry brings its own slot index. No handler uses slot 22, 38, 40 or 42, so the tool
        // and buttons set below never cover a queued upgrade.
        for (InvGUIStorage invGUIStorage : inventoryUtil.getContents(page)) {
            this.inventory.setItem(invGUIStorage.getIndex(), invGUIStorage.getStack());
        }
        // Called only after this page's entries are placed; every build reruns the matching
        // handler, which queues the tool's entries again.
        inventoryUtil.reset();

        // Back is only offered from page 2 on. Next is placed on every page, including the last;
        // asking for a page with no entries is what stops paging forward.
        if(page > 1) {
            inventory.setItem(38, itemList.get("back"));
        }
        this.inventory.setItem(42, itemList.get("next"));
        this.inventory.setItem(40, itemList.get("settings"));
        // handleClick reads the tool back from slot 22 of the clicked inventory, so the slot here
        // and the slot read there have to stay the same.
        this.inventory.setItem(22, tool);

        // Bukkit reports empty slots in getContents as null, which the catch below handles, while
        // the AIR test covers the rest; every slot left free above gets the filler, so every click
        // in the menu lands on some item.
        ItemStack[] contents = inventory.getContents();
        for (int x = 0; x < 45; x++) {
            try {
                if (contents[x].getType().equals(Material.AIR)) {
                    inventory.setItem(x, filler);
                }
            } catch (NullPointerException e) {
                inventory.setItem(x, filler);
            }
        }
    }

    /**
     * Tries boots, helmet, leggings and chestplate in that order and returns true only if none
     * matched; the first match queues its entries and stops the rest.
     */
    private boolean handleArmor(ItemStack tool, InventoryUtil inventoryUtil) {
        return !handleBoots(tool, inventoryUtil) && !handleHelmet(tool, inventoryUtil) && !handleLeggings(tool, inventoryUtil) && !handleChestplate(tool, inventoryUtil);
    }

    /**
     * Same inverted result for swords, bow, trident and crossbow.
     */
    private boolean handleWeapons(ItemStack tool, InventoryUtil inventoryUtil) {
        return !handleSwords(tool, inventoryUtil) && !handleBow(tool, inventoryUtil) && !handleTrident(tool, inventoryUtil) && !handleCrossbow(tool, inventoryUtil);
    }

    /**
     * Same for pickaxe, shovel, axe, fishing rod and hoe; when this one is true as well, the
     * builder refuses the item.
     */
    private boolean handleTools(ItemStack tool, InventoryUtil inventoryUtil) {
        return !handlePickaxe(tool, inventoryUtil) && !handleShovel(tool, inventoryUtil) && !handleAxe(tool, inventoryUtil) && !handleFishing(tool, inventoryUtil) && !handleHoe(tool, inventoryUtil);
    }

    /**
     * Each handler queues one kind of item's upgrades and returns true only for that kind. The
     * icon material of each entry is what handleClick switches on, so changing an icon here needs
     * the matching case there. The two trailing numbers are handed to InventoryUtil as they are;
     * the first is 1 or 2 in every handler, and no pair repeats within one handler.
     */
    private boolean handleCrossbow(ItemStack tool, InventoryUtil inventoryUtil) {
        if (tool.getType().equals(Material.CROSSBOW)) {
            // Splash potion is also the Poison Touch icon on armor, so handleClick tells the two
            // apart by the clicked item's name.
            inventoryUtil.addEnchantment(CustomEnchants.poisonShot, tool, Material.SPLASH_POTION, "Crossbow", "Poison Shot", 1, 7, true);
            // Custom heads come from itemList instead of a Material; the backpack head is later
            // recognised by equality with this same stored stack.
            inventoryUtil.addCustomStack(CustomEnchants.backpack, tool, itemList.get("backpack"), "Crossbow", "Backpack", 1, 1, true);
            inventoryUtil.addEnchantment(Enchantment.MULTISHOT, tool, Material.ARROW, "Crossbow", "Multishot", 1, 10, false);
            // The chainmail chestplate and rail icons are only acted on in handleClick when the
            // tool is a crossbow, and arrow means Multishot only on a crossbow.
            inventoryUtil.addEnchantment(Enchantment.PIERCING, tool, Material.CHAINMAIL_CHESTPLATE, "Crossbow", "Piercing", 1, 19, false);
            inventoryUtil.addEnchantment(Enchantment.QUICK_CHARGE, tool, Material.RAIL, "Crossbow", "Quick Charge", 1, 16, false);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Crossbow", "Soul Bound", 1, 13, true);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Crossbow", "Unbreaking", 1, 25, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Crossbow", "Mending", 1, 28, false);
            return true;
        }
        return false;
    }

    private boolean handleTrident(ItemStack tool, InventoryUtil inventoryUtil) {
        if (tool.getType().equals(Material.TRIDENT)) {
            inventoryUtil.addCustomStack(CustomEnchants.backpack, tool, itemList.get("backpack"), "Trident", "Backpack", 1, 1, true);
            // Channeling's end crystal and Loyalty's spawn egg only count in handleClick on a
            // trident; ender pearl and arrow are shared with other items and are resolved there by
            // the tool's type.
            inventoryUtil.addEnchantment(Enchantment.CHANNELING, tool, Material.END_CRYSTAL, "Trident", "Channeling", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.IMPALING, tool, Material.ARROW, "Trident", "Impaling", 1, 19, false);
            inventoryUtil.addEnchantment(Enchantment.LOYALTY, tool, Material.WOLF_SPAWN_EGG, "Trident", "Loyalty", 1, 16, false);
            // Riptide and Loyalty shut each other out: the ender pearl and wolf spawn egg cases
            // refuse the click while the other enchantment is on the trident.
            inventoryUtil.addEnchantment(Enchantment.RIPTIDE, tool, Material.ENDER_PEARL, "Trident", "Riptide", 1, 34, false);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Trident", "Unbreaking", 1, 25, false);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Trident", "Soul Bound", 1, 13, true);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Trident", "Mending", 1, 28, false);
            return true;
        }
        return false;
    }

    private boolean handleChestplate(ItemStack tool, InventoryUtil inventoryUtil) {
        // Only chestplates offer Second Chance and Dupe; Second Chance is a custom head matched by
        // its configured name, Dupe an oak log whose case has no type check.
        if (CheckerUtil.checkForChestplate(tool)) {
            inventoryUtil.addEnchantment(Enchantment.PROJECTILE_PROTECTION, tool, Material.ARROW, "Armor", "Projectile Protection", 1, 1, false);
            inventoryUtil.addCustomStack(CustomEnchants.secondChance, tool, itemList.get("secondChance"), "Armor", "Second Chance", 1, 4, true);
            inventoryUtil.addEnchantment(Enchantment.FIRE_PROTECTION, tool, Material.BLAZE_POWDER, "Armor", "Fire Protection", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.BLAST_PROTECTION, tool, Material.TNT, "Armor", "Blast Protection", 1, 19, false);
            inventoryUtil.addEnchantment(Enchantment.PROTECTION, tool, Material.SHIELD, "Armor", "Protection", 1, 31, false);
            inventoryUtil.addEnchantment(Enchantment.THORNS, tool, Material.CACTUS, "Armor", "Thorns", 1, 23, false);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Armor", "Soul Bound", 1, 13, true);
            inventoryUtil.addEnchantment(CustomEnchants.poisonTouch, tool, Material.SPLASH_POTION, "Armor", "Poison Touch", 1, 16, true);
            inventoryUtil.addEnchantment(CustomEnchants.explosiveTouch, tool, Material.TNT_MINECART, "Armor", "Explosive Touch", 1, 21, true);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Armor", "Unbreaking", 1, 25, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Armor", "Mending", 1, 28, false);
            inventoryUtil.addEnchantment(CustomEnchants.dupe, tool, Material.OAK_LOG, "Armor", "Dupe", 1, 34, true);
            return true;
        }
        return false;
    }

    private boolean handleLeggings(ItemStack tool, InventoryUtil inventoryUtil) {
        // Swift Sneak is queued only for leggings, but the golden apple case in handleClick
        // applies it to whatever item sits in slot 22 without checking its type.
        if (CheckerUtil.checkForLeggins(tool)) {
            inventoryUtil.addEnchantment(Enchantment.SWIFT_SNEAK, tool, Material.GOLDEN_APPLE, "Armor", "Swift Sneak", 1, 16, false);
            inventoryUtil.addEnchantment(Enchantment.PROJECTILE_PROTECTION, tool, Material.ARROW, "Armor", "Projectile Protection", 1, 1, false);
            inventoryUtil.addEnchantment(Enchantment.FIRE_PROTECTION, tool, Material.BLAZE_POWDER, "Armor", "Fire Protection", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.BLAST_PROTECTION, tool, Material.TNT, "Armor", "Blast Protection", 1, 19, false);
            inventoryUtil.addEnchantment(Enchantment.PROTECTION, tool, Material.SHIELD, "Armor", "Protection", 1, 31, false);
            inventoryUtil.addEnchantment(Enchantment.THORNS, tool, Material.CACTUS, "Armor", "Thorns", 1, 23, false);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Armor", "Soul Bound", 1, 13, true);
            inventoryUtil.addEnchantment(CustomEnchants.poisonTouch, tool, Material.SPLASH_POTION, "Armor", "Poison Touch", 1, 4, true);
            inventoryUtil.addEnchantment(CustomEnchants.explosiveTouch, tool, Material.TNT_MINECART, "Armor", "Explosive Touch", 1, 21, true);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Armor", "Unbreaking", 1, 25, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Armor", "Mending", 1, 28, false);
            return true;
        }
        return false;
    }

    private boolean handleHelmet(ItemStack tool, InventoryUtil inventoryUtil) {
        if (CheckerUtil.checkForHelmet(tool)) {
            inventoryUtil.addEnchantment(Enchantment.PROJECTILE_PROTECTION, tool, Material.ARROW, "Armor", "Projectile Protection", 1, 1, false);
            inventoryUtil.addEnchantment(Enchantment.FIRE_PROTECTION, tool, Material.BLAZE_POWDER, "Armor", "Fire Protection", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.BLAST_PROTECTION, tool, Material.TNT, "Armor", "Blast Protection", 1, 19, false);
            // Aqua Affinity uses a diamond pickaxe icon and its click case has no type check. It
            // is also the enchantment handleClick strips from items other than helmets that carry
            // two or more enchantments.
            inventoryUtil.addEnchantment(Enchantment.AQUA_AFFINITY, tool, Material.DIAMOND_PICKAXE, "Armor", "Aqua Affinity", 1, 16, false);
            inventoryUtil.addEnchantment(Enchantment.PROTECTION, tool, Material.SHIELD, "Armor", "Protection", 1, 31, false);
            inventoryUtil.addEnchantment(Enchantment.THORNS, tool, Material.CACTUS, "Armor", "Thorns", 1, 23, false);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Armor", "Soul Bound", 1, 13, true);
            inventoryUtil.addEnchantment(CustomEnchants.poisonTouch, tool, Material.SPLASH_POTION, "Armor", "Poison Touch", 1, 7, true);
            inventoryUtil.addEnchantment(CustomEnchants.explosiveTouch, tool, Material.TNT_MINECART, "Armor", "Explosive Touch", 1, 4, true);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Armor", "Unbreaking", 1, 25, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Armor", "Mending", 1, 28, false);
            inventoryUtil.addEnchantment(Enchantment.RESPIRATION, tool, Material.TURTLE_SCUTE, "Armor", "Respiration", 1, 34, false);
            // Night Vision is the only helmet entry whose first number is 2.
            inventoryUtil.addEnchantment(CustomEnchants.nightVision, tool, Material.ENDER_EYE, "Armor", "Night Vision", 2, 1, true);
            // Blink shares the ender pearl icon with Riptide; handleClick tries the trident branch
            // first and the helmet branch after it.
            inventoryUtil.addEnchantment(CustomEnchants.blink, tool, Material.ENDER_PEARL, "Armor", "Blink", 1, 21, true);
            return true;
        }
        return false;
    }

    private boolean handleBoots(ItemStack tool, InventoryUtil inventoryUtil) {
        if (CheckerUtil.checkForBoots(tool)) {
            // Soul Speed and Explosive Touch are the boots entries whose first number is 2.
            inventoryUtil.addEnchantment(Enchantment.SOUL_SPEED, tool, Material.SOUL_CAMPFIRE, "Armor", "Soul Speed", 2, 4, false);
            inventoryUtil.addEnchantment(Enchantment.PROJECTILE_PROTECTION, tool, Material.ARROW, "Armor", "Projectile Protection", 1, 1, false);
            inventoryUtil.addEnchantment(Enchantment.FIRE_PROTECTION, tool, Material.BLAZE_POWDER, "Armor", "Fire Protection", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.BLAST_PROTECTION, tool, Material.TNT, "Armor", "Blast Protection", 1, 19, false);
            inventoryUtil.addEnchantment(Enchantment.DEPTH_STRIDER, tool, Material.ACACIA_BOAT, "Armor", "Depth Strider", 1, 16, false);
            // Feather is also the Silk Touch icon on mining tools; the feather case in handleClick
            // checks for boots separately, after its Silk Touch branch.
            inventoryUtil.addEnchantment(Enchantment.FEATHER_FALLING, tool, Material.FEATHER, "Armor", "Feather Falling", 1, 34, false);
            // Frost Walker, and Depth Strider below, are only applied in handleClick when the tool
            // is boots.
            inventoryUtil.addEnchantment(Enchantment.FROST_WALKER, tool, Material.ICE, "Armor", "Frost Walker", 1, 13, false);
            inventoryUtil.addEnchantment(Enchantment.PROTECTION, tool, Material.SHIELD, "Armor", "Protection", 1, 31, false);
            inventoryUtil.addEnchantment(Enchantment.THORNS, tool, Material.CACTUS, "Armor", "Thorns", 1, 23, false);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Armor", "Soul Bound", 1, 21, true);
            inventoryUtil.addEnchantment(CustomEnchants.poisonTouch, tool, Material.SPLASH_POTION, "Armor", "Poison Touch", 1, 7, true);
            inventoryUtil.addEnchantment(CustomEnchants.explosiveTouch, tool, Material.TNT_MINECART, "Armor", "Explosive Touch", 2, 1, true);
            inventoryUtil.addEnchantment(CustomEnchants.speed, tool, Material.MINECART, "Armor", "Speed", 1, 4, true);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Armor", "Unbreaking", 1, 25, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Armor", "Mending", 1, 28, false);
            return true;
        }
        return false;
    }

    private boolean handleBow(ItemStack tool, InventoryUtil inventoryUtil) {
        // Infinity, Power and Mending exclude each other on bows in handleClick: the arrow, anvil
        // and experience bottle cases each refuse the click while either of the other two is on
        // the bow.
        if (tool.getType().equals(Material.BOW)) {
            inventoryUtil.addEnchantment(CustomEnchants.poisonShot, tool, Material.SPLASH_POTION, "Bow", "Poison Shot", 1, 7, true);
            inventoryUtil.addCustomStack(CustomEnchants.backpack, tool, itemList.get("backpack"), "Bow", "Backpack", 1, 1, true);
            inventoryUtil.addEnchantment(Enchantment.FLAME, tool, Material.FIRE_CHARGE, "Bow", "Flame", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.INFINITY, tool, Material.ARROW, "Bow", "Infinity", 1, 19, false);
            inventoryUtil.addEnchantment(Enchantment.PUNCH, tool, Material.PISTON, "Bow", "Punch", 1, 16, false);
            inventoryUtil.addEnchantment(Enchantment.POWER, tool, Material.ANVIL, "Bow", "Power", 1, 34, false);
            // TNT means Explosive on a bow; pickaxes and shovels get their own TNT upgrades and
            // every other item falls to Blast Protection.
            inventoryUtil.addEnchantment(CustomEnchants.explosive, tool, Material.TNT, "Bow", "Explosive", 1, 31, true);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Bow", "Soul Bound", 1, 13, true);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Bow", "Unbreaking", 1, 25, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Bow", "Mending", 1, 28, false);
            return true;
        }
        return false;
    }

    private boolean handleHoe(ItemStack tool, InventoryUtil inventoryUtil) {
        // Dispenser also stands for sword Knockback; handleClick tries swords first and hoes
        // second.
        if (CheckerUtil.checkForHoe(tool)) {
            inventoryUtil.addCustomStack(CustomEnchants.backpack, tool, itemList.get("backpack"), "Hoe", "Backpack", 1, 1, true);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Hoe", "Soul Bound", 1, 13, true);
            inventoryUtil.addEnchantment(CustomEnchants.massPlanter, tool, Material.DISPENSER, "Hoe", "Mass Planter", 1, 19, true);
            inventoryUtil.addEnchantment(CustomEnchants.massHarvester, tool, Material.WHEAT, "Hoe", "Mass Harvester", 1, 25, true);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Hoe", "Unbreaking", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Hoe", "Mending", 1, 16, false);
            return true;
        }
        return false;
    }

    private boolean handleSwords(ItemStack tool, InventoryUtil inventoryUtil) {
        // Swords have the longest list; Confusion, Spook, Freeze and Bleed are the entries whose
        // first number is 2. Spook and Bleed are custom heads that handleClick matches by their
        // configured names.
        if (CheckerUtil.checkForSwords(tool)) {
            inventoryUtil.addEnchantment(CustomEnchants.confusion, tool, Material.SCULK_SENSOR, "Swords", "Confusion", 2, 13, true);
            inventoryUtil.addCustomStack(CustomEnchants.spook, tool, itemList.get("spook"), "Swords", "Spook", 2, 7, true);
            inventoryUtil.addEnchantment(CustomEnchants.freeze, tool, Material.SNOWBALL, "Swords", "Freeze", 2, 4, true);
            inventoryUtil.addCustomStack(CustomEnchants.bleed, tool, itemList.get("bleed"), "Swords", "Bleed", 2, 1, true);
            inventoryUtil.addCustomStack(CustomEnchants.backpack, tool, itemList.get("backpack"), "Swords", "Backpack", 1, 20, true);
            inventoryUtil.addEnchantment(CustomEnchants.mendWalker, tool, Material.ELYTRA, "Swords", "Mend-Walker", 1, 21, true);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Swords", "Soul Bound", 1, 4, true);
            inventoryUtil.addEnchantment(CustomEnchants.lifeSteal, tool, Material.TOTEM_OF_UNDYING, "Swords", "Life Steal", 1, 13, true);
            // Redstone stands for Shockwave here and for Efficiency on items accepted by
            // checkForTools; handleClick tests checkForTools first.
            inventoryUtil.addEnchantment(CustomEnchants.shockwave, tool, Material.REDSTONE, "Swords", "Shockwave", 1, 31, true);
            // Cactus means Sharpness only on swords; on any other item the same icon buys Thorns.
            inventoryUtil.addEnchantment(Enchantment.SHARPNESS, tool, Material.CACTUS, "Swords", "Sharpness", 1, 1, false);
            inventoryUtil.addEnchantment(Enchantment.FIRE_ASPECT, tool, Material.FIRE_CHARGE, "Swords", "Fire Aspect", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.LOOTING, tool, Material.BUCKET, "Swords", "Looting", 1, 19, false);
            inventoryUtil.addEnchantment(Enchantment.SWEEPING_EDGE, tool, Material.IRON_HOE, "Swords", "Sweeping Edge", 1, 34, false);
            inventoryUtil.addEnchantment(Enchantment.SMITE, tool, Material.BONE, "Swords", "Smite", 1, 23, false);
            inventoryUtil.addEnchantment(Enchantment.BANE_OF_ARTHROPODS, tool, Material.SPIDER_EYE, "Swords", "Bane Of Arthropods", 1, 7, false);
            inventoryUtil.addEnchantment(Enchantment.KNOCKBACK, tool, Material.DISPENSER, "Swords", "Knockback", 1, 16, false);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Swords", "Unbreaking", 1, 25, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Swords", "Mending", 1, 28, false);
            inventoryUtil.addEnchantment(CustomEnchants.decapitation, tool, Material.SKELETON_SKULL, "Swords", "Decapitation", 1, 24, true);
            return true;
        }
        return false;
    }

    /**
     * Uses no itemList stack and no other instance state, so it is static. Lure and Luck Of The
     * Sea are also capped at level 5 by checks in handleClick, apart from the configured maximum.
     */
    private static boolean handleFishing(ItemStack tool, InventoryUtil inventoryUtil) {
        if (tool.getType().equals(Material.FISHING_ROD)) {
            inventoryUtil.addEnchantment(Enchantment.LUCK_OF_THE_SEA, tool, Material.RABBIT_FOOT, "FishingRod", "Luck Of The Sea", 1, 16, false);
            inventoryUtil.addEnchantment(Enchantment.LURE, tool, Material.COD_BUCKET, "FishingRod", "Lure", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "FishingRod", "Mending", 1, 28, false);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "FishingRod", "Unbreaking", 1, 34, false);
            inventoryUtil.addEnchantment(CustomEnchants.mendWalker, tool, Material.ELYTRA, "FishingRod", "Mend-Walker", 1, 31, true);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "FishingRod", "Soul Bound", 1, 13, true);
            return true;
        }
        return false;
    }

    private boolean handleAxe(ItemStack tool, InventoryUtil inventoryUtil) {
        // Axe, shovel and pickaxe share ten upgrades (Backpack, Auto Equip, Magnetic, Efficiency,
        // Silk Touch, Fortune, Unbreaking, Mending, Mend-Walker, Soul Bound), and all ten have
        // types that checkPath sends to the Common config section.
        if (CheckerUtil.checkForAxe(tool)) {
            inventoryUtil.addCustomStack(CustomEnchants.backpack, tool, itemList.get("backpack"), "Axe", "Backpack", 1, 1, true);
            inventoryUtil.addEnchantment(CustomEnchants.autoEquip, tool, Material.BEACON, "Axe", "Auto Equip", 1, 23, true);
            inventoryUtil.addEnchantment(Enchantment.EFFICIENCY, tool, Material.REDSTONE, "Axe", "Efficiency", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.SILK_TOUCH, tool, Material.FEATHER, "Axe", "Silk Touch", 1, 16, false);
            inventoryUtil.addEnchantment(Enchantment.FORTUNE, tool, Material.EMERALD, "Axe", "Fortune", 1, 19, false);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Axe", "Unbreaking", 1, 25, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Axe", "Mending", 1, 28, false);
            inventoryUtil.addEnchantment(CustomEnchants.mendWalker, tool, Material.ELYTRA, "Axe", "Mend-Walker", 1, 31, true);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Axe", "Soul Bound", 1, 13, true);
            inventoryUtil.addEnchantment(CustomEnchants.fell, tool, Material.STONECUTTER, "Axe", "Fell", 1, 34, true);
            inventoryUtil.addEnchantment(CustomEnchants.magnetic, tool, Material.HOPPER, "Axe", "Magnetic", 1, 21, true);
            return true;
        }
        return false;
    }

    private boolean handleShovel(ItemStack tool, InventoryUtil inventoryUtil) {
        // Luck uses the rabbit foot that fishing rods use for Luck Of The Sea; handleClick checks
        // for a fishing rod first.
        if (CheckerUtil.checkForShovel(tool)) {
            inventoryUtil.addCustomStack(CustomEnchants.backpack, tool, itemList.get("backpack"), "Shovel", "Backpack", 1, 1, true);
            inventoryUtil.addEnchantment(CustomEnchants.autoEquip, tool, Material.BEACON, "Shovel", "Auto Equip", 1, 23, true);
            inventoryUtil.addEnchantment(CustomEnchants.blastExcavating, tool, Material.TNT, "Shovel", "Blast Excavating", 1, 34, true);
            inventoryUtil.addEnchantment(CustomEnchants.luck, tool, Material.RABBIT_FOOT, "Shovel", "Luck", 1, 4, true);
            inventoryUtil.addEnchantment(CustomEnchants.magnetic, tool, Material.HOPPER, "Shovel", "Magnetic", 1, 21, true);
            inventoryUtil.addEnchantment(Enchantment.EFFICIENCY, tool, Material.REDSTONE, "Shovel", "Efficiency", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.SILK_TOUCH, tool, Material.FEATHER, "Shovel", "Silk Touch", 1, 16, false);
            inventoryUtil.addEnchantment(Enchantment.FORTUNE, tool, Material.EMERALD, "Shovel", "Fortune", 1, 19, false);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Shovel", "Unbreaking", 1, 25, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Shovel", "Mending", 1, 28, false);
            inventoryUtil.addEnchantment(CustomEnchants.mendWalker, tool, Material.ELYTRA, "Shovel", "Mend-Walker", 1, 31, true);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Shovel", "Soul Bound", 1, 13, true);
            return true;
        }
        return false;
    }

    private boolean handlePickaxe(ItemStack tool, InventoryUtil inventoryUtil) {
        // Sponge (Drain) and furnace (Smelter) appear only here; Drain's click case checks for a
        // pickaxe, Smelter's does not.
        if (CheckerUtil.checkForPickaxe(tool)) {
            inventoryUtil.addCustomStack(CustomEnchants.backpack, tool, itemList.get("backpack"), "Pickaxe", "Backpack", 1, 7, true);
            inventoryUtil.addEnchantment(CustomEnchants.autoEquip, tool, Material.BEACON, "Pickaxe", "Auto Equip", 1, 1, true);
            inventoryUtil.addEnchantment(CustomEnchants.drain, tool, Material.SPONGE, "Pickaxe", "Drain", 1, 13, true);
            inventoryUtil.addEnchantment(CustomEnchants.blastMining, tool, Material.TNT, "Pickaxe", "Blast Mining", 1, 34, true);
            inventoryUtil.addEnchantment(CustomEnchants.magnetic, tool, Material.HOPPER, "Pickaxe", "Magnetic", 1, 21, true);
            inventoryUtil.addEnchantment(Enchantment.EFFICIENCY, tool, Material.REDSTONE, "Pickaxe", "Efficiency", 1, 10, false);
            inventoryUtil.addEnchantment(Enchantment.SILK_TOUCH, tool, Material.FEATHER, "Pickaxe", "Silk Touch", 1, 16, false);
            inventoryUtil.addEnchantment(Enchantment.FORTUNE, tool, Material.EMERALD, "Pickaxe", "Fortune", 1, 19, false);
            inventoryUtil.addEnchantment(Enchantment.UNBREAKING, tool, Material.BEDROCK, "Pickaxe", "Unbreaking", 1, 25, false);
            inventoryUtil.addEnchantment(Enchantment.MENDING, tool, Material.EXPERIENCE_BOTTLE, "Pickaxe", "Mending", 1, 28, false);
            inventoryUtil.addEnchantment(CustomEnchants.smelter, tool, Material.FURNACE, "Pickaxe", "Smelter", 1, 23, true);
            inventoryUtil.addEnchantment(CustomEnchants.mendWalker, tool, Material.ELYTRA, "Pickaxe", "Mend-Walker", 1, 31, true);
            inventoryUtil.addEnchantment(CustomEnchants.soulBound, tool, Material.SOUL_LANTERN, "Pickaxe", "Soul Bound", 1, 4, true);
            return true;
        }
        return false;
    }

    //Required by InventoryHolder
    @NotNull
    public Inventory getInventory() {
        // Always the single inventory made in the constructor, whatever page is showing.
        return inventory;
    }

    /**
     * This is where each of the upgrade and general settings that
     * come with the GUI will be handled.
     * <p>
     * This is called by the click event class
     *
     * @param e               The click event
     * @param player          The player who clicked
     * @param currentItemName The ItemStack name
     * @param giveBack        The inventory switching system that allows the plugin to know if inventory click-event should be canceled
     */
    public void handleClick(InventoryClickEvent e, Player player, String currentItemName, HashMap<Player, Boolean> giveBack) {
        // Cancelled before anything else, so no click, including those that return early below,
        // moves items into or out of the menu.
        e.setCancelled(true);
        // The tool is read back from slot 22, where the builder put it; every upgrade below is
        // applied to this stack.
        ItemStack item = e.getClickedInventory().getItem(22);
        if (item == null) {
            return;
        }
        // Bukkit's getItemMeta hands back a copy, so the changes below only stick through
        // setItemMeta.
        ItemMeta itemMeta = item.getItemMeta();
        // Only items with two or more enchantments are touched: any item other than a helmet loses
        // Aqua Affinity and a helmet loses Sharpness, each time also dropping HIDE_ENCHANTS. An
        // item holding Aqua Affinity alone keeps it.
        if (itemMeta.getEnchants().size() >= 2) {
            if (!CheckerUtil.checkForHelmet(item)) {
                if (itemMeta.hasEnchant(Enchantment.AQUA_AFFINITY)) {
                    itemMeta.removeEnchant(Enchantment.AQUA_AFFINITY);
                    itemMeta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
                    item.setItemMeta(itemMeta);
                }
            } else if (itemMeta.hasEnchant(Enchantment.SHARPNESS)) {
                itemMeta.removeEnchant(Enchantment.SHARPNESS);
                itemMeta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
                item.setItemMeta(itemMeta);
            }
        }

        // The clicked icon's material picks the upgrade. Where one material serves several
        // upgrades the case narrows it by the tool's kind or the clicked name. The type string
        // passed on becomes the last part of the config path, e.g. "Unbreaking" on any supported
        // item ends up at MultiplierToLevel.Common.Unbreaking.
        switch (e.getCurrentItem().getType()) {
            // Materials without a case, such as the filler pane, fall through the switch and the
            // cancelled click does nothing.
            case TURTLE_SCUTE -> addToInventoryClickEvent(Enchantment.RESPIRATION, "Respiration", player, item, giveBack);
            case MINECART -> addToInventoryClickEvent(CustomEnchants.speed, "Speed", player, item, giveBack);
            // Ice and the acacia boat below only count on boots; on any other item the click is
            // ignored.
            case ICE -> {
                if (CheckerUtil.checkForBoots(item)) {
                    addToInventoryClickEvent(Enchantment.FROST_WALKER, "FrostWalker", player, item, giveBack);
                }
            }
            case ACACIA_BOAT -> {
                if (CheckerUtil.checkForBoots(item)) {
                    addToInventoryClickEvent(Enchantment.DEPTH_STRIDER, "DepthStrider", player, item, giveBack);
                }
            }
            case IRON_HOE -> {
                if (CheckerUtil.checkForSwords(item)) {
                    addToInventoryClickEvent(Enchantment.SWEEPING_EDGE, "SweepingEdge", player, item, giveBack);
                }
            }

            case STONECUTTER ->  addToInventoryClickEvent(CustomEnchants.fell, "Fell", player, item, giveBack);

            // Both Poison upgrades use a splash potion, so the clicked name decides; a name
            // holding neither text does nothing.
            case SPLASH_POTION -> {
                if (currentItemName.contains("Poison Touch")) {
                    addToInventoryClickEvent(CustomEnchants.poisonTouch, "PoisonTouch", player, item, giveBack);
                } else if(currentItemName.contains("Poison Shot")) {
                    addToInventoryClickEvent(CustomEnchants.poisonShot, "PoisonShot", player, item, giveBack);
                }
            }

            // Knockback for swords, Mass Planter for hoes, nothing for any other item.
            case DISPENSER -> {
                if (CheckerUtil.checkForSwords(item)) {
                    addToInventoryClickEvent(Enchantment.KNOCKBACK, "Knockback", player, item, giveBack);
                } else if (CheckerUtil.checkForHoe(item)) {
                    addToInventoryClickEvent(CustomEnchants.massPlanter, "MassPlanter", player, item, giveBack);
                }
            }

            // Applied to any item in slot 22; the helmet limit comes only from which handler
            // queues this icon.
            case DIAMOND_PICKAXE -> addToInventoryClickEvent(Enchantment.AQUA_AFFINITY, "AquaAffinity", player, item, giveBack);

            case SOUL_LANTERN -> addToInventoryClickEvent(CustomEnchants.soulBound, "SoulBound", player, item, giveBack);

            case ELYTRA -> addToInventoryClickEvent(CustomEnchants.mendWalker, "MendWalker", player, item, giveBack);

            case FURNACE -> addToInventoryClickEvent(CustomEnchants.smelter, "Smelter", player, item, giveBack);

            // Pickaxe, shovel and bow are tested in turn; every other item, armor included, gets
            // Blast Protection.
            case TNT -> {
                if (CheckerUtil.checkForPickaxe(item)) {
                    addToInventoryClickEvent(CustomEnchants.blastMining, "BlastMining", player, item, giveBack);
                } else if (CheckerUtil.checkForShovel(item)) {
                    addToInventoryClickEvent(CustomEnchants.blastExcavating, "BlastExcavating", player, item, giveBack);
                } else if (item.getType().equals(Material.BOW)) {
                    addToInventoryClickEvent(CustomEnchants.explosive, "Explosive", player, item, giveBack);
                } else {
                    addToInventoryClickEvent(Enchantment.BLAST_PROTECTION, "BlastProtection", player, item, giveBack);
                }
            }
            case TNT_MINECART -> addToInventoryClickEvent(CustomEnchants.explosiveTouch, "ExplosiveTouch", player, item, giveBack);

            case SKELETON_SKULL -> addToInventoryClickEvent(CustomEnchants.decapitation, "Decapitation", player, item, giveBack);

            case TOTEM_OF_UNDYING -> addToInventoryClickEvent(CustomEnchants.lifeSteal, "LifeSteal", player, item, giveBack);

            // An item that passes neither check gets nothing from a redstone click.
            case REDSTONE -> {
                if (CheckerUtil.checkForTools(item)) {
                    addToInventoryClickEvent(Enchantment.EFFICIENCY, "Efficiency", player, item, giveBack);
                } else if (CheckerUtil.checkForSwords(item)) {
                    addToInventoryClickEvent(CustomEnchants.shockwave, "Shockwave", player, item, giveBack);
                }
            }

            case SCULK_SENSOR -> addToInventoryClickEvent(CustomEnchants.confusion, "Confusion", player, item, giveBack);

            // Sword or not is the only test, so a cactus click on any non-sword buys Thorns.
            case CACTUS -> {
                if (CheckerUtil.checkForSwords(item)) {
                    addToInventoryClickEvent(Enchantment.SHARPNESS, "Sharpness", player, item, giveBack);
                } else {
                    addToInventoryClickEvent(Enchantment.THORNS, "Thorns", player, item, giveBack);
                }
            }

            // Only bows are checked for conflicts here; any other item gets Mending directly.
            case EXPERIENCE_BOTTLE -> {
                if (CheckerUtil.checkForBow(item)) {
                    if (item.containsEnchantment(Enchantment.INFINITY) || item.containsEnchantment(Enchantment.POWER)) {
                        MessengerUtil.notifyPlayer(player, "<red>Cannot enchant due to a conflicting enchantment.");
                        return;
                    }
                }
                addToInventoryClickEvent(Enchantment.MENDING, "Mending", player, item, giveBack);
            }

            case BEDROCK -> addToInventoryClickEvent(Enchantment.UNBREAKING, "Unbreaking", player, item, giveBack);

            case FIRE_CHARGE -> {
                if (CheckerUtil.checkForSwords(item)) {
                    addToInventoryClickEvent(Enchantment.FIRE_ASPECT, "FireAspect", player, item, giveBack);
                } else if (item.getType().equals(Material.BOW)) {
                    addToInventoryClickEvent(Enchantment.FLAME, "Flame", player, item, giveBack);
                }
            }

            case BLAZE_POWDER -> addToInventoryClickEvent(Enchantment.FIRE_PROTECTION, "FireProtection", player, item, giveBack);

            case BUCKET -> {
                if (CheckerUtil.checkForSwords(item)) {
                    addToInventoryClickEvent(Enchantment.LOOTING, "Looting", player, item, giveBack);
                }
            }


            // Bow, trident and crossbow each have their own arrow upgrade, and anything else, such
            // as armor, reaches Projectile Protection in the last branch.
            case ARROW -> {
                if (item.getType().equals(Material.BOW)) {
                    if (item.containsEnchantment(Enchantment.MENDING) || item.containsEnchantment(Enchantment.POWER)) {
                        MessengerUtil.notifyPlayer(player, "<red>Cannot enchant due to a conflicting enchantment.");
                        return;
                    }
                    addToInventoryClickEvent(Enchantment.INFINITY, "Infinity", player, item, giveBack);
                } else if (item.getType().equals(Material.TRIDENT)) {
                    addToInventoryClickEvent(Enchantment.IMPALING, "Impaling", player, item, giveBack);
                } else if (item.getType().equals(Material.CROSSBOW)) {
                    addToInventoryClickEvent(Enchantment.MULTISHOT, "Multishot", player, item, giveBack);
                } else {
                    addToInventoryClickEvent(Enchantment.PROJECTILE_PROTECTION, "ProjectileProtection", player, item, giveBack);
                }
            }

            case BONE -> {
                if (CheckerUtil.checkForSwords(item)) {
                    addToInventoryClickEvent(Enchantment.SMITE, "Smite", player, item, giveBack);
                }
            }

            case SPONGE -> {
                if (CheckerUtil.checkForPickaxe(item)) {
                    addToInventoryClickEvent(CustomEnchants.drain, "Drain", player, item, giveBack);
                }
            }

            case SPIDER_EYE -> {
                if (CheckerUtil.checkForSwords(item)) {
                    addToInventoryClickEvent(Enchantment.BANE_OF_ARTHROPODS, "BaneOfArthropods", player, item, giveBack);
                }
            }

            case CHAINMAIL_CHESTPLATE -> {
                if (item.getType().equals(Material.CROSSBOW)) {
                    addToInventoryClickEvent(Enchantment.PIERCING, "Piercing", player, item, giveBack);
                }
            }

            case SHIELD ->     addToInventoryClickEvent(Enchantment.PROTECTION, "Protection", player, item, giveBack);

            case RAIL -> {
                if (item.getType().equals(Material.CROSSBOW)) {
                    addToInventoryClickEvent(Enchantment.QUICK_CHARGE, "QuickCharge", player, item, giveBack);
                }
            }

            case COD_BUCKET -> {
                if (item.getType().equals(Material.FISHING_ROD)) {
                    // The level after purchase would be current + 1, so a rod at Lure 4 may go to
                    // 5 while one at Lure 5 (5 + 1 = 6) is refused, whatever MaximumLevel the
                    // config allows.
                    if (item.getEnchantmentLevel(Enchantment.LURE) + 1 > 5) {
                        MessengerUtil.notifyPlayer(player, "<red>Due to the games limitations, 5 is the maximum level for lure.");
                        return;
                    }
                    addToInventoryClickEvent(Enchantment.LURE, "Lure", player, item, giveBack);
                }
            }

            case RABBIT_FOOT -> {
                if (item.getType().equals(Material.FISHING_ROD)) {
                    // Same cap of 5 for Luck Of The Sea; on a shovel the rabbit foot buys Luck
                    // instead.
                    if (item.getEnchantmentLevel(Enchantment.LUCK_OF_THE_SEA) + 1 > 5) {
                        MessengerUtil.notifyPlayer(player, "<red>Due to the games limitations, 5 is the maximum level for luck of the sea.");
                        return;
                    }
                    addToInventoryClickEvent(Enchantment.LUCK_OF_THE_SEA, "LuckOfTheSea", player, item, giveBack);
                } else if (CheckerUtil.checkForShovel(item)) {
                    addToInventoryClickEvent(CustomEnchants.luck, "Luck", player, item, giveBack);
                }
            }

            case PISTON -> {
                if (CheckerUtil.checkForBow(item)) {
                    addToInventoryClickEvent(Enchantment.PUNCH, "Punch", player, item, giveBack);
                }
            }

            case ANVIL -> {
                if (CheckerUtil.checkForBow(item)) {
                    if (item.containsEnchantment(Enchantment.MENDING) || item.containsEnchantment(Enchantment.INFINITY)) {
                        MessengerUtil.notifyPlayer(player, "<red>Cannot enchant due to a conflicting enchantment.");
                        return;
                    }
                    addToInventoryClickEvent(Enchantment.POWER, "Power", player, item, giveBack);
                }
            }

            case BEACON -> addToInventoryClickEvent(CustomEnchants.autoEquip, "AutoEquip", player, item, giveBack);
            case HOPPER -> addToInventoryClickEvent(CustomEnchants.magnetic, "Magnetic", player, item, giveBack);

            // Silk Touch is refused while Fortune is on the item, and the refusal message goes to
            // any item with Fortune. The boots check below runs in every case, separately from
            // this branch.
            case FEATHER -> {
                if (item.getEnchantmentLevel(Enchantment.FORTUNE) == 0) {
                    if (CheckerUtil.checkForPickaxe(item)) {
                        addToInventoryClickEvent(Enchantment.SILK_TOUCH, "SilkTouch", player, item, giveBack);
                    } else if (CheckerUtil.checkForAxe(item)) {
                        addToInventoryClickEvent(Enchantment.SILK_TOUCH, "SilkTouch", player, item, giveBack);
                    } else if (CheckerUtil.checkForShovel(item)) {
                        addToInventoryClickEvent(Enchantment.SILK_TOUCH, "SilkTouch", player, item, giveBack);
                    }
                } else {
                    MessengerUtil.notifyPlayer(player, "<red>You cannot enchant Fortune and Silk Touch");
                }
                if (CheckerUtil.checkForBoots(item)) {
                    addToInventoryClickEvent(Enchantment.FEATHER_FALLING, "FeatherFalling", player, item, giveBack);
                }
            }

            // The mirror of the feather rule: Fortune only while Silk Touch is absent, and only on
            // a pickaxe, axe or shovel.
            case EMERALD -> {
                if (item.getEnchantmentLevel(Enchantment.SILK_TOUCH) == 0) {
                    if (CheckerUtil.checkForPickaxe(item)) {
                        addToInventoryClickEvent(Enchantment.FORTUNE, "Fortune", player, item, giveBack);
                    } else if (CheckerUtil.checkForAxe(item)) {
                        addToInventoryClickEvent(Enchantment.FORTUNE, "Fortune", player, item, giveBack);
                    } else if (CheckerUtil.checkForShovel(item)) {
                        addToInventoryClickEvent(Enchantment.FORTUNE, "Fortune", player, item, giveBack);
                    }
                } else {
                    MessengerUtil.notifyPlayer(player, "<red>You can't have fortune and silk touch on the same tool.");
                }
            }
            case END_CRYSTAL -> {
                if (item.getType().equals(Material.TRIDENT)) {
                    addToInventoryClickEvent(Enchantment.CHANNELING, "Channeling", player, item, giveBack);
                }
            }
            // A trident with Riptide is refused Loyalty with a message; other items ignore this
            // icon.
            case WOLF_SPAWN_EGG -> {
                if (item.getType().equals(Material.TRIDENT)) {
                    if (item.containsEnchantment(Enchantment.RIPTIDE)) {
                        MessengerUtil.notifyPlayer(player, "<red>You can't have riptide and loyalty on the same tool.");
                        return;
                    }
                    addToInventoryClickEvent(Enchantment.LOYALTY, "Loyalty", player, item, giveBack);
                }
            }
            // Riptide is refused while Loyalty is present; on a helmet the same icon buys Blink.
            case ENDER_PEARL -> {
                if (item.getType().equals(Material.TRIDENT)) {
                    if (item.containsEnchantment(Enchantment.LOYALTY)) {
                        MessengerUtil.notifyPlayer(player, "<red>You can't have riptide and loyalty on the same tool.");
                        return;
                    }
                    addToInventoryClickEvent(Enchantment.RIPTIDE, "Riptide", player, item, giveBack);
                } else if (CheckerUtil.checkForHelmet(item)) {
                    addToInventoryClickEvent(CustomEnchants.blink, "Blink", player, item, giveBack);
                }
            }
            case ENDER_EYE -> addToInventoryClickEvent(CustomEnchants.nightVision, "NightVision", player, item, giveBack);

            case WHEAT -> addToInventoryClickEvent(CustomEnchants.massHarvester, "MassHarvester", player, item, giveBack);
            case SNOWBALL -> {
                if (CheckerUtil.checkForSwords(item)) {
                    addToInventoryClickEvent(CustomEnchants.freeze, "Freeze", player, item, giveBack);
                }
            }

            case GOLDEN_APPLE -> addToInventoryClickEvent(Enchantment.SWIFT_SNEAK, "SwiftSneak", player, item, giveBack);

            // Settings, navigation and custom upgrade icons are all player heads, so they are told
            // apart here in a fixed order, first match winning: Settings by name, Backpack by
            // equality with the stored stack, then the configured Second Chance, Bleed and Spook
            // names, then Next Page, then Back.
            case PLAYER_HEAD -> {
                if (currentItemName.contains("Settings")) {
                    // giveBack is held false while this inventory closes and set true before
                    // SettingsGUI opens; the same false-then-true pattern wraps every close or
                    // reopen in this class.
                    giveBack.put(player, false);
                    player.closeInventory();
                    giveBack.put(player, true);
                    openSettingsGUI(player, item);
                } else if (e.getCurrentItem().equals(itemList.get("backpack"))) {
                    addToInventoryClickEvent(CustomEnchants.backpack, "Backpack", player, item, giveBack);
                } else if (currentItemName.contains(UpgradeableTools.PLUGIN.getConfig().getString("MultiplierToLevel.Armor.SecondChance.name", "Second Chance"))) {
                    addToInventoryClickEvent(CustomEnchants.secondChance, "SecondChance", player, item, giveBack);
                } else if (currentItemName.contains(UpgradeableTools.PLUGIN.getConfig().getString("MultiplierToLevel.Swords.Bleed.name", "Bleed"))) {
                    addToInventoryClickEvent(CustomEnchants.bleed, "Bleed", player, item, giveBack);
                } else if (currentItemName.contains(UpgradeableTools.PLUGIN.getConfig().getString("MultiplierToLevel.Swords.Spook.name", "Spook"))) {
                    addToInventoryClickEvent(CustomEnchants.spook, "Spook", player, item, giveBack);
                } else if (currentItemName.contains("Next Page")) {
                    // There is no upper bound on the page here. An empty page returns early in
                    // handleInventoryBuilder, leaves the current contents in place and steps the
                    // page back.
                    page++;
                    giveBack.put(player, false);
                    handleInventoryBuilder(item, this.inventoryUtil, pointsUtil, player, page);
                    player.openInventory(getInventory());
                    giveBack.put(player, true);
                } else if (currentItemName.contains("Back")) {
                    // Back only decrements; since the head is only placed from page 2 on, this
                    // leads toward page 1, and the rebuild places the entries of the page before.
                    page--;
                    giveBack.put(player, false);
                    handleInventoryBuilder(item, this.inventoryUtil, pointsUtil, player, page);
                    player.openInventory(getInventory());
                    giveBack.put(player, true);
                }
            }

            case OAK_LOG -> addToInventoryClickEvent(CustomEnchants.dupe, "Dupe", player, item, giveBack);
            case SOUL_CAMPFIRE -> addToInventoryClickEvent(Enchantment.SOUL_SPEED, "SoulSpeed", player, item, giveBack);
        }
    }

    /**
     * The tool from slot 22 and the shared itemList and branding go to a new SettingsGUI, whose
     * inventory is then opened for the player.
     */
    private void openSettingsGUI(Player p, ItemStack tool) {
        SettingsGUI settingsGUI = new SettingsGUI(p, pointsUtil, tool, branding, itemList);
        p.openInventory(settingsGUI.getInventory());
    }

    /**
     * This method processes how enchantments should be stored.
     *
     * @param enchantment The enchantment being processed, e.g. Unbreaking
     * @param tool        The tool being processed
     * @param level       The current level, raised by one before it is applied
     * @param player      The player that is being processed
     * @param giveBack    The dictionary of keys and values that control inventory switching prevention
     */
    private void processInventoryClickEvent(Enchantment enchantment, ItemStack tool, int level, Player player, HashMap<Player, Boolean> giveBack) {
        // The old level is removed first, then the raised one is added. addUnsafeEnchantment skips
        // Bukkit's level and item-type checks, so levels above the vanilla maximum can be set.
        if (tool.containsEnchantment(enchantment)) {
            tool.removeEnchantment(enchantment);
        }
        // Example: a tool at Unbreaking 3 passes level 3 and gets Unbreaking 4; one without the
        // enchantment passes 0 and gets level 1.
        level++;
        tool.addUnsafeEnchantment(enchantment, level);
        giveBack.put(player, false);
        // The current page is rebuilt, so the tool in slot 22 and the balance on the filler panes
        // show the result of the purchase.
        handleInventoryBuilder(tool, this.inventoryUtil, pointsUtil, player, page);
        player.openInventory(getInventory());
        giveBack.put(player, true);
    }

    /**
     * This method will process the upgrade menu conditions, and the cost of the given upgrade.
     *
     * @param abstractEnchant The custom enchantment that is being processed
     * @param type            The upgrade path that is enchantments refers to
     * @param player          The player that initialized the upgrade menu
     * @param tool            The tool that is being processed
     * @param giveBack        The inventory switching system
     */
    public void addToInventoryClickEvent(AbstractCustomEnchantment abstractEnchant, String type, Player player, ItemStack tool, HashMap<Player, Boolean> giveBack) {
        // Custom enchantments are looked up in Paper's enchantment registry under the utools
        // namespace, so a getKey() of k becomes utools:k, and then take the same path as vanilla
        // ones.
        Enchantment enchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + abstractEnchant.getKey()));
        addToInventoryClickEvent(enchantment, type, player, tool, giveBack);
    }

    /**
     * This method will process the upgrade menu conditions, and the cost of the given upgrade.
     *
     * @param enchantment  The enchantment that is being processed
     * @param type     The upgrade path that is enchantments refers to
     * @param player   The player that initialized the upgrade menu
     * @param tool     The tool that is being processed
     * @param giveBack The inventory switching system
     */
    public void addToInventoryClickEvent(Enchantment enchantment, String type, Player player, ItemStack tool, HashMap<Player, Boolean> giveBack) {
        // The starting level comes from the item meta and is 0 when the enchantment is absent;
        // handleAll rereads it from the item when it is 0 or less.
        int level = 0;
        if (tool.getItemMeta().getEnchants().containsKey(enchantment)) {
            level = tool.getItemMeta().getEnchants().get(enchantment);
        }
        // Pickaxe, shovel, axe, fishing rod and hoe are tested before the weapon and armor groups,
        // and each picks the JobEvents points map used when PointsUtil cannot pay. Types known to
        // checkPath go to Common, others to the item's own section: SilkTouch on an axe gives
        // Common.SilkTouch, Drain on a pickaxe gives Pickaxe.Drain. An item in none of these
        // groups gets nothing.
        if (CheckerUtil.checkForPickaxe(tool)) {
            handleAll(player, tool, level, checkPath(type) ? "Common." + type : "Pickaxe." + type, enchantment, JobEvents.pickaxePoints, giveBack);
        } else if (CheckerUtil.checkForShovel(tool)) {
            handleAll(player, tool, level, checkPath(type) ? "Common." + type : "Shovel." + type, enchantment, JobEvents.shovelPoints, giveBack);
        } else if (CheckerUtil.checkForAxe(tool)) {
            handleAll(player, tool, level, checkPath(type) ? "Common." + type : "Axe." + type, enchantment, JobEvents.axePoints, giveBack);
        } else if (tool.getType().equals(Material.FISHING_ROD)) {
            handleAll(player, tool, level, checkPath(type) ? "Common." + type : "FishingRod." + type, enchantment, JobEvents.fishingPoints, giveBack);
        } else if (CheckerUtil.checkForHoe(tool)) {
            handleAll(player, tool, level, checkPath(type) ? "Common." + type : "Hoe." + type, enchantment, JobEvents.hoePoints, giveBack);
        } else if (CheckerUtil.checkForWeapons(tool)) {
            // All weapons share one points map but are read from different sections, which
            // getTruePath decides.
            String truePath = getTruePath(type, tool);
            handleAll(player, tool, level, truePath, enchantment, JobEvents.weaponPoints, giveBack);
        } else if (CheckerUtil.checkForArmor(tool)) {
            handleAll(player, tool, level, checkPath(type) ? "Common." + type : "Armor." + type, enchantment, JobEvents.armorPoints, giveBack);
        }
    }

    /**
     * Any weapon that is not a bow, trident or crossbow is read under Swords; Flame on a bow gives
     * Bow.Flame, and Unbreaking on any weapon gives Common.Unbreaking.
     */
    @NotNull
    private String getTruePath(String type, ItemStack tool) {
        String truePath = checkPath(type)? "Common." + type: "Swords." + type;
        if (tool.getType().equals(Material.BOW)) {
            truePath = checkPath(type)? "Common." + type: "Bow." + type;
        } else if (tool.getType().equals(Material.TRIDENT)) {
            truePath = checkPath(type)? "Common." + type: "Trident." + type;
        } else if (tool.getType().equals(Material.CROSSBOW)) {
            truePath = checkPath(type)? "Common." + type: "Crossbow." + type;
        }
        return truePath;
    }

    // Upgrades shared by every tool type live under the "Common" config section
    private boolean checkPath(String type) {
        // Matching is case-insensitive on the joined-up type names: "SoulBound" becomes
        // "soulbound" and hits, while "Soul Bound" with a space would not.
        return switch (type.toLowerCase()) {
            case "unbreaking", "efficiency", "mending", "fortune", "silktouch", "soulbound", "mendwalker",
                    "magnetic", "autoequip", "backpack", "poisonshot" -> true;
            default -> false;
        };
    }

    /**
     * @param player   The player who requested the upgrade
     * @param tool     The tool that is being processed
     * @param level    The current level of the enchantment
     * @param path     The upgrade path
     * @param enchant  The enchantment that is being processed
     * @param points   The upgrade points of each player, keyed by UUID string
     * @param giveBack The inventory switching system
     */
    private void handleAll(Player player, ItemStack tool, int level, String path, Enchantment enchant, HashMap<String, Double> points, HashMap<Player, Boolean> giveBack) {
        UpgradeableTools.PLUGIN.getConfig().getString("MultiplierToLevel."+path+".name",
                WordUtils.capitalizeFully(enchant.getKey().getKey().replaceAll("_", " ")));
        // When no level came from the meta, the item is asked directly; if that throws
        // ArrayIndexOutOfBoundsException, the message is logged to the console and the meta lookup
        // is used instead.
        if (level <= 0) {
            try {
                level = tool.getEnchantmentLevel(enchant);
            } catch (ArrayIndexOutOfBoundsException e) {
                MessengerUtil.notifyConsole(e.getMessage());
                level = tool.getItemMeta().getEnchantLevel(enchant);
            }
        }

        // Negative levels are clamped to 0, so the permission check and the cost formula treat
        // them as a first purchase.
        if (level <= 0) {
            level = 0;
        }

        // Permission is checked against the current level before any cost is read; a refusal ends
        // the click here with nothing applied.
        if (!CheckerUtil.checkEnchantmentPermission(player, enchant, level)) {
            return;
        }

        handlePoints(player, tool, level, path, enchant, points, giveBack);
    }

    /**
     * @param player   The player who requested the upgrade
     * @param tool     The tool that is being processed
     * @param level    The current level of the enchantment
     * @param path     The upgrade path
     * @param enchant  The enchantment that is being processed
     * @param points   The upgrade points of each player, keyed by UUID string
     * @param giveBack The inventory switching system
     */
    private void handlePoints(Player player, ItemStack tool, int level, String path, Enchantment enchant, HashMap<String, Double> points, HashMap<Player, Boolean> giveBack) {
        // Bukkit's config returns 0 for missing numeric keys: a missing MaximumLevel stops every
        // purchase at the check below, and a missing Start makes every cost 0.
        int maxLevel = UpgradeableTools.PLUGIN.getConfig().getInt("MultiplierToLevel."+path+".MaximumLevel");
        double start = UpgradeableTools.PLUGIN.getConfig().getDouble("MultiplierToLevel."+path+".Start");
        double multiplier = UpgradeableTools.PLUGIN.getConfig().getDouble("MultiplierToLevel."+path+".Multiplier");

        // level is the current level, so with MaximumLevel 5 a tool at 5 is refused and one at 4
        // may buy level 5. The refusal sends no message.
        if(level >= maxLevel) {
            return;
        }
        // The enchantment is only applied when the payment succeeded.
        if (pointHandler(player, points, tool, start, level, multiplier, maxLevel)) {
            processInventoryClickEvent(enchant, tool, level, player, giveBack);
        }
    }

    /**
     * This method will process what cost should be applied to the upgrade and
     * it will remove the value from the player and it will notify the player if
     * they don't have enough currency to apply the upgrade.
     *
     * @param player      The player that initialised the process
     * @param pointList   The current list of upgrade points that are given to each player
     * @param tool        The tool being processed
     * @param start       The initial price to be enchant the Enchantment level
     * @param level       The current level of this Enchantment
     * @param multiplier  The multiplier that scales the cost with the current level.
     * @param maxLevel    The maximum level allowable for this Enchantment
     * @return True or false based on if point have been successfully removed from the player.
     * For example False would mean that the player didn't have enough points and success will return True
     */
    private boolean pointHandler(Player player, HashMap<String, Double> pointList, ItemStack tool, double start, int level, double multiplier, double maxLevel) {
        String uuid = player.getUniqueId().toString();
        String itemType = CheckerUtil.getItemType(tool);
        // Level 0 costs Start; level n above 0 costs n × Multiplier × Start. With Start 100 and
        // Multiplier 1.5: level 0 costs 100, level 1 costs 150, level 2 costs 300.
        double cost = start;
        if(level < maxLevel) {
            if (level > 0) {
                cost = (level * multiplier) * start;
            }
        } else {
            MessengerUtil.notifyPlayer(player, "<red>You cannot upgrade a tool that is already at it's maximum level.");
        }

        // pointsUtil is tried first, and the per-player map is only used when that withdrawal
        // returns false.
        if(pointsUtil.withdrawPointsFor(tool, player, cost)) {
            return true;
        }
        // The map needs a balance strictly above the cost: with 100 points a cost of 100 is
        // refused, a cost of 99.5 leaves 0.5. A player without an entry gets no message, and false
        // comes back.
        if (pointList.containsKey(uuid)) {
            if (pointList.get(uuid) > cost) {
                double oldValue = pointList.get(uuid);
                // replace with the old value only writes when the entry still holds the value read
                // just before.
                pointList.replace(uuid, oldValue, oldValue - cost);
                return true;
            } else {
                MessengerUtil.notifyPlayer(player, "<red>You do not have enough weapon points to upgrade your " + itemType + "!");
            }
        }
        return false;
    }

}
