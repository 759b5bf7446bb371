/*
 * Adds a sword enchantment that calls down lightning on and around the target whenever a player
 * causes damage. The constructor registers it under "utools:" plus getKey() with the sword tag at
 * bootstrap. The damage listener resolves that key, reads the attacker's main-hand level and
 * scales the strike area by it. It works from the damage source's causing entity, so damage a
 * player causes through a projectile also triggers it when the main-hand item carries the
 * enchantment.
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

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;

/**
 * Weapon enchant that strikes lightning on the hit entity and on every entity
 * nearby, except the attacker. The radius grows with the enchantment level.
 */
public class ShockWave extends AbstractCustomEnchantment {
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void PlayerHitEntityEvent(EntityDamageEvent event) {
        // The causing entity is null for damage with no entity behind it, such as fall damage, and
        // the next check returns on that.
        Entity hitter = event.getDamageSource().getCausingEntity();
        if (hitter == null) return;
        if (!(hitter instanceof Player)) {
            return;
        }
        Player attacker = (Player) hitter;
        ItemStack mainhand = attacker.getInventory().getItemInMainHand();
        Enchantment enchant = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));
        if (enchant == null) return;
        if (!mainhand.containsEnchantment(enchant)) return; //Ensures the item contains the enchantment
        int level = mainhand.getEnchantmentLevel(enchant); //Takes your enchantment's level - used for the radius.
        //Strike the lightning on the hit entity, then on the places nearby.
        attacker.getWorld().strikeLightning(event.getEntity().getLocation());
        // The three arguments are half-extents, so the box reaches 10 * level blocks each way from
        // the target: level 2 covers a 40-block cube centred on it. The hit entity is not in this
        // list, so it is struck only once, above.
        for (Entity entity : event.getEntity().getNearbyEntities(10 * level, 10 * level, 10 * level)) {
            if (entity.equals(attacker)) {
                continue; //Avoids striking lightning on yourself
            }
            attacker.getWorld().strikeLightning(entity.getLocation());
        }
    }

    /**
     * When the enchant is disabled, registration is skipped and the listener's registry lookup
     * returns null.
     */
    public ShockWave(String path, String name, BootstrapContext context){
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
        return "Shockwave";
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
