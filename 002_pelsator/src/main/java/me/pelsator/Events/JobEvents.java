/*
 * Turns player activity into per-player point totals for several tool categories, but only when
 * the plugin is in neither PointsCore nor economy mode. Each handler maps the block broken, fish
 * caught, entity hit, or soil tilled to a value under the plugin config's "Tools" section. It
 * passes that value to the matching add*Points method. Those methods keep running totals in static
 * maps keyed by UUID string. The first add for a player seeds the total from fileConfig, and later
 * adds change only the map.
 */
package me.pelsator.Events;

import java.util.HashMap;

import me.pelsator.Config.ConfigManager;
import me.pelsator.UpgradeableTools;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * Extends ConfigManager for its setup() method and fileConfig field, which the add*Points methods
 * read when seeding a new player's total.
 */
public class JobEvents extends ConfigManager implements Listener {

	/**
	 * Seven static maps, one per category, so every instance and any other class reading
	 * JobEvents.xxxPoints see the same totals. A key exists only after that player's first add in
	 * the category, and its value is the stored file value plus everything added since.
	 */
	public static HashMap<String, Double> shovelPoints = new HashMap<>();
	public static HashMap<String, Double> hoePoints = new HashMap<>();
	public static HashMap<String, Double> pickaxePoints = new HashMap<>();
	public static HashMap<String, Double> axePoints = new HashMap<>();
	public static HashMap<String, Double> fishingPoints = new HashMap<>();
	/**
	 * Credited to the player who deals damage, either directly or through a player-shot arrow.
	 */
	public static HashMap<String, Double> weaponPoints = new HashMap<>();
	/**
	 * Credited to the player who takes damage, never to the attacker.
	 */
	public static HashMap<String, Double> armorPoints = new HashMap<>();

