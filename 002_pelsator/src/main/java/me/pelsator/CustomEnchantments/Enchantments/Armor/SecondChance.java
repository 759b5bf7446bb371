/*
 * Saves a player from one lethal hit by another entity when a worn armor piece carries this
 * enchantment, then blocks the effect for that player until a cooldown runs out. The damage
 * handler and a once-a-second countdown share cdtime: a player with an entry is on cooldown, and
 * the countdown removes the entry once its value has reached zero.
 */
package me.pelsator.CustomEnchantments.Enchantments.Armor;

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

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Armor enchantment that cancels one lethal hit, restores health, then puts the player on a
 * cooldown.
 */
public class SecondChance extends AbstractCustomEnchantment {
    /**
     * Remaining cooldown per player UUID, counted in timer runs of 20 ticks; any entry, even one
     * at 0, blocks the effect.
     */
    HashMap<UUID, Integer> cdtime = new HashMap<>();

    public SecondChance(String path, String name, BootstrapContext context) {
        super(name, path, context);
        if (!this.isEnchantEnabled())return;
        // Registered only when enabled, with zero costs, weight 1, the armor tag from
        // getItemTarget and the ARMOR slot group.
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler((event)->{
            event.registry().register(EnchantmentKeys.create(Key.key("utools:" + this.getKey())),b->
                    b.description(Component.text(name.replace("_", " ")))
                            .supportedItems(event.getOrCreateTag(this.getItemTarget()))
                            .maxLevel(this.getMaxLevel())
                            .anvilCost(0)
                            .weight(1)
                            .minimumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0,0))
                            .maximumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0,0))
                            .activeSlots(this.getEquipmentSlotGroup()));
        }));
    }

    @Override
    public void registerEvent(JavaPlugin plugin){
        // The countdown is started before the listener is registered; both run on the main server
        // thread, so cdtime is touched from one thread.
        this.runnablerunner();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void secondChanceEvent(EntityDamageByEntityEvent event){
        if (event.getEntity() instanceof Player player) {
            if (cdtime.containsKey(player.getUniqueId())){return;}
            // Only a hit that would bring health to zero or below triggers, judged on the final
            // damage after armor.
            if (player.getHealth()-event.getFinalDamage() > 0) {return;}
            // Only the first armor piece with the enchantment counts; its level sets the cooldown
            // and the handler returns.
            for (ItemStack tool : player.getInventory().getArmorContents()) {
                if (tool == null) {continue;}
                final Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:"+this.getKey()));
                if (yourEnchantment != null && tool.containsEnchantment(yourEnchantment)) {
                    event.setCancelled(true);
                    int level = tool.getEnchantmentLevel(yourEnchantment);
                    player.sendMessage(ChatColor.GREEN + "You were saved by second life!");
                    // Integer division: levels 1 to 3 give a divisor of 1 and 6000 runs, level 4
                    // gives 3000 and level 6 gives 2000.
                    cdtime.put(player.getUniqueId(), Math.round(6000 / (level / 2 == 0 ? 1:level/2) ));
                    // Health is set to the full MAX_HEALTH value, not just above zero.
                    player.setHealth(player.getAttribute(Attribute.MAX_HEALTH).getValue());
                    return;
                }
            }
        }
    }

    public void runnablerunner(){
        // Runs at once (delay 0), then every 20 ticks.
        new BukkitRunnable(){
            public void run()
            {
                if (cdtime.isEmpty()) {return;}
                // Putting a new value for a key already present is not a structural change to the
                // HashMap, so this iterator stays valid; removal goes through the iterator itself.
                Iterator<UUID> iterator = cdtime.keySet().iterator();
                while (iterator.hasNext()) {
                    UUID uuid = iterator.next();
                    int timeleft = cdtime.get(uuid);
                    // An entry is removed on the run after it reaches 0, so a value of 6000 blocks
                    // the effect for about 6001 runs.
                    if (timeleft <= 0) {
                        iterator.remove();
                        continue;
                    }
                    cdtime.put(uuid, timeleft-1);
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0, 20);
    }

    @Override
    public String getName() {
        return "Second Chance";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.ARMOR;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        return ItemTypeTagKeys.ENCHANTABLE_ARMOR;
    }
}
