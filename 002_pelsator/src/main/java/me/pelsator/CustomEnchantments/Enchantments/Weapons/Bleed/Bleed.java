/*
 * Applies a damage-over-time effect when a player hits a living entity while holding a sword with
 * this enchantment. The constructor registers the enchantment in the server registry during
 * bootstrap, and registerEvent later starts two once-per-second timers and the hit listener. A hit
 * stores a per-player cooldown in cdtime and a bleed entry in bleedMap. One timer counts the
 * cooldowns down, and the other deals damage from bleedMap each second until the entry runs out.
 * The scheduler runs both timers on the main server thread, which the listener also uses.
 */
package me.pelsator.CustomEnchantments.Enchantments.Weapons.Bleed;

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

import me.pelsator.API.Events.PlayerDamageEntityEvent;
import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.UpgradeableTools;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Bleed extends AbstractCustomEnchantment {
    /**
     * Maps a player UUID to the seconds left before that player can start another bleed. A single
     * cooldown covers every target.
     */
    HashMap<UUID, Integer> cdtime = new HashMap<>(); //cooldown
    HashMap<LivingEntity, BleedStorage> bleedMap = new HashMap<>(); //bleeding entities

    public Bleed(String path, String name, BootstrapContext context) {
        super(name, path, context);
        // A disabled enchantment is never registered, so the registry lookup in bleedEvent finds
        // nothing and returns early.
        if(!isEnchantEnabled()) return;
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            // This key must match the one bleedEvent looks up; both build it as "utools:" plus
            // getKey().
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

    /**
     * The timers start here, once the plugin exists to run them.
     */
    @Override
    public void registerEvent(JavaPlugin plugin) {
        // Both timers are scheduled through UpgradeableTools.PLUGIN, so that field must already be
        // set when this runs.
        runnablerunner();
        bleedablebleeder();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void bleedEvent(PlayerDamageEntityEvent event) {
        Player player = event.getPlayer();

        if (player == null) return;

        Entity entity = event.getEntity();
        ItemStack itemStack = player.getInventory().getItemInMainHand();

        if (itemStack == null) return;
        if (itemStack.getItemMeta() == null) return;
        if ((itemStack.getItemMeta().getEnchants() == null)) return;
        final Enchantment yourEnchantment = RegistryAccess.registryAccess()
                .getRegistry(RegistryKey.ENCHANTMENT)
                .get(Key.key("utools:" + getKey()));
        if (yourEnchantment == null) return;
        if (!itemStack.containsEnchantment(yourEnchantment)) return;


        int level = itemStack.getEnchantmentLevel(yourEnchantment);
        // Level 0 passes this check, and the cooldown below treats it like level 1.
        if (level < 0) return;

        if (cdtime.containsKey(player.getUniqueId())) return;

        if (!(entity instanceof LivingEntity)) return;
        LivingEntity livingEntity = (LivingEntity) entity;
        if(livingEntity.isDead()) return;

        //bleed the entity
        player.sendMessage(ChatColor.GREEN + "You have instilled " + ChatColor.RED + "Bleed" + ChatColor.GREEN + " on your opponent.");

        // The cooldown in seconds is 1800 divided by the level, with 0 counted as 1. Level 3 gives
        // 600, which the cooldown timer counts down to 0 and removes on its 601st run.
        cdtime.put(player.getUniqueId(), 1800 / (level == 0 ? 1 : level));
        // This replaces any bleed already on this entity and restarts it at 5 with the new level.
        bleedMap.put(livingEntity, new BleedStorage(level, 5));

    }
    public void bleedablebleeder(){
        new BukkitRunnable() {
            @Override
            public void run() {
                if(bleedMap.isEmpty()) return;
                // Entries are removed through the iterator, because removing from the map itself
                // while iterating its key set would throw ConcurrentModificationException.
                Iterator<LivingEntity> iterator = bleedMap.keySet().iterator();
                while(iterator.hasNext()){
                    LivingEntity entity = iterator.next();
                    int timeleft = bleedMap.get(entity).getTimer();
                    int level = bleedMap.get(entity).getLevel();

                    // Each second deals damage equal to the level. Health is clamped at 0 because
                    // setHealth rejects negative values.
                    if(entity.getHealth() - level <= 0) entity.setHealth(0);
                    else entity.setHealth(entity.getHealth() - level);

                    //spawn particles
                    Particle.DustOptions dustOptions = new Particle.DustOptions(Color.fromRGB(255, 0, 0), 5);
                    entity.getWorld().spawnParticle(Particle.DUST, entity.getLocation(), 50, dustOptions);

                    if(entity.isDead() && timeleft > 60){
                        timeleft = 60;
                    }
                    // Damage is dealt before this check, so a timer starting at 5 hurts on six
                    // runs (5 down to 0). At level 2 that removes 12 health in total.
                    if(timeleft <= 0){
                        iterator.remove();
                        continue;
                    } else {
                        BleedStorage bleedStorage = bleedMap.get(entity);
                        bleedStorage.setTimer(timeleft - 1);
                    }
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0, 20L);
    }
    public void runnablerunner(){
        new BukkitRunnable() {
            @Override
            public void run() {
                if(cdtime.isEmpty()) return;
                Iterator<UUID> iterator = cdtime.keySet().iterator();
                while(iterator.hasNext()){
                    UUID uuid = iterator.next();
                    int timeleft = cdtime.get(uuid);
                    if(timeleft <= 0) {
                        iterator.remove();
                        continue;
                    }
                    // Overwriting an existing key is not a structural change, so this put does not
                    // break the running iterator.
                    cdtime.put(uuid, timeleft - 1);
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0, 20L);
    }
    @Override
    public String getName() {
        return "Bleed";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        // This tag also sets the supported items in the registry entry built by the constructor.
        return ItemTypeTagKeys.SWORDS;
    }
}
