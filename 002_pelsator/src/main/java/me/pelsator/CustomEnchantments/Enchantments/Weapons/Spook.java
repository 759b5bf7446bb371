/*
 * Adds a sword enchantment that, on a sneaking player's hit against another player, blinds, speeds
 * and withers the target, then puts the attacker on a cooldown. State lives in two UUID-keyed maps
 * shared by the listener and two repeating tasks: the listener fills them and the tasks count them
 * down once per second. registerEvent starts those tasks, and without them cooldown entries would
 * never expire. The constructor registers the entry under "utools:" plus getKey() at bootstrap
 * only when enabled.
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

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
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

public class Spook extends AbstractCustomEnchantment {
    NamespacedKey key = null;
    /**
     * Maps an attacker UUID to the remaining cooldown seconds; the presence of a key alone blocks
     * the ability.
     */
    HashMap<UUID, Integer> cdtime = new HashMap<>();
    /**
     * Maps a target UUID to the remaining seconds of soul particles shown on that player.
     */
    HashMap<UUID, Integer> spookMap = new HashMap<>();



    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void spookEvent(EntityDamageEvent event) {
        Entity damager = event.getDamageSource().getCausingEntity();
        if (damager == null) return;
        if (!(damager instanceof Player)) {
            return;
        }
        Player player = (Player) damager;
        if (!player.isSneaking()) return;
        Entity entity = event.getEntity();
        ItemStack item = player.getInventory().getItemInMainHand();
        // Gives a quick exit for items without meta or without any enchantments, before the
        // registry lookup.
        if (item.getItemMeta() == null || item.getItemMeta().getEnchants().isEmpty()) return; //Null and cont checks
        Enchantment enchant = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));
        if (enchant == null) return;
        if (!item.containsEnchantment(enchant)) return; //Cont checks

        int lvl = item.getEnchantmentLevel(enchant);
        if (lvl < 0) return; //Enchant checks

        if (cdtime.containsKey(player.getUniqueId())) return; //checks if user is on cooldown

        if (!(entity instanceof LivingEntity)) return;

        LivingEntity livingEntity = (LivingEntity) entity;

        // Only players can be spooked; hits on mobs leave without effects and without starting a
        // cooldown.
        if (!(livingEntity instanceof Player)) return;

        Player damaged = (Player) livingEntity;
        MessengerUtil.notifyPlayer(player, "<green>You have instilled <red>Spook<green> on your opponent.");
        // Each effect lasts 40 ticks per level at amplifier 255: level 3 gives 120 ticks, six
        // seconds.
        damaged.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 40 * lvl, 255));
        damaged.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40 * lvl, 255));
        damaged.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 40 * lvl, 255));
        // The cooldown shrinks with level: level 1 gives 800 seconds and level 4 gives 200. The
        // zero guard avoids a division by zero.
        cdtime.put(player.getUniqueId(), (800/(lvl == 0 ? 1 : lvl)));
        // A value of five gives five particles, one per second, and the entry is then removed on
        // the sixth run.
        spookMap.put(damaged.getUniqueId(), 5);
    }

    public void spookable() {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (spookMap.isEmpty()) return;
                Iterator<UUID> iterator = spookMap.keySet().iterator();
                while (iterator.hasNext()) {
                    UUID id = iterator.next();
                    Player player = Bukkit.getPlayer(id);
                    int timeleft = spookMap.get(id);
                    // Offline targets are skipped without being counted down, so their entry waits
                    // until they come back online.
                    if (player == null) continue;
                    if (player.isDead() && timeleft > 60) timeleft = 60;
                    if (timeleft <= 0) {
                        // Removal goes through the iterator; the put below only replaces the value
                        // of an existing key, which does not disturb the iteration.
                        iterator.remove();
                        continue;
                    }
                    player.getWorld().spawnParticle(Particle.SCULK_SOUL, player.getLocation(), 1);
                    spookMap.put(id, timeleft - 1);
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0, 20L);
    }

    public void runnablerunner() {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (cdtime.isEmpty()) return;
                Iterator<UUID> iterator = cdtime.keySet().iterator();
                while (iterator.hasNext()) {
                    UUID id = iterator.next();
                    int timeleft = cdtime.get(id);
                    // An entry set to 800 reaches 0 after 800 runs and is dropped on the next one.
                    if (timeleft <= 0) {
                        iterator.remove();
                        continue;
                    }
                    cdtime.put(id, timeleft-1);
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0L, 20L);
    }
    /**
     * Each call starts two new 20-tick timers, so calling it more than once would make both
     * countdowns run faster.
     */
    @Override
    public void registerEvent(JavaPlugin plugin) {
        runnablerunner();
        spookable();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public Spook (String path, String name, BootstrapContext context){
        super(name, path, context);
        if (!isEnchantEnabled()) return;
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            event.registry().register(EnchantmentKeys.create(Key.key("utools:" + getKey())), b -> b
                    .description(Component.text(name.replace("_", " ")))
                    .supportedItems(event.getOrCreateTag(getItemTarget()))
                    .maxLevel(getMaxLevel())
                    .anvilCost(0)
                    .weight(1)
                    .minimumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                    .maximumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                    .activeSlots(getEquipmentSlotGroup())
            );
        }));
    }

    @Override
    public String getName() {
        return "Spook";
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
