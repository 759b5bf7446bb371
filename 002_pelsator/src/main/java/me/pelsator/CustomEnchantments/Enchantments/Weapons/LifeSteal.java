/*
 * Registers a sword enchantment in the Paper enchantment registry at bootstrap, then heals the
 * attacking player through a damage listener. The constructor adds the entry under the key
 * "utools:" plus getKey() only when the base class reports it enabled. The listener looks up that
 * same key on each hit, so a disabled enchant resolves to null and the handler does nothing.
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

import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;

/**
 * Sword enchant that heals the attacking player by half the final damage times the enchantment
 * level, capped at the player's maximum health.
 */
public class LifeSteal extends AbstractCustomEnchantment {
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void lifeStealEvent(EntityDamageByEntityEvent e) {
        // Only direct melee hits count here: when a player shoots a projectile the damager is the
        // projectile, not the player, so those hits return.
        if (!(e.getDamager() instanceof Player)) {
            return;
        }
        Player damager = (Player) e.getDamager();
        ItemStack mainHand = damager.getInventory().getItemInMainHand();
        // This key must match the one built in the constructor; if the enchantment was never
        // registered the registry returns null and the next check exits.
        Enchantment enchant = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));
        if (enchant == null || !mainHand.containsEnchantment(enchant)) return;
        int enchantLvl = mainHand.getEnchantmentLevel(enchant);
        // Example: final damage 6 at level 3 heals 6 * 3 / 2 = 9 points. If that would go past the
        // maximum health, health is set to the maximum instead.
        double maxHealth = damager.getAttribute(Attribute.MAX_HEALTH).getValue();
        // Final damage is the amount after all damage modifiers, read at HIGH priority, so
        // listeners at a later priority may still change the real hit.
        if (damager.getHealth() + ((e.getFinalDamage() * enchantLvl) / 2) > maxHealth) {
            damager.setHealth(maxHealth);
            return;
        }
        damager.setHealth(damager.getHealth() + ((e.getFinalDamage())*enchantLvl)/2);
    }

    @Override
    public String getName() {
        return "Life Steal";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        return ItemTypeTagKeys.SWORDS;
    }

    public LifeSteal (String path, String name, BootstrapContext context){
        super(name, path, context);
        if (!isEnchantEnabled()) return;
        // The freeze handler runs while the enchantment registry still accepts new entries, which
        // is why registration has to happen here during bootstrap.
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            // Anvil cost and both enchanting cost ranges are zero, and the supported items come
            // from the sword tag, which is created if it does not exist yet.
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
}
