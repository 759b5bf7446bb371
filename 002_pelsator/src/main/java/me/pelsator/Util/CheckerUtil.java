/*
 * Static helpers for a Bukkit plugin: marking enchanting tables through their persistent data and
 * reading the mark back, building textured player heads, sorting ItemStacks and Materials into
 * tool, weapon and armor kinds, checking enchantment permission nodes, and asking WorldGuard
 * whether building is denied. Every kind check ends in checkItemForType, an exact Material
 * comparison, and getToolType and getItemType combine those checks. The class keeps no state of
 * its own and only reads UpgradeableTools.PLUGIN, isWorldGuardEnabled, WGBukkit and
 * ConfigManager.permissions. checkForUpgradeStructure is true for a table only after
 * setUpgradeData has run on it.
 */
package me.pelsator.Util;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import me.pelsator.API.Util.GeneralUtil.Tools;
import me.pelsator.Config.ConfigManager;
import me.pelsator.UpgradeableTools;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class CheckerUtil {

    public CheckerUtil() {}

    /**
     * Marks an enchanting table as an upgrade station.
     *
     * @param block The block where the Custom Inventory Should be added.
     */
    public static void setUpgradeData(Block block) {
        // Any other block is left as it is, with no error; only enchanting tables can carry the
        // mark, the same rule checkForUpgradeStructure applies.
        if (!block.getType().equals(Material.ENCHANTING_TABLE)) return;
        if (!(block.getState() instanceof TileState)) return;

        // getState returns a snapshot, so the container edit below only reaches the world through
        // update() at the end.
        TileState tileState = (TileState) block.getState();
        PersistentDataContainer container = tileState.getPersistentDataContainer();
        NamespacedKey namespacedKey = new NamespacedKey(UpgradeableTools.PLUGIN, "upgrade-inv");
        // checkForUpgradeStructure only tests that this key is present, never the stored value;
        // the key name and STRING type must stay the same in both methods.
        container.set(namespacedKey, PersistentDataType.STRING, "justsomerandomdata");
        // Without this write-back the tag stays on the discarded snapshot and the table is never
        // marked.
        tileState.update();
    }

    /**
     *
     * @param block The block where the Custom Inventory Could be used at.
     * @return Returns if the Custom Inventory is found.
     */
    public static boolean checkForUpgradeStructure(Block block) {
        if (!block.getType().equals(Material.ENCHANTING_TABLE)) return false;
        if (!(block.getState() instanceof TileState)) return false;

        TileState tileState = (TileState) block.getState();
        PersistentDataContainer container = tileState.getPersistentDataContainer();
        NamespacedKey namespacedKey = new NamespacedKey(UpgradeableTools.PLUGIN, "upgrade-inv");
        return container.has(namespacedKey, PersistentDataType.STRING);
    }

    private static PlayerProfile getProfile(String texture) {
        // The id follows from the skin URL, so heads with different skins never share a cached
        // texture, and a head built again keeps its id.
        PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8)));
        PlayerTextures textures = profile.getTextures();

        URL urlObject;
        // A bad URL becomes an unchecked RuntimeException; getHead catches only
        // NullPointerException, so this one reaches getHead's caller.
        try {
            urlObject = new URL(texture);
        } catch (MalformedURLException exception) {
            throw new RuntimeException("Invalid URL", exception);
        }

        textures.setSkin(urlObject);
        return profile;
    }

    /**
     * skin is appended to the texture base URL, and displayName is MiniMessage text. An empty skin
     * returns a plain head with no name or lore. A NullPointerException is printed and null is
     * returned, so callers must handle null.
     */
    public static ItemStack getHead(String skin, String displayName, List<Component> lore) {
        try {
            ItemStack stack = new ItemStack(Material.PLAYER_HEAD);
            // A null skin throws here, lands in the catch below and gives null instead of a head.
            if (skin.isEmpty()) return stack;
            // skin becomes the last path segment of the fixed texture base URL, and that full URL
            // also fixes the profile's id in getProfile.
            PlayerProfile profile = getProfile("https://textures.minecraft.net/texture/" + skin);
            // The cast holds because the stack was created as a PLAYER_HEAD just above.
            SkullMeta headMeta = (SkullMeta) stack.getItemMeta();

            headMeta.setOwnerProfile(profile);
            headMeta.displayName(MiniMessage.miniMessage().deserialize(displayName));
            headMeta.lore(lore);

            // getItemMeta hands out a copy, so the profile, name and lore only reach the stack
            // once the meta is set back here.
            stack.setItemMeta(headMeta);
            return stack;
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkForShovel(ItemStack stack) {
        return checkItemForType(stack, Material.DIAMOND_SHOVEL)
                || checkItemForType(stack, Material.GOLDEN_SHOVEL)
                || checkItemForType(stack, Material.NETHERITE_SHOVEL)
                || checkItemForType(stack, Material.IRON_SHOVEL)
                || checkItemForType(stack, Material.WOODEN_SHOVEL)
                || checkItemForType(stack, Material.STONE_SHOVEL);
    }

    public static boolean checkForHoe(ItemStack stack) {
        return checkItemForType(stack, Material.DIAMOND_HOE)
                || checkItemForType(stack, Material.NETHERITE_HOE)
                || checkItemForType(stack, Material.GOLDEN_HOE)
                || checkItemForType(stack, Material.IRON_HOE)
                || checkItemForType(stack, Material.STONE_HOE)
                || checkItemForType(stack, Material.WOODEN_HOE);
    }

    public static boolean checkForAxe(ItemStack stack) {
        return checkItemForType(stack, Material.DIAMOND_AXE)
                || checkItemForType(stack, Material.NETHERITE_AXE)
                || checkItemForType(stack, Material.GOLDEN_AXE)
                || checkItemForType(stack, Material.IRON_AXE)
                || checkItemForType(stack, Material.WOODEN_AXE)
                || checkItemForType(stack, Material.STONE_AXE);
    }

    public static boolean checkForPickaxe(ItemStack stack) {
        return checkItemForType(stack, Material.DIAMOND_PICKAXE)
                || checkItemForType(stack, Material.NETHERITE_PICKAXE)
                || checkItemForType(stack, Material.GOLDEN_PICKAXE)
                || checkItemForType(stack, Material.IRON_PICKAXE)
                || checkItemForType(stack, Material.WOODEN_PICKAXE)
                || checkItemForType(stack, Material.STONE_PICKAXE);
    }

    public static boolean checkForBow(ItemStack stack) {
        return checkItemForType(stack, Material.BOW);
    }

    /**
     * Axes are not counted here; they belong to checkForTools, so getItemType calls an axe a tool,
     * never a weapon.
     */
    public static boolean checkForWeapons(ItemStack stack) {
        return checkForSwords(stack) || checkForCrossbow(stack) || checkForTrident(stack) || checkForBow(stack);
    }

    public static boolean checkForTools(ItemStack stack) {
        return checkForHoe(stack) || checkForPickaxe(stack) || checkForShovel(stack) || checkForAxe(stack);
    }

    public static boolean checkForTrident(ItemStack stack) {
        return checkItemForType(stack, Material.TRIDENT);
    }

    public static boolean checkForCrossbow(ItemStack stack) {
        return checkItemForType(stack, Material.CROSSBOW);
    }

    /**
     * Checks the node for level + 1. Example, key efficiency at level 2 with per-level checks on:
     * the player needs one of UpgradeableTools.efficiency.3, UpgradeableTools.efficiency.*,
     * UpgradeableTools.* or *, and then also one of UpgradeableTools.efficiency,
     * UpgradeableTools.* or *.
     */
    public static boolean checkEnchantmentPermission(Player player, Enchantment enchantment, int level) {
        // With the feature off, which is the default when the key is missing, every enchantment at
        // every level is allowed and no node is checked.
        if (!ConfigManager.permissions.getBoolean("Permissions.per-enchantment-permissions.enabled", false)) return true;

        if (ConfigManager.permissions.getBoolean("Permissions.per-enchantment-permissions.per-level", false)) {

            // No default is passed here, so a missing key reads as false unless the configuration
            // supplies a default.
            if (ConfigManager.permissions.getBoolean("Permissions.per-enchantment-permissions.permissions-check")) {
                // Sends the player the node text for the next level, the one checked below.
                player.sendMessage("UpgradeableTools." + enchantment.getKey().getKey() + "." + (level + 1));
            }

            if (!player.hasPermission("UpgradeableTools." + enchantment.getKey().getKey() + "." + (level + 1))
                    && !player.hasPermission("UpgradeableTools." + enchantment.getKey().getKey() + ".*")
                    && !player.hasPermission("UpgradeableTools.*")
                    && !player.hasPermission("*")) {
                player.sendMessage(ChatColor.RED + "You do not have permission to upgrade your tool more.");
                return false;
            }
        }

        // The base node is needed whether or not the per-level check ran, so passing the level
        // check alone is not enough; each refusal sends one red message and returns false.
        if (!player.hasPermission("UpgradeableTools." + enchantment.getKey().getKey())
                && !player.hasPermission("UpgradeableTools.*")
                && !player.hasPermission("*")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to upgrade your tool more.");
            return false;
        }

        return true;
    }

    public static boolean isPlayerInRegion(Player player, Location location) {
        // With WorldGuard off, no location is ever reported as protected.
        if (!UpgradeableTools.isWorldGuardEnabled) return false;
        //returns true when WorldGuard denies the player the BUILD flag at the location,
        //unless the player can bypass WorldGuard in that world.

        com.sk89q.worldedit.util.Location loc = BukkitAdapter.adapt(location);
        // A location with no world cannot be turned into a WorldGuard world, so it is reported as
        // not protected.
        if (location.getWorld() == null) return false;

        World world = BukkitAdapter.adapt(location.getWorld());

        boolean canBypass =
                WorldGuard.getInstance().getPlatform().getSessionManager().hasBypass(UpgradeableTools.WGBukkit.wrapPlayer(player), world);

        // A player with WorldGuard bypass in this world is never reported as blocked, whatever the
        // regions say.
        if (canBypass) return false;

        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
        RegionQuery query = container.createQuery();

        // testState is true when BUILD resolves to allow for this player, so after the negation
        // true means building is denied.
        return !query.testState(loc, UpgradeableTools.WGBukkit.wrapPlayer(player), new StateFlag[]{Flags.BUILD});

    }

    public static boolean checkForSwords(ItemStack stack) {
        return checkItemForType(stack, Material.WOODEN_SWORD)
                || checkItemForType(stack, Material.STONE_SWORD)
                || checkItemForType(stack, Material.GOLDEN_SWORD)
                || checkItemForType(stack, Material.DIAMOND_SWORD)
                || checkItemForType(stack, Material.NETHERITE_SWORD)
                || checkItemForType(stack, Material.IRON_SWORD);
    }

    public static boolean checkForHelmet(ItemStack stack) {
        return checkItemForType(stack, Material.CHAINMAIL_HELMET)
                || checkItemForType(stack, Material.DIAMOND_HELMET)
                || checkItemForType(stack, Material.GOLDEN_HELMET)
                || checkItemForType(stack, Material.IRON_HELMET)
                || checkItemForType(stack, Material.LEATHER_HELMET)
                || checkItemForType(stack, Material.NETHERITE_HELMET)
                || checkItemForType(stack, Material.TURTLE_HELMET);
    }

    public static boolean checkForChestplate(ItemStack stack) {
        return checkItemForType(stack, Material.CHAINMAIL_CHESTPLATE)
                || checkItemForType(stack, Material.DIAMOND_CHESTPLATE)
                || checkItemForType(stack, Material.GOLDEN_CHESTPLATE)
                || checkItemForType(stack, Material.IRON_CHESTPLATE)
                || checkItemForType(stack, Material.NETHERITE_CHESTPLATE)
                || checkItemForType(stack, Material.LEATHER_CHESTPLATE);

    }

    public static boolean checkForBoots(ItemStack stack) {
        return checkItemForType(stack, Material.CHAINMAIL_BOOTS)
                || checkItemForType(stack, Material.DIAMOND_BOOTS)
                || checkItemForType(stack, Material.GOLDEN_BOOTS)
                || checkItemForType(stack, Material.IRON_BOOTS)
                || checkItemForType(stack, Material.NETHERITE_BOOTS)
                || checkItemForType(stack, Material.LEATHER_BOOTS);
    }

    public static boolean checkForLeggins(ItemStack stack) {
        return checkItemForType(stack, Material.CHAINMAIL_LEGGINGS)
                || checkItemForType(stack, Material.DIAMOND_LEGGINGS)
                || checkItemForType(stack, Material.GOLDEN_LEGGINGS)
                || checkItemForType(stack, Material.IRON_LEGGINGS)
                || checkItemForType(stack, Material.NETHERITE_LEGGINGS)
                || checkItemForType(stack, Material.LEATHER_LEGGINGS);
    }

    public static boolean checkForArmor(ItemStack stack) {
        return checkForBoots(stack) || checkForChestplate(stack) || checkForHelmet(stack) || checkForLeggins(stack);
    }

    /**
     * Plain equality on Material, with no grouping by tag or tier; a null stack throws
     * NullPointerException here.
     */
    private static boolean checkItemForType(ItemStack stack, Material materialToCheck) {
        return stack.getType().equals(materialToCheck);
    }

    /**
     * The kind of tool a material is, as PointsCore names the kinds. Anything else gives NONE.
     */
    public static Tools getToolType(Material material) {
        // A throwaway stack lets the ItemStack checks above be reused for a bare Material.
        ItemStack stack = new ItemStack(material);
        // No material appears in two of these lists, so the order only sets which test runs first.
        // FISHING_ROD needs its own test because no list covers it. Example: TRIDENT gives
        // RANGED_WEAPON, while ELYTRA gives NONE because no armor list contains it.
        if (checkForPickaxe(stack)) return Tools.PICKAXE;
        if (checkForShovel(stack)) return Tools.SHOVEL;
        if (checkForAxe(stack)) return Tools.AXE;
        if (checkForHoe(stack)) return Tools.HOE;
        if (checkForSwords(stack)) return Tools.MELEE_WEAPON;
        if (checkForBow(stack) || checkForCrossbow(stack) || checkForTrident(stack)) return Tools.RANGED_WEAPON;
        if (material.equals(Material.FISHING_ROD)) return Tools.FISH_ROD;
        if (checkForArmor(stack)) return Tools.ARMOR;
        return Tools.NONE;
    }

    /**
     * The kind of tool whose backpack an item belongs in: a block goes with the tool that breaks it
     * best, and the drops of ores, crops, fish and mobs with the tool that earns them. Anything else
     * gives NONE.
     */
    public static Tools getToolTypeForMaterial(Material material) {
        // Blocks are matched first by the tool that mines them; a block for which none of the four
        // diamond tools is preferred falls through to the switch below.
        if (material.isBlock()) {
            // The first tool for which isPreferredTool holds wins, so a block that several tools
            // accept goes to the earliest in this order, PICKAXE before SHOVEL.
            for (Tools tool : new Tools[]{Tools.PICKAXE, Tools.SHOVEL, Tools.AXE, Tools.HOE}) {
                // The material name is built from the enum constant, so AXE gives DIAMOND_AXE; if
                // one of these four Tools constants were renamed, valueOf would throw
                // IllegalArgumentException.
                if (material.createBlockData().isPreferredTool(new ItemStack(Material.valueOf("DIAMOND_" + tool.name())))) return tool;
            }
        }
        // Examples: DIAMOND gives PICKAXE, COD gives FISH_ROD, BONE gives MELEE_WEAPON, and an
        // unlisted item such as STICK gives NONE.
        return switch (material) {
            case COAL, RAW_IRON, RAW_GOLD, RAW_COPPER, IRON_INGOT, GOLD_INGOT, COPPER_INGOT, GOLD_NUGGET, DIAMOND, EMERALD, LAPIS_LAZULI,
                    QUARTZ -> Tools.PICKAXE;
            case WHEAT, WHEAT_SEEDS -> Tools.HOE;
            case COD, SALMON, PUFFERFISH, TROPICAL_FISH -> Tools.FISH_ROD;
            case ARROW, BONE, SPIDER_EYE, ENDER_PEARL, BLAZE_POWDER -> Tools.MELEE_WEAPON;
            default -> Tools.NONE;
        };
    }

    /**
     * The three groups share no material, so the order of checks does not change the result;
     * anything else, such as FISHING_ROD, gives null, which callers must handle.
     */
    public static String getItemType(ItemStack stack) {
        if (checkForArmor(stack)) return "Armor";
        if (checkForWeapons(stack)) return "Weapon";
        if (checkForTools(stack)) return "Tool";
        return null;
    }

}
