/*
 * Owns the custom enchantments. onBootstrap builds every enchantment object, collects them in the
 * static custom_enchants list and hooks one registry handler per vanilla enchantment to set its
 * maximum level from config.yml. Later, onEnable registers each enchantment's listeners with the
 * plugin and onDisable saves backpack data. Static helpers read an enchantment's level from item
 * lore, map an item type to its config display name, and look up the custom enchantments that
 * ended up in the registry. Because the instances are static fields, other code reaches them
 * without a CustomEnchants reference.
 */
package me.pelsator.CustomEnchantments;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.TypedKey;
import io.papermc.paper.registry.event.RegistryEvents;
import io.papermc.paper.registry.keys.EnchantmentKeys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.pelsator.Config.ConfigManager;
import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.CustomEnchantments.Enchantments.Armor.Blink;
import me.pelsator.CustomEnchantments.Enchantments.Armor.Dupe;
import me.pelsator.CustomEnchantments.Enchantments.Armor.ExplosiveTouch;
import me.pelsator.CustomEnchantments.Enchantments.Armor.NightVision;
import me.pelsator.CustomEnchantments.Enchantments.Armor.PoisonTouch;
import me.pelsator.CustomEnchantments.Enchantments.Armor.SecondChance;
import me.pelsator.CustomEnchantments.Enchantments.Armor.Speed;
import me.pelsator.CustomEnchantments.Enchantments.Multi.Backpack.Backpack;
import me.pelsator.CustomEnchantments.Enchantments.Multi.MendWalker;
import me.pelsator.CustomEnchantments.Enchantments.Multi.SoulBound;
import me.pelsator.CustomEnchantments.Enchantments.Tools.AutoEquip;
import me.pelsator.CustomEnchantments.Enchantments.Tools.BlastExcavating;
import me.pelsator.CustomEnchantments.Enchantments.Tools.BlastMining;
import me.pelsator.CustomEnchantments.Enchantments.Tools.Drain;
import me.pelsator.CustomEnchantments.Enchantments.Tools.Fell;
import me.pelsator.CustomEnchantments.Enchantments.Tools.Luck;
import me.pelsator.CustomEnchantments.Enchantments.Tools.Magnetic;
import me.pelsator.CustomEnchantments.Enchantments.Tools.MassHarvest;
import me.pelsator.CustomEnchantments.Enchantments.Tools.MassPlanter;
import me.pelsator.CustomEnchantments.Enchantments.Tools.Smelter;
import me.pelsator.CustomEnchantments.Enchantments.Weapons.Bleed.Bleed;
import me.pelsator.CustomEnchantments.Enchantments.Weapons.Confusion;
import me.pelsator.CustomEnchantments.Enchantments.Weapons.Decapitation;
import me.pelsator.CustomEnchantments.Enchantments.Weapons.Explosive;
import me.pelsator.CustomEnchantments.Enchantments.Weapons.Freeze;
import me.pelsator.CustomEnchantments.Enchantments.Weapons.LifeSteal;
import me.pelsator.CustomEnchantments.Enchantments.Weapons.PoisonShot;
import me.pelsator.CustomEnchantments.Enchantments.Weapons.ShockWave;
import me.pelsator.CustomEnchantments.Enchantments.Weapons.Spook;
import me.pelsator.UpgradeableTools;
import me.pelsator.Util.CheckerUtil;
import me.pelsator.Util.GeneralUtil;
import me.pelsator.Util.MessengerUtil;

