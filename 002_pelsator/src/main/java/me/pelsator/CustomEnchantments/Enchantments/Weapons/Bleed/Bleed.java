package me.pelsator.CustomEnchantments.Enchantments.Weapons.Bleed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import me.pelsator.API.Events.PlayerDamageEntityEvent;
import me.pelsator.CustomEnchantments.CustomEnchants;
import me.pelsator.UpgradeableTools;
import me.pelsator.Util.CheckerUtil;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Sword enchantment: any hit by a player on a living entity drains health every second for a few
 * seconds, and the attacker goes on cooldown.
 */
public class Bleed extends Enchantment implements Listener {
    HashMap<UUID, Integer> cdtime = new HashMap<>(); //cooldown
    /**
     * Keyed by the entity object itself. Hitting the same entity again replaces its storage and
     * restarts the timer.
     */
    HashMap<LivingEntity, BleedStorage> bleedMap = new HashMap<>(); //bleeding entities

    public Bleed(String key) {
        super(new NamespacedKey(CustomEnchants.PLUGIN, key));
        runnablerunner();
        bleedablebleeder();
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
        boolean containsEnchantment = false;

        for (Enchantment enchantment : itemStack.getItemMeta().getEnchants().keySet()) {
            if (enchantment.getKey().equals(CustomEnchants.bleed.getKey())) {
                containsEnchantment = true;
            }
        }


        if (!containsEnchantment) return;


        int level = CustomEnchants.getLevel(itemStack, "Bleed");
        if (level < 0) return;

        if (cdtime.containsKey(player.getUniqueId())) return;

        if (!(entity instanceof LivingEntity)) return;
        LivingEntity livingEntity = (LivingEntity) entity;
        // Targets that are already dead are skipped, so no cooldown is spent on them.
        if(livingEntity.isDead()) return;

        //bleed the entity
        player.sendMessage(ChatColor.GREEN + "You have instilled " + ChatColor.RED + "Bleed" + ChatColor.GREEN + " on your opponent.");

        // Cooldown in seconds is 1800 / level, so level 5 gives 360. Level 0 is mapped to 1, which
        // gives 1800.
        cdtime.put(player.getUniqueId(), 1800 / (level == 0 ? 1 : level));
        // Damage is applied before the timer is checked, so a timer of 5 hits on six runs (5 down
        // to 0). Level 2 therefore removes 12 health in total.
        bleedMap.put(livingEntity, new BleedStorage(level, 5));

    }
    public void bleedablebleeder(){
        new BukkitRunnable() {
            @Override
            public void run() {
                if(bleedMap.isEmpty()) return;
                Iterator<LivingEntity> iterator = bleedMap.keySet().iterator();
                while(iterator.hasNext()){
                    LivingEntity entity = iterator.next();
                    int timeleft = bleedMap.get(entity).getTimer();
                    int level = bleedMap.get(entity).getLevel();

                    // Clamped at 0 because setHealth rejects negative values. Setting health
                    // directly skips armour and damage events.
                    if(entity.getHealth() - level <= 0) entity.setHealth(0);
                    else entity.setHealth(entity.getHealth() - level);

                    //spawn particles
                    Particle.DustOptions dustOptions = new Particle.DustOptions(Color.fromRGB(255, 0, 0), 5);
                    // Each run shows 50 red dust particles of size 5 at the entity.
                    entity.getWorld().spawnParticle(Particle.REDSTONE, entity.getLocation(), 50, dustOptions);

                    if(entity.isDead() && timeleft > 60){
                        timeleft = 60;
                    }
                    if(timeleft <= 0){
                        iterator.remove();
                        continue;
                    } else {
                        BleedStorage bleedStorage = bleedMap.get(entity);
                        // The storage is changed in place, so the map's structure stays the same
                        // while it is being iterated.
                        bleedStorage.setTimer(timeleft - 1);
                    }
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0, 20L);
    }
    /**
     * Counts down each cooldown once a second. An entry is removed on the run after it reaches 0.
     */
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
                    cdtime.put(uuid, timeleft - 1);
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0, 20L);
    }
    @Override
    public NamespacedKey getKey() {
        return super.getKey();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public String getName() {
        // The same string is passed to CustomEnchants.getLevel in bleedEvent.
        return "Bleed";
    }

    @Override
    public int getMaxLevel() {
        return 10;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }

    @Override
    public EnchantmentTarget getItemTarget() {
        return EnchantmentTarget.WEAPON;
    }

    @Override
    public boolean isTreasure() {
        return false;
    }

    @Override
    public boolean isCursed() {
        return false;
    }

    @Override
    public boolean conflictsWith(Enchantment enchantment) {
        return false;
    }

    @Override
    public boolean canEnchantItem(ItemStack itemStack) {
        return CheckerUtil.checkForSwords(itemStack);
    }
}
