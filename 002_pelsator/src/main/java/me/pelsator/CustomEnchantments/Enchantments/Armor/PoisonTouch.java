/*
 * Armor enchantment that poisons any living entity that damages the wearing player. The handler
 * walks the wearer's armor and applies poison once for each piece carrying the enchantment, scaled
 * by that piece's level. As with the other enchantments, the constructor registers it at registry
 * freeze only when config enables it, and the handler fires only after registerEvent.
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

import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PoisonTouch extends AbstractCustomEnchantment {
    JavaPlugin plugin;

    /**
     * ignoreCancelled skips hits that another listener has already cancelled. HIGH priority runs
     * after lower-priority handlers have had their chance to cancel.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void poisonTouchEvent(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Projectiles are not living entities, so arrows and similar ranged hits poison no one.
        if (!(event.getDamager() instanceof LivingEntity damager)) return;

            for (ItemStack tool : player.getInventory().getArmorContents()) {
                if (tool == null) continue;

                // A null result means the enchantment is not in the registry, for example when it
                // is disabled in config, and then every piece is skipped.
                Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + this.getKey()));

                if (yourEnchantment == null || !tool.containsEnchantment(yourEnchantment)) continue;

                int level = tool.getEnchantmentLevel(yourEnchantment);

                // The duration is 40 ticks per level and the amplifier is twice the level, so
                // level 3 gives 120 ticks (6 seconds) at amplifier 6. A second enchanted piece
                // adds the effect again with its own level.
                damager.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 40 * level, 2 * level));
            }

    }

    /**
     * Parameters arrive as path then name and go to super as name then path. getKey lower-cases
     * the name field to build the utools key.
     */
    public PoisonTouch(String path, String name, BootstrapContext context) {
        super(name, path, context);

        if (!this.isEnchantEnabled()) return;

        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            event.registry().register(
                    EnchantmentKeys.create(Key.key("utools:" + this.getKey())),
                    b -> b.description(Component.text(name.replace("_", " ")))
                            .supportedItems(event.getOrCreateTag(this.getItemTarget()))
                            .maxLevel(this.getMaxLevel())
                            .anvilCost(0)
                            .weight(1)
                            .minimumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                            .maximumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                            .activeSlots(this.getEquipmentSlotGroup())
            );
        }));
    }

    @Override
    public String getName() {
        return "Poison Touch";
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