import net.kyori.adventure.key.Key;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomEnchants {

    public static Plugin PLUGIN;

    /**
     * onBootstrap appends to this list and never clears it, so a second call would list every
     * enchantment twice. onEnable and getRegisteredEnchantments both walk it in insertion order.
     */
    public static ArrayList<AbstractCustomEnchantment> custom_enchants = new ArrayList<>();

    /**
     * These static fields are null until initializeEnchantments runs during bootstrap.
     */
    public static Drain drain;
    public static Smelter smelter;
    public static Luck luck;
    public static MendWalker mendWalker;
    public static BlastMining blastMining;
    public static BlastExcavating blastExcavating;
    public static Decapitation decapitation;
    public static Explosive explosive;
    public static LifeSteal lifeSteal;
    public static SoulBound soulBound;
    public static Blink blink;
    public static Speed speed;
    public static PoisonTouch poisonTouch;
    public static ExplosiveTouch explosiveTouch;
    public static Dupe dupe;
    public static NightVision nightVision;
    public static Magnetic magnetic;
    public static Fell fell;
    public static MassPlanter massPlanter;
    public static MassHarvest massHarvester;
    public static ShockWave shockwave;
    public static AutoEquip autoEquip;
    public static Backpack backpack;
    public static SecondChance secondChance;
    public static Bleed bleed;
    public static Freeze freeze;
    public static PoisonShot poisonShot;
    public static Spook spook;
    public static Confusion confusion;

    /**
     * Only the backpack keeps data that must be saved. It needs backpack to be set by bootstrap,
     * and a save failure is rethrown unchecked so it reaches the caller instead of being lost.
     */
    public void onDisable() {
        try {
            backpack.saveData();
            MessengerUtil.notifyConsole("<green>Backpacks saved");
        } catch (IOException e) {
            throw new RuntimeException("Failed to save backpack data.", e);
        }
    }

    public void onBootstrap(BootstrapContext context, ConfigManager cfgm) {

        // Must run before the addAll below: List.of throws NullPointerException on any null
        // element, so an unset field would abort bootstrap there.
        initializeEnchantments(context, cfgm);
        // Adds the 29 instances, matching the 29 fields declared above.
        custom_enchants.addAll(List.of(drain, smelter, luck, blastMining, mendWalker, blastExcavating, decapitation, explosive, lifeSteal, soulBound, blink, speed, poisonTouch, explosiveTouch, dupe, nightVision, magnetic, fell, massPlanter, massHarvester, autoEquip, shockwave, backpack, secondChance, bleed, freeze, poisonShot, spook, confusion));
        // Hooks the registry handlers last; they read config.yml only when the enchantment
        // registry is built, not now.
        setEnchantmentLevels(context);
    }

    /**
     * Each constructor gets a dotted path that groups it under an item category, plus an
     * underscore-separated name, and the bootstrap context.
     */
    private static void initializeEnchantments(BootstrapContext context, ConfigManager cfgm) {
        drain = new Drain("Pickaxe.Drain", "Drain", context);
        smelter = new Smelter("Pickaxe.Smelter", "Smelter", context);
        luck = new Luck("Shovel.Luck", "Luck", context);
        blastMining = new BlastMining("Pickaxe.BlastMining", "Blast_Mining", context);
        blastExcavating = new BlastExcavating("Shovel.BlastExcavating", "Blast_Excavating", context);
        decapitation = new Decapitation("Swords.Decapitation", "Decapitation", context);
        explosive = new Explosive("Bow.Explosive", "Explosive", context);
        lifeSteal = new LifeSteal("Swords.LifeSteal", "Life_Steal", context);

        blink = new Blink("Armor.Blink", "Blink", context);
        speed = new Speed("Armor.Speed", "Speed", context);
        poisonTouch = new PoisonTouch("Armor.PoisonTouch", "Poison_Touch", context);
        explosiveTouch = new ExplosiveTouch("Armor.ExplosiveTouch", "Explosive_Touch", context);
        dupe = new Dupe("Armor.Dupe", "Dupe", context);
        nightVision = new NightVision("Armor.NightVision", "Night_Vision", context);

        fell = new Fell("Axe.Fell", "Fell", context);

        massPlanter = new MassPlanter("Hoe.MassPlanter", "Mass_Planter", context);
        massHarvester = new MassHarvest("Hoe.MassHarvester", "Mass_Harvester", context);
        shockwave = new ShockWave("Swords.Shockwave", "Shockwave", context);
        secondChance = new SecondChance("Armor.SecondChance", "Second_Chance", context);

        bleed = new Bleed("Swords.Bleed", "Bleed", context);
        freeze = new Freeze("Swords.Freeze", "Freeze", context);
        spook = new Spook("Swords.Spook", "Spook", context);
        confusion = new Confusion("Swords.Confusion", "Confusion", context);

        mendWalker = new MendWalker("Common.MendWalker", "Mend_Walker", context);
        soulBound = new SoulBound("Common.SoulBound", "Soul_Bound", context);
        magnetic = new Magnetic("Common.Magnetic", "Magnetic", context);
        autoEquip = new AutoEquip("Common.AutoEquip", "Auto_Equip", context);
        // Backpack is the only enchantment given the ConfigManager.
        backpack = new Backpack("Common.Backpack", "Backpack", cfgm, context);
        poisonShot = new PoisonShot("Common.PoisonShot", "Poison_Shot", context);
    }

    /**
     * Checks item types in a fixed order and the first match wins. An item passing several checks
     * therefore uses the earliest branch, and an item matching none returns "" without reading the
     * config. Example: an item that passes checkForShovel (and none of the checks before it) with
     * enchantKey Luck reads MultiplierToLevel.Shovel.Luck.name.
     */
    public static String getConfigEnchantmentDisplayName(ItemStack item, String enchantKey) {
        String baseConfigPath = "MultiplierToLevel.";
        String typeSpecificPath;
        if (CheckerUtil.checkForBow(item)) {
            typeSpecificPath = "Bow.";
        } else if (CheckerUtil.checkForCrossbow(item)) {
            typeSpecificPath = "Crossbow.";
        } else if (CheckerUtil.checkForTrident(item)) {
            typeSpecificPath = "Trident.";
        } else if (CheckerUtil.checkForAxe(item)) {
            typeSpecificPath = "Axe.";
        } else if (CheckerUtil.checkForShovel(item)) {
            typeSpecificPath = "Shovel.";
        } else if (CheckerUtil.checkForPickaxe(item)) {
            typeSpecificPath = "Pickaxe.";
        } else if (CheckerUtil.checkForSwords(item)) {
            typeSpecificPath = "Swords.";
        } else if (CheckerUtil.checkForHoe(item)) {
            typeSpecificPath = "Hoe.";
        } else if (CheckerUtil.checkForArmor(item)) {
            typeSpecificPath = "Armor.";
        } else {
            return "";
        }

        // Needs UpgradeableTools.PLUGIN, so this is valid only after the plugin exists. A missing
        // key also yields "".
        return UpgradeableTools.PLUGIN.getConfig().getString(baseConfigPath + typeSpecificPath + enchantKey + ".name", "");
    }

    /**
     * Does nothing useful unless onBootstrap has already filled custom_enchants.
     */
    public void onEnable(JavaPlugin plugin) {
        for (AbstractCustomEnchantment enchant : custom_enchants) {
            enchant.registerEvent(plugin);
        }
    }

    @SuppressWarnings("UnstableApiUsage")
    private void setEnchantmentLevels(BootstrapContext context) {
        addEnchantmentLevel(context, "MultiplierToLevel.Swords.Sharpness.MaximumLevel", EnchantmentKeys.SHARPNESS);
        addEnchantmentLevel(context, "MultiplierToLevel.Swords.FireAspect.MaximumLevel", EnchantmentKeys.FIRE_ASPECT);
        addEnchantmentLevel(context, "MultiplierToLevel.Swords.Looting.MaximumLevel", EnchantmentKeys.LOOTING);
        addEnchantmentLevel(context, "MultiplierToLevel.Swords.Smite.MaximumLevel", EnchantmentKeys.SMITE);
        addEnchantmentLevel(context, "MultiplierToLevel.Swords.BaneOfArthropods.MaximumLevel", EnchantmentKeys.BANE_OF_ARTHROPODS);
        addEnchantmentLevel(context, "MultiplierToLevel.Swords.Knockback.MaximumLevel", EnchantmentKeys.KNOCKBACK);
        addEnchantmentLevel(context, "MultiplierToLevel.Swords.SweepingEdge.MaximumLevel", EnchantmentKeys.SWEEPING_EDGE);

        addEnchantmentLevel(context, "MultiplierToLevel.FishingRod.LuckOfTheSea.MaximumLevel", EnchantmentKeys.LUCK_OF_THE_SEA);
        addEnchantmentLevel(context, "MultiplierToLevel.FishingRod.Lure.MaximumLevel", EnchantmentKeys.LURE);

        addEnchantmentLevel(context, "MultiplierToLevel.Trident.Channeling.MaximumLevel", EnchantmentKeys.CHANNELING);
        addEnchantmentLevel(context, "MultiplierToLevel.Trident.Impaling.MaximumLevel", EnchantmentKeys.IMPALING);
        addEnchantmentLevel(context, "MultiplierToLevel.Trident.Loyalty.MaximumLevel", EnchantmentKeys.LOYALTY);
        addEnchantmentLevel(context, "MultiplierToLevel.Trident.Riptide.MaximumLevel", EnchantmentKeys.RIPTIDE);

        addEnchantmentLevel(context, "MultiplierToLevel.Crossbow.Multishot.MaximumLevel", EnchantmentKeys.MULTISHOT);
        addEnchantmentLevel(context, "MultiplierToLevel.Crossbow.Piercing.MaximumLevel", EnchantmentKeys.PIERCING);
        addEnchantmentLevel(context, "MultiplierToLevel.Crossbow.QuickCharge.MaximumLevel", EnchantmentKeys.QUICK_CHARGE);

        addEnchantmentLevel(context, "MultiplierToLevel.Bow.Power.MaximumLevel", EnchantmentKeys.POWER);
        addEnchantmentLevel(context, "MultiplierToLevel.Bow.Infinity.MaximumLevel", EnchantmentKeys.INFINITY);
        addEnchantmentLevel(context, "MultiplierToLevel.Bow.Punch.MaximumLevel", EnchantmentKeys.PUNCH);
        addEnchantmentLevel(context, "MultiplierToLevel.Bow.Flame.MaximumLevel", EnchantmentKeys.FLAME);

        addEnchantmentLevel(context, "MultiplierToLevel.Armor.FireProtection.MaximumLevel", EnchantmentKeys.FIRE_PROTECTION);
        addEnchantmentLevel(context, "MultiplierToLevel.Armor.ProjectileProtection.MaximumLevel", EnchantmentKeys.PROJECTILE_PROTECTION);
        addEnchantmentLevel(context, "MultiplierToLevel.Armor.BlastProtection.MaximumLevel", EnchantmentKeys.BLAST_PROTECTION);
        addEnchantmentLevel(context, "MultiplierToLevel.Armor.DepthStrider.MaximumLevel", EnchantmentKeys.DEPTH_STRIDER);
        addEnchantmentLevel(context, "MultiplierToLevel.Armor.SoulSpeed.MaximumLevel", EnchantmentKeys.SOUL_SPEED);
        addEnchantmentLevel(context, "MultiplierToLevel.Armor.SwiftSneak.MaximumLevel", EnchantmentKeys.SWIFT_SNEAK);
        addEnchantmentLevel(context, "MultiplierToLevel.Armor.Protection.MaximumLevel", EnchantmentKeys.PROTECTION);
        addEnchantmentLevel(context, "MultiplierToLevel.Armor.FeatherFalling.MaximumLevel", EnchantmentKeys.FEATHER_FALLING);
        addEnchantmentLevel(context, "MultiplierToLevel.Armor.FrostWalker.MaximumLevel", EnchantmentKeys.FROST_WALKER);
        addEnchantmentLevel(context, "MultiplierToLevel.Armor.Thorns.MaximumLevel", EnchantmentKeys.THORNS);
        addEnchantmentLevel(context, "MultiplierToLevel.Armor.Respiration.MaximumLevel", EnchantmentKeys.RESPIRATION);
        addEnchantmentLevel(context, "MultiplierToLevel.Armor.AquaAffinity.MaximumLevel", EnchantmentKeys.AQUA_AFFINITY);

        addEnchantmentLevel(context, "MultiplierToLevel.Common.Efficiency.MaximumLevel", EnchantmentKeys.EFFICIENCY);
        addEnchantmentLevel(context, "MultiplierToLevel.Common.Unbreaking.MaximumLevel", EnchantmentKeys.UNBREAKING);
        addEnchantmentLevel(context, "MultiplierToLevel.Common.Mending.MaximumLevel", EnchantmentKeys.MENDING);
        addEnchantmentLevel(context, "MultiplierToLevel.Common.Fortune.MaximumLevel", EnchantmentKeys.FORTUNE);
        addEnchantmentLevel(context, "MultiplierToLevel.Common.SilkTouch.MaximumLevel", EnchantmentKeys.SILK_TOUCH);
    }

    /**
     * The handler runs when the given enchantment is added to the registry and overrides its
     * maximum level. It rereads config.yml from disk each time, so every handler loads the file
     * separately. If config.yml lacks the path or is absent, the level is 5. Example:
     * MultiplierToLevel.Swords.Sharpness.MaximumLevel: 10 gives Sharpness a maximum of 10. With no
     * entry, Mending, whose vanilla maximum is 1, becomes 5.
     */
    private void addEnchantmentLevel(BootstrapContext context, String maxLevelPath, TypedKey<Enchantment> enchantment) {
        context.getLifecycleManager()
                .registerEventHandler(
                        RegistryEvents.ENCHANTMENT.entryAdd()
                                .newHandler(event ->
                                        event.builder().maxLevel(getConfig(context)
                                                .getInt(maxLevelPath,
                                                        5)))
                                .filter(enchantment));
    }

    /**
     * Method to get the level of a enchant of a specified itemstack
     */
    public static int getLevel(ItemStack itemInMainHand, String enchantment) {
        // The first lore line containing the enchantment name decides the result. The name,
        // hyphens and spaces are removed, then color codes are stripped. Example: "Drain - 4"
        // leaves "4", which parses to 4 unless it matches a numeral first.
        try {
            // A null item, null item meta or null lore list raises NullPointerException, which the
            // catch below turns into -1.
            for (String lore : itemInMainHand.getItemMeta().getLore()) {
                if (lore.contains(enchantment)) {
                    String compare = ChatColor.stripColor(lore.replace(enchantment, "").replaceAll("-", "").replaceAll(" ", ""));
                    // Numeral x stands for level x + 1, so GeneralUtil.NUMERALS needs at least ten
                    // entries. A numeral match wins over the numeric parse below.
                    for (int x = 9; x > -1; x--) {
                        if (compare.equalsIgnoreCase(GeneralUtil.NUMERALS[x])) {
                            return x + 1;
                        }
                    }
                    // A remainder that is neither a numeral nor an integer, such as "abc", throws
                    // NumberFormatException. The catch below does not handle it, so it reaches the
                    // caller.
                    return Integer.parseInt(compare);
                }
            }
            // Reached when the item has lore but no line contains the enchantment name.
            return -1;
        }catch (NullPointerException e) {
            return -1;
        }
    }

    /**
     * Each custom enchantment as the registry holds it ("utools:" + its key). Disabled ones are not
     * registered and are left out.
     */
    public static List<Enchantment> getRegisteredEnchantments() {
        List<Enchantment> enchantments = new ArrayList<>();
        for (AbstractCustomEnchantment enchant : custom_enchants) {
            // Uses the live server registry, so this only finds entries after the enchantment
            // registry has been built.
            Enchantment enchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + enchant.getKey()));
            if (enchantment != null) enchantments.add(enchantment);
        }
        return enchantments;
    }

    //Create a method for uniformly getting the config.yml file
    protected YamlConfiguration getConfig(BootstrapContext context) {
        // Loads config.yml from the bootstrap data directory on every call, with no caching; a
        // missing file gives an empty configuration.
        File file = new File(context.getDataDirectory().toFile().getAbsolutePath(), "config.yml");
        return YamlConfiguration.loadConfiguration(file);
    }
}
