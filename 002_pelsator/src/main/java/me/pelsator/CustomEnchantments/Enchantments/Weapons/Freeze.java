/*
 * Implements a sword enchantment that, when a sneaking player hits a living entity while holding
 * it in the main hand, turns off the target's AI for five seconds and surrounds it with pale blue
 * dust. If the target is a player, its movement is also blocked. The damage handler fills two
 * maps: cdtime, keyed by the attacker's UUID, holds cooldown seconds, and freezeMap, keyed by the
 * entity object, holds the frozen seconds left. registerEvent starts two repeating tasks that
 * count both maps down once a second; the freeze task restores AI as it drops an entry. The move
 * listener reads freezeMap to cancel frozen players' movement.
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
import java.util.UUID;

import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.UpgradeableTools;
import me.pelsator.Util.MessengerUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Freeze extends AbstractCustomEnchantment {

    /**
     * Maps an attacker UUID to the seconds of cooldown left; the key being present is enough to
     * block another freeze.
     */
    HashMap<UUID, Integer> cdtime = new HashMap<>();
    /**
     * Keyed by the entity object rather than its UUID, so playerMovedEvent can look up a Player
     * directly.
     */
    HashMap<LivingEntity, Integer> freezeMap = new HashMap<>();

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void freezeEvent(EntityDamageEvent event) {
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
        final Enchantment yourEnchantment = RegistryAccess.registryAccess()
                .getRegistry(RegistryKey.ENCHANTMENT)
                .get(Key.key("utools:" + getKey()));
        if(yourEnchantment == null) return;
        if(!itemStack.containsEnchantment(yourEnchantment)) return;
        int level = itemStack.getEnchantmentLevel(yourEnchantment);
        // A level of 0 or less stops here, so the cooldown division below only sees a positive
        // level.
        if(level <= 0) return;
        if(cdtime.containsKey(player.getUniqueId())) return;
        if(!(entity instanceof LivingEntity)) return;
        LivingEntity livingEntity = (LivingEntity) entity;
        if(livingEntity.isDead()) return;
        // setAI(false) halts a mob's own behaviour; player targets are held in place by
        // playerMovedEvent through freezeMap.
        livingEntity.setAI(false);
        MessengerUtil.notifyPlayer(player, "<green>You have instilled <blue>Freeze<green> on your opponent.");
        // The cooldown is 1800 seconds divided by the level, so level 3 gives 600 seconds, about
        // ten minutes.
        cdtime.put(player.getUniqueId(), (1800 / (level == 0 ? 1 : level)));
        // Sets five seconds of freeze; another attacker freezing the same entity resets the count
        // to 5.
        freezeMap.put(livingEntity, 5);
    }

    @EventHandler
    public void playerMovedEvent(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // Cancelling every move event also blocks turning the head, and the message is sent on
        // each attempted move.
        if(freezeMap.containsKey(player)) {
            MessengerUtil.notifySender(player, "<red>You have been <blue>FROZEN!");
            event.setCancelled(true);
        }
    }

    /**
     * Starts a task every 20 ticks that draws 50 dust particles of size 5 at each frozen entity
     * and counts its time down. Once an entry reads 0, the task turns AI back on and removes it,
     * so a freeze of 5 spans six runs.
     */
    public void freezablerunner() {
        new BukkitRunnable() {
            @Override
            public void run() {
                if(freezeMap.isEmpty()) return;
                for (Iterator<LivingEntity> iterator = freezeMap.keySet().iterator(); iterator.hasNext(); ) {
                    LivingEntity entity = iterator.next();
                    int timeleft = freezeMap.get(entity);
                    Particle.DustOptions dustOptions = new Particle.DustOptions(Color.fromRGB(148, 255, 255), 5);
                    entity.getWorld().spawnParticle(Particle.DUST, entity.getLocation(), 50, dustOptions);
                    if(entity.isDead() && timeleft > 60) timeleft = 60;
                    if(timeleft <= 0) {
                        entity.setAI(true);
                        iterator.remove();
                    }
                    else freezeMap.put(entity, timeleft - 1);
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0, 20);
    }


    /**
     * Starts a task every 20 ticks that lowers each cooldown by one and removes entries already at
     * 0, so a cooldown of n lasts about n + 1 seconds.
     */
    public void runnablerunner() {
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
    public Freeze(String path, String name, BootstrapContext context) {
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
        // Each call starts a new pair of tasks, so calling this twice would count both maps down
        // twice per second.
        runnablerunner();
        freezablerunner();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public String getName() {
        return "Freeze";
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