	/**
	 * Resolved once per instance. Every handler calls getConfig() on each event, and getDouble
	 * returns 0.0 for a missing key, so an unset value still creates a map entry but adds nothing.
	 */
	Plugin plugin = UpgradeableTools.getPlugin(UpgradeableTools.class);
	/**
	 * NORMAL priority runs this after protection plugins (a cancelled break earns nothing) and
	 * before the enchantments' HIGH handlers, which cancel the event to break blocks themselves.
	 */
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void BlockBreakEvent(BlockBreakEvent e){
		// Points are tracked here only when neither PointsCore nor economy mode is on. The other
		// handlers use the same guard.
		if(UpgradeableTools.usePointsCore){
			return;
		}
		if(UpgradeableTools.useEconomy){
			return;
		}
		// Only the first matching branch below runs, so one break awards points to at most one
		// category. A block type not listed awards nothing and creates no map entry.
		Player p = e.getPlayer();
		if(e.getBlock().getType().equals(Material.STONE) || e.getBlock().getType().equals(Material.COBBLESTONE)){
			// Stone and cobblestone share one key. For example, with Tools.PickaxeValues.Stone set
			// to 0.5, mining four cobblestone adds 2.0 to the pickaxe total.
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Stone"));
		}
		else if(e.getBlock().getType().equals(Material.DIORITE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Diorite"));
		}
		else if(e.getBlock().getType().equals(Material.GRANITE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Granite"));
		}
		else if(e.getBlock().getType().equals(Material.ANDESITE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Andesite"));
		}
		else if(e.getBlock().getType().equals(Material.SANDSTONE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Sandstone"));
		}
		else if(e.getBlock().getType().equals(Material.CHISELED_SANDSTONE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.ChiseledSandstone"));
		}
		else if(e.getBlock().getType().equals(Material.CHISELED_RED_SANDSTONE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.ChiseledRedSandstone"));
		}
		else if(e.getBlock().getType().equals(Material.CUT_SANDSTONE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.CutSandstone"));
		}
		else if(e.getBlock().getType().equals(Material.CUT_RED_SANDSTONE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.CutRedSandstone"));
		}
		else if(e.getBlock().getType().equals(Material.SMOOTH_SANDSTONE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.SmoothSandstone"));
		}
		else if(e.getBlock().getType().equals(Material.SMOOTH_RED_SANDSTONE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.SmoothRedSandstone"));
		}
		else if(e.getBlock().getType().equals(Material.NETHERRACK)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Netherrack"));
		}
		else if(e.getBlock().getType().equals(Material.NETHER_QUARTZ_ORE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.NetherQuartz"));
		}
		else if(e.getBlock().getType().equals(Material.LAPIS_ORE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Lapis"));
		}
		else if(e.getBlock().getType().equals(Material.COAL_ORE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Coal"));
		}
		else if(e.getBlock().getType().equals(Material.END_STONE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.EndStone"));
		}
		else if(e.getBlock().getType().equals(Material.OBSIDIAN)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Obsidian"));
		}
		else if(e.getBlock().getType().equals(Material.TERRACOTTA)||
				e.getBlock().getType().equals(Material.BLACK_TERRACOTTA)||
				e.getBlock().getType().equals(Material.BLUE_TERRACOTTA)||
				e.getBlock().getType().equals(Material.BROWN_TERRACOTTA)||
				e.getBlock().getType().equals(Material.CYAN_TERRACOTTA)||
				e.getBlock().getType().equals(Material.GRAY_TERRACOTTA)||
				e.getBlock().getType().equals(Material.GREEN_TERRACOTTA)||
				e.getBlock().getType().equals(Material.LIGHT_BLUE_TERRACOTTA)||
				e.getBlock().getType().equals(Material.LIGHT_GRAY_TERRACOTTA)||
				e.getBlock().getType().equals(Material.LIME_TERRACOTTA)){
			// The ten terracotta types listed above all read the single Terracotta value.
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Terracotta"));
		}
		else if(e.getBlock().getType().equals(Material.DIAMOND_ORE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Diamond"));
		}
		else if(e.getBlock().getType().equals(Material.EMERALD_ORE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Emerald"));
		}
		else if(e.getBlock().getType().equals(Material.IRON_ORE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Iron"));
		}
		else if(e.getBlock().getType().equals(Material.GOLD_ORE)){
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Gold"));
		}
		else if(e.getBlock().getType().equals(Material.PRISMARINE)||
				e.getBlock().getType().equals(Material.DARK_PRISMARINE)||
				e.getBlock().getType().equals(Material.PRISMARINE_BRICKS)){
			// Plain, dark and brick prismarine share the Prismarine value.
			addPickaxePoints(p, plugin.getConfig().getDouble("Tools.PickaxeValues.Prismarine"));
		}
		else if(e.getBlock().getType().equals(Material.SAND)){
			// Shovel blocks start here. Sand, dirt or grass, mycelium and gravel each feed the
			// shovel total.
			addShovelPoints(p, plugin.getConfig().getDouble("Tools.ShovelValues.Sand"));
		}
		else if(e.getBlock().getType().equals(Material.DIRT)||
				e.getBlock().getType().equals(Material.GRASS_BLOCK)){
			// Grass blocks pay the same as dirt because both read the Dirt key.
			addShovelPoints(p, plugin.getConfig().getDouble("Tools.ShovelValues.Dirt"));
		}
		else if(e.getBlock().getType().equals(Material.MYCELIUM)){
			addShovelPoints(p, plugin.getConfig().getDouble("Tools.ShovelValues.Mycelium"));
		}
		else if(e.getBlock().getType().equals(Material.GRAVEL)){
			addShovelPoints(p, plugin.getConfig().getDouble("Tools.ShovelValues.Gravel"));
		}
		else if(e.getBlock().getType().equals(Material.OAK_LOG)){
			// Axe points come only from the six plain log types checked in this and the following
			// branches.
			addAxePoints(p, plugin.getConfig().getDouble("Tools.AxeValues.Oak"));
		}
		else if(e.getBlock().getType().equals(Material.DARK_OAK_LOG)){
			addAxePoints(p, plugin.getConfig().getDouble("Tools.AxeValues.DarkOak"));
		}
		else if(e.getBlock().getType().equals(Material.ACACIA_LOG)){
			addAxePoints(p, plugin.getConfig().getDouble("Tools.AxeValues.Acacia"));
		}
		else if(e.getBlock().getType().equals(Material.JUNGLE_LOG)){
			addAxePoints(p, plugin.getConfig().getDouble("Tools.AxeValues.Jungle"));
		}
		else if(e.getBlock().getType().equals(Material.SPRUCE_LOG)){
			addAxePoints(p, plugin.getConfig().getDouble("Tools.AxeValues.Spruce"));
		}
		else if(e.getBlock().getType().equals(Material.BIRCH_LOG)){
			addAxePoints(p, plugin.getConfig().getDouble("Tools.AxeValues.Birch"));
		}


	}

	/**
	 * Awards fishing points only for a completed catch. Other states, such as casting or reeling
	 * in with nothing, fall through the state check below.
	 */
	@EventHandler(ignoreCancelled = true)
	public void PlayerFishEvent(PlayerFishEvent e){
		if(UpgradeableTools.usePointsCore){
			return;
		}
		if(UpgradeableTools.useEconomy){
			return;
		}
		Player p = e.getPlayer();
		if(e.getState() == PlayerFishEvent.State.CAUGHT_FISH) {
			// A catch counts only when the hooked entity is a dropped item, and then only if it is
			// one of the four fish types. Any other caught item awards nothing.
			if(e.getCaught() instanceof Item) {
				Item item = (Item) e.getCaught();
				ItemStack is = item.getItemStack();
				if(is.getType().equals(Material.SALMON)){
					addFishingPoints(p, plugin.getConfig().getDouble("Tools.Fishing.Salmon"));
				}
				else if(is.getType().equals(Material.COD)){
					addFishingPoints(p, plugin.getConfig().getDouble("Tools.Fishing.Cod"));
				}
				else if(is.getType().equals(Material.PUFFERFISH)){
					addFishingPoints(p, plugin.getConfig().getDouble("Tools.Fishing.Pufferfish"));
				}
				else if(is.getType().equals(Material.TROPICAL_FISH)){
					addFishingPoints(p, plugin.getConfig().getDouble("Tools.Fishing.TropicalFish"));
				}
			}
		}

	}

/**
 * Runs on each damaging hit rather than on a kill. It can credit the attacker with weapon points
 * and, in a separate step, the victim with armor points.
 */
@EventHandler(ignoreCancelled = true)
	public void EntityDamageByEntityEvent(EntityDamageByEntityEvent e){
		if(UpgradeableTools.usePointsCore){
			return;
		}
		if(UpgradeableTools.useEconomy){
			return;
		}
	// Only a player or an arrow enters weapon scoring. A null player from getPlayer, such as an
	// arrow shot by a skeleton, returns from the whole method, so the armor section below is
	// skipped for that hit too.
	if(e.getDamager() instanceof Player || e.getDamager() instanceof Arrow) {
		Player p = getPlayer(e);
		if(p == null) {
			return;
		}

		// Because scoring is per hit, three hits on a zombie with Tools.Weapons.Zombie set to 1.0
		// add 3.0. Zombie, zombie villager and drowned all read the Zombie key.
		if(e.getEntity().getType().equals(EntityType.ZOMBIE) || e.getEntity().getType().equals(EntityType.ZOMBIE_VILLAGER) || e.getEntity().getType().equals(EntityType.DROWNED)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Zombie"));
		}
		else if(e.getEntity().getType().equals(EntityType.BLAZE)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Blaze"));
		}
		else if(e.getEntity().getType().equals(EntityType.CAVE_SPIDER)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.CaveSpider"));
		}
		else if(e.getEntity().getType().equals(EntityType.CHICKEN)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Chicken"));
		}
		else if(e.getEntity().getType().equals(EntityType.COW)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Cow"));
		}
		else if(e.getEntity().getType().equals(EntityType.CREEPER)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Creeper"));
		}
		else if(e.getEntity().getType().equals(EntityType.HORSE) || e.getEntity().getType().equals(EntityType.SKELETON_HORSE) || e.getEntity().getType().equals(EntityType.DONKEY)){
			// Horse, skeleton horse and donkey share the Horse value.
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Horse"));
		}
		else if(e.getEntity().getType().equals(EntityType.ELDER_GUARDIAN)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.ElderGuardian"));
		}
		else if(e.getEntity().getType().equals(EntityType.ENDER_DRAGON)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.EnderDragon"));
		}
		else if(e.getEntity().getType().equals(EntityType.ENDERMAN)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Enderman"));
		}
		else if(e.getEntity().getType().equals(EntityType.ENDERMITE)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Endermite"));
		}
		else if(e.getEntity().getType().equals(EntityType.EVOKER)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Evoker"));
		}
		else if(e.getEntity().getType().equals(EntityType.GHAST)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Ghast"));
		}
		else if(e.getEntity().getType().equals(EntityType.ILLUSIONER)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Illusioner"));
		}
		else if(e.getEntity().getType().equals(EntityType.GUARDIAN)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Guardian"));
		}
		else if(e.getEntity().getType().equals(EntityType.LLAMA)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Llama"));
		}
		else if(e.getEntity().getType().equals(EntityType.MAGMA_CUBE)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.MagmaCube"));
		}
		else if(e.getEntity().getType().equals(EntityType.WITHER)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Wither"));
		}
		else if(e.getEntity().getType().equals(EntityType.WITHER_SKELETON)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.WitherSkeleton"));
		}
		else if(e.getEntity().getType().equals(EntityType.WITCH)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Witch"));
		}
		else if(e.getEntity().getType().equals(EntityType.PIG)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Pig"));
		}
		else if(e.getEntity().getType().equals(EntityType.ZOMBIFIED_PIGLIN)){
			// The zombified piglin reads the ZombiePigman key, and the mooshroom below reads
			// MushroomCow, so the config keys differ from the entity type names.
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.ZombiePigman"));
		}
		else if(e.getEntity().getType().equals(EntityType.PHANTOM)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Phantom"));
		}
		else if(e.getEntity().getType().equals(EntityType.MOOSHROOM)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.MushroomCow"));
		}
		else if(e.getEntity().getType().equals(EntityType.HUSK)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Husk"));
		}
		else if(e.getEntity().getType().equals(EntityType.SHEEP)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Sheep"));
		}
		else if(e.getEntity().getType().equals(EntityType.SQUID)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Squid"));
		}
		else if(e.getEntity().getType().equals(EntityType.STRAY)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Stray"));
		}
		else if(e.getEntity().getType().equals(EntityType.SLIME)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Slime"));
		}
		else if(e.getEntity().getType().equals(EntityType.TURTLE)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Turtle"));
		}
		else if(e.getEntity().getType().equals(EntityType.VINDICATOR)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Vindicator"));
		}
		else if(e.getEntity().getType().equals(EntityType.VEX)){
			addWeaponPoints(p, plugin.getConfig().getDouble("Tools.Weapons.Vex"));
		}

	}
		// Reached for any damager type when the victim is a player, provided the weapon block
		// above did not return. Hitting a player with a player-shot arrow gives the shooter no
		// weapon points, because PLAYER is not in that list. The victim then gets
		// Tools.Armor.Arrow.
		if(e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();

			// The switch is on the damager's own type. Projectiles are therefore scored by
			// projectile, not by whoever fired them.
			switch (e.getDamager().getType()) {
				case ARROW:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Arrow"));
					break;
				case BLAZE:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Blaze"));
					break;
				case CAVE_SPIDER:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.CaveSpider"));
					break;
				case CREEPER:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Creeper"));
					break;
				// A dragon fireball reads the same EnderDragon key as the dragon itself.
				case DRAGON_FIREBALL:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.EnderDragon"));
					break;
				case DROWNED:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Drowned"));
					break;
				case ELDER_GUARDIAN:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.ElderGuardian"));
					break;
				case ENDERMAN:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Enderman"));
					break;
				case ENDERMITE:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Endermite"));
					break;
				case END_CRYSTAL:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.EnderCrystal"));
					break;
				case ENDER_DRAGON:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.EnderDragon"));
					break;
				case EVOKER:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Evoker"));
					break;
				// A fireball and a ghast both read the Ghast key.
				case FIREBALL:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Ghast"));
					break;
				case GHAST:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Ghast"));
					break;
				case GIANT:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Giant"));
					break;
				case GUARDIAN:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Guardian"));
					break;
				case HUSK:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Husk"));
					break;
				case ILLUSIONER:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Illusioner"));
					break;
				case IRON_GOLEM:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.IronGolem"));
					break;
				case LIGHTNING_BOLT:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Lightning"));
					break;
				case MAGMA_CUBE:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.MagmaCube"));
					break;
				case PHANTOM:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Phantom"));
					break;
				case ZOMBIFIED_PIGLIN:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.ZombiePigman"));
					break;
				case PILLAGER:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Pillager"));
					break;
				case PLAYER:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Player"));
					break;
				case POLAR_BEAR:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.PolarBear"));
					break;
				case RAVAGER:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Ravager"));
					break;
				case SHULKER:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Shulker"));
					break;
				// A shulker bullet and a shulker both read the Shulker key.
				case SHULKER_BULLET:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Shulker"));
					break;
				case SKELETON:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Skeleton"));
					break;
				case SLIME:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Slime"));
					break;
				case SPIDER:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Spider"));
					break;
				case STRAY:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Stray"));
					break;
				case TRIDENT:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Trident"));
					break;
				case VEX:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Vex"));
					break;
				case VINDICATOR:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Vindicator"));
					break;
				case WITCH:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Witch"));
					break;
				case WITHER:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Wither"));
					break;
				case WITHER_SKELETON:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.WitherSkeleton"));
					break;
				case WOLF:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Wolf"));
					break;
				case ZOMBIE:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Zombie"));
					break;
				case ZOMBIE_VILLAGER:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.ZombieVillager"));
					break;
				// Any damager type without its own case falls back to the Other value, so every
				// damage a player takes awards some armor points.
				default:
					addArmorPoints(p, plugin.getConfig().getDouble("Tools.Armor.Other"));
					break;
			}
		}
	}


	/**
	 * Resolves who gets credit for a hit. For an arrow or trident it returns the shooter if that
	 * shooter is a player, and null otherwise. Any other damager is cast straight to Player, so
	 * callers must pass only events whose damager is a Player, Arrow or Trident, or the cast
	 * throws ClassCastException.
	 */
	@Nullable
	private static Player getPlayer(EntityDamageByEntityEvent e) {
		// Stays null when a projectile's shooter is a mob, a dispenser or anything else that is
		// not a player.
		Player p = null;
		if(e.getDamager() instanceof Arrow) {
			Arrow arrow = (Arrow) e.getDamager();
			if(arrow.getShooter() instanceof Player) {
				p = (Player) arrow.getShooter();
			}
		} else if(e.getDamager() instanceof Trident) {
			Trident trident = (Trident) e.getDamager();
			if(trident.getShooter() instanceof Player) {
				p = (Player) trident.getShooter();
			}
		}else {
			p = (Player) e.getDamager();
		}
		// The caller treats null as "no player to credit" and stops there.
		return p;
	}



	/**
	 * Unlike the other handlers, this one also returns when useXP is set.
	 */
	@EventHandler(ignoreCancelled = true)
	public void hoeEvent(PlayerInteractEvent e){
		// This is checked before anything else because the face and block-above checks below
		// dereference the clicked block. It is null for clicks in the air.
		if(e.getClickedBlock() == null){
			return;
		}
		if(UpgradeableTools.usePointsCore){
			return;
		}
		if(UpgradeableTools.useEconomy){
			return;
		}
		if(UpgradeableTools.useXP){
			return;
		}
		Player p = e.getPlayer();
		// An empty hand gives a null item, and the next line would otherwise call getType() on it.
		if(e.getItem() == null){
			return;
		}
				// Matches any material whose lowercased name contains "hoe", for example
				// "diamond_hoe".
				if(!e.getItem().getType().name().toLowerCase().contains("hoe")){
			return;
		}
		// As in the game, a hoe tills only when the clicked face is not the bottom one and the block
		// has air above it; otherwise nothing is tilled and nothing is awarded.
		if(e.getBlockFace() == BlockFace.DOWN || !e.getClickedBlock().getRelative(BlockFace.UP).getType().isAir()){
			return;
		}
		// Only a right click on the block counts, so left-clicking dirt with a hoe awards nothing.
		// Dirt and grass read Tools.Hoe.Hoe.
		if(e.getClickedBlock().getType().equals(Material.DIRT) || e.getClickedBlock().getType().equals(Material.GRASS_BLOCK)){
			if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
				addHoePoints(p, plugin.getConfig().getDouble("Tools.Hoe.Hoe"));
			}
		}
		// Coarse dirt reads a separate ConvertCoarse value. A block matches at most one of these
		// two checks, so a single click scores once.
		if(e.getClickedBlock().getType().equals(Material.COARSE_DIRT)){
			if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
				addHoePoints(p, plugin.getConfig().getDouble("Tools.Hoe.ConvertCoarse"));
			}
		}
	}

	/**
	 * Adds valueToAdd to the player's hoe total, keyed by UUID string, with setup() run before
	 * fileConfig is read. The other add*Points methods follow the same pattern with their own map
	 * and path suffix.
	 */
	public void addHoePoints(Player player, Double valueToAdd){
		setup();
		String uuid = player.getUniqueId().toString();

		// Only the first add for a player reads the stored file value. Later adds work purely on
		// the in-memory total.
		if(hoePoints.containsKey(uuid)){
			Double oldValue = hoePoints.get(uuid);
			// oldValue was just read from the map, so this three-argument replace finds it still
			// equal and stores the new sum.
			hoePoints.replace(uuid, oldValue, oldValue + valueToAdd);
		} else {
			// Worked example: if fileConfig holds 12.5 at "<uuid>.HoePoints" and valueToAdd is
			// 2.0, the map stores 14.5, and a second add of 2.0 gives 16.5 without rereading the
			// file. A missing path reads as 0.0, so a new player starts at valueToAdd.
			hoePoints.put(uuid, valueToAdd + fileConfig.getDouble(uuid + ".HoePoints"));
		}
	}

	/**
	 * Fed only by BlockBreakEvent for stone, ores, sandstone, terracotta, prismarine and similar
	 * blocks. It seeds from "<uuid>.PickaxePoints".
	 */
	public void addPickaxePoints(Player player, Double valueToAdd){
		setup();
		String uuid = player.getUniqueId().toString();

		if(pickaxePoints.containsKey(uuid)){
			Double oldValue = pickaxePoints.get(uuid);
			pickaxePoints.replace(uuid, oldValue, oldValue + valueToAdd);
		} else {
			pickaxePoints.put(uuid, valueToAdd + fileConfig.getDouble(uuid + ".PickaxePoints"));
		}
	}

	/**
	 * Fed only by BlockBreakEvent for sand, dirt, grass, mycelium and gravel. It seeds from
	 * "<uuid>.ShovelPoints".
	 */
	public void addShovelPoints(Player player, Double valueToAdd){
		setup();
		String uuid = player.getUniqueId().toString();

		if(shovelPoints.containsKey(uuid)){
			Double oldValue = shovelPoints.get(uuid);
			shovelPoints.replace(uuid, oldValue, oldValue + valueToAdd);
		} else {
			shovelPoints.put(uuid, valueToAdd + fileConfig.getDouble(uuid + ".ShovelPoints"));
		}
	}

	/**
	 * Fed only by BlockBreakEvent for the six listed log types. It seeds from "<uuid>.AxePoints".
	 */
	public void addAxePoints(Player player, Double valueToAdd){
		setup();
		String uuid = player.getUniqueId().toString();

		if(axePoints.containsKey(uuid)){
			Double oldValue = axePoints.get(uuid);
			axePoints.replace(uuid, oldValue, oldValue + valueToAdd);
		} else {
			axePoints.put(uuid, valueToAdd + fileConfig.getDouble(uuid + ".AxePoints"));
		}
	}

	/**
	 * Fed only by PlayerFishEvent for the four fish types. It seeds from "<uuid>.FishingPoints".
	 */
	public void addFishingPoints(Player player, Double valueToAdd){
		setup();
		String uuid = player.getUniqueId().toString();

		if(fishingPoints.containsKey(uuid)){
			Double oldValue = fishingPoints.get(uuid);
			fishingPoints.replace(uuid, oldValue, oldValue + valueToAdd);
		} else {
			fishingPoints.put(uuid, valueToAdd + fileConfig.getDouble(uuid + ".FishingPoints"));
		}
	}

	/**
	 * Fed by EntityDamageByEntityEvent for the attacking player, once per damaging hit. It seeds
	 * from "<uuid>.WeaponPoints".
	 */
	public void addWeaponPoints(Player player, Double valueToAdd){
		setup();
		String uuid = player.getUniqueId().toString();

		if(weaponPoints.containsKey(uuid)){
			Double oldValue = weaponPoints.get(uuid);
			weaponPoints.replace(uuid, oldValue, oldValue + valueToAdd);
		} else {
			weaponPoints.put(uuid, valueToAdd + fileConfig.getDouble(uuid + ".WeaponPoints"));
		}
	}

	/**
	 * Fed by EntityDamageByEntityEvent for the damaged player, once per hit from any damager. It
	 * seeds from "<uuid>.ArmorPoints".
	 */
	public void addArmorPoints(Player player, Double valueToAdd){
		setup();
		String uuid = player.getUniqueId().toString();

		if(armorPoints.containsKey(uuid)){
			Double oldValue = armorPoints.get(uuid);
			armorPoints.replace(uuid, oldValue, oldValue + valueToAdd);
		} else {
			armorPoints.put(uuid, valueToAdd + fileConfig.getDouble(uuid + ".ArmorPoints"));
		}
	}
}
