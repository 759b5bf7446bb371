/*
 * Implements a sword enchantment that, when a sneaking player hits another player while holding it
 * in the main hand, applies wither, nausea and blindness, then snaps the victim's view to random
 * angles once a second for five seconds. The damage handler fills two UUID-keyed maps: cdtime
 * holds the attacker's cooldown in seconds, and confuseMap holds the victim's remaining view
 * snaps. registerEvent starts two repeating tasks that count both maps down once a second. The
 * constructor only registers the enchantment definition, which the handler later looks up by the
 * same key.
 */
package me.pelsator.CustomEnchantments.Enchantments.Weapons;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.data.EnchantmentRegistryEntry;
import io.papermc.paper.registry.event.RegistryEvents;
import io.papermc.paper.registry.keys.EnchantmentKeys;
import io.papermc.paper.registry.keys.tags.ItemTypeTagKeys;
import io.papermc.paper.registry.tag.TagKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.UpgradeableTools;
import me.pelsator.Util.MessengerUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Confusion extends AbstractCustomEnchantment {

    /**
     * Maps an attacker UUID to the seconds of cooldown left; while the UUID is present, that
     * player cannot trigger the effect again.
     */
    HashMap<UUID, Integer> cdtime = new HashMap<>();
    /**
     * Maps a victim UUID to the number of view snaps left; confuseEvent seeds it with 5 and
     * confuse() drains it.
     */
    HashMap<UUID, Integer> confuseMap = new HashMap<>();

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void confuseEvent(EntityDamageEvent event) {
        // getCausingEntity is the entity responsible for the damage, so a player's projectile
        // counts as well as a melee hit, and the main hand is checked either way.
        Entity damager = event.getDamageSource().getCausingEntity();
        if (damager == null) return;
        if(!(damager instanceof Player)) return;
        Player player = (Player) damager;
        if(!player.isSneaking()) return;
        Entity entity = event.getEntity();
        ItemStack itemStack = player.getInventory().getItemInMainHand();
        // An empty hand has no meta.
        if(itemStack.getItemMeta() == null || itemStack.getItemMeta().getEnchants().isEmpty()) return;
        // The enchantment is looked up on every hit under the key the constructor registers. When
        // the enchantment is disabled it is absent, and the handler stops here.
        Enchantment yourEnchantment = RegistryAccess.registryAccess()
                .getRegistry(RegistryKey.ENCHANTMENT)
                .get(Key.key("utools:" + getKey()));
        if(yourEnchantment == null) return;
        if(!itemStack.containsEnchantment(yourEnchantment)) return;
        int level = itemStack.getEnchantmentLevel(yourEnchantment);
        if(level < 0) return;
        if(cdtime.containsKey(player.getUniqueId())) return;
        if(!(entity instanceof LivingEntity)) return;
        LivingEntity livingEntity = (LivingEntity) entity;
        // Only player victims are affected; hitting any other living entity passes every earlier
        // check but applies nothing and starts no cooldown.
        if(livingEntity instanceof Player) {
            Player damaged = (Player) livingEntity;
            MessengerUtil.notifyPlayer(player, "<green>You have instilled <red>Confusion<green> on your opponent.");
            // Each duration is 80 ticks per level, so level 2 gives 160 ticks, about 8 seconds,
            // all at amplifier 255.
            damaged.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80 * level, 255));
            damaged.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 80 * level, 255));
            damaged.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 80 * level, 255));
            // The cooldown is 800 seconds divided by the level, so level 2 gives 400; the
            // countdown task removes the entry one run after it reaches 0.
            cdtime.put(player.getUniqueId(), (800 / (level == 0 ? 1 : level)));
            confuseMap.put(damaged.getUniqueId(), 5);

        }
    }

    /**
     * Starts a task every 20 ticks that teleports each online confused player to their own
     * position with a random pitch from -89 to 89 and yaw from -179 to 179.
     */
    public void confuse() {
        new BukkitRunnable() {
            @Override
            public void run() {
                if(confuseMap.isEmpty()) return;
                for (Iterator<UUID> iterator = confuseMap.keySet().iterator(); iterator.hasNext(); ) {
                    UUID uuid = iterator.next();
                    Player player = Bukkit.getPlayer(uuid);
                    int timeleft = confuseMap.get(uuid);
                    // An offline victim's entry is left unchanged and resumes counting once they
                    // are back online.
                    if(player == null) continue;
                    if(player.isDead() && timeleft > 60) timeleft = 60;
                    // A victim seeded with 5 is snapped on five runs, at 5, 4, 3, 2 and 1, and
                    // removed on the run that reads 0.
                    if(timeleft <= 0) iterator.remove();
                    else {
                        Random rand = new Random();
                        Location loc = player.getLocation();
                        loc.setPitch(rand.nextInt(90) * (rand.nextBoolean() ? -1 : 1));
                        loc.setYaw(rand.nextInt(180) * (rand.nextBoolean() ? -1 : 1));
                        player.teleport(loc);
                        // Replacing the value of an existing key is not a structural change to the
                        // HashMap, so the running iterator stays valid.
                        confuseMap.put(uuid, timeleft - 1);
                    }
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0, 20);
    }


    /**
     * Starts a task every 20 ticks that lowers each cooldown by one and removes entries already at
     * 0, so a cooldown of n lasts about n + 1 seconds.
     */
    public void cooldown() {
        new BukkitRunnable() {
            @Override
            public void run() {
                if(cdtime.isEmpty()) return;
                for(Iterator<UUID> iterator = cdtime.keySet().iterator(); iterator.hasNext(); ) {
                    UUID uuid = iterator.next();
                    int timeleft = cdtime.get(uuid);
                    if(timeleft <= 0) iterator.remove();
                    else cdtime.put(uuid, timeleft - 1);
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0L, 20L);
    }

    /**
     * Only when the enchantment is enabled, registers it in the registry freeze event with zero
     * anvil and enchanting costs, weight 1, swords as supported items and the main hand as the
     * active slot.
     */
    public Confusion(String path, String name, BootstrapContext context) {
        super(name, path, context);
        if(!isEnchantEnabled()) return;
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            event.registry().register(EnchantmentKeys.create(Key.key("utools:" + getKey())), b -> b
                    .description(Component.text(name.replace("_", " ")))
                    .supportedItems(event.getOrCreateTag(getItemTarget()))
                    .maxLevel(getMaxLevel())
                    .anvilCost(0)
                    .weight(1)
                    .minimumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                    .maximumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                    .activeSlots(getEquipmentSlotGroup()));
        }));
    }

    @Override
    public void registerEvent(JavaPlugin plugin) {
        // Each call starts new tasks, so calling this again would count both maps down twice per
        // second.
        cooldown();
        confuse();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public String getName() {
        return "Confusion";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        return ItemTypeTagKeys.SWORDS;
    }
}
