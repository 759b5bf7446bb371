/*
 * Armor enchantment that triggers when a player hits another player wearing it: the attacker gets
 * nausea and blindness and the wearer gets speed. A per-player cooldown lives in the shared static
 * map UpgradeableTools.cdtime, keyed by the wearer's UUID, and this class only checks and adds
 * entries. Registration follows the other enchantments: it happens at registry freeze, and only
 * when config enables it.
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
import me.pelsator.UpgradeableTools;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Dupe extends AbstractCustomEnchantment {


    public Dupe(String path, String name, BootstrapContext context) {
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
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void PlayerTakeDamageEvent(EntityDamageByEntityEvent event) {

        // Both attacker and target must be players. Cancelled hits never reach this handler
        // because of ignoreCancelled.
        if (!(event.getDamager() instanceof Player damager) || !(event.getEntity() instanceof Player damaged)) return;

        // A wearer who is still listed in cdtime gets no effect.
        if (UpgradeableTools.cdtime.containsKey(damaged.getUniqueId())) return;

        boolean hasDupe = false;

        // The lookup returns null when the enchantment was never registered, for example when it
        // is disabled in config, and the loop then finds nothing.
        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + this.getKey()));
        int level = 0;
        // Only the first armor piece carrying the enchantment sets the level; levels on other
        // pieces are not added together.
        for(ItemStack armorPiece : damaged.getInventory().getArmorContents())
            if(armorPiece != null && yourEnchantment != null && armorPiece.containsEnchantment(yourEnchantment)) {
                level = armorPiece.getEnchantmentLevel(yourEnchantment);
                hasDupe = true;
                break;
            }

        if(!hasDupe) return;

        // The arguments are type, duration in ticks and amplifier. At level 2 the attacker gets
        // nausea and blindness for 10 ticks each at amplifier 40, and the wearer gets speed for 4
        // ticks at amplifier 40.
        damager.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 10, 20 * level));
        damager.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 5 * level, 20 * level));
        damaged.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 2 * level, 20 * level));

        // The stored value shrinks as the level rises: 500 / 2 = 250 at level 2.
        UpgradeableTools.cdtime.put(damaged.getUniqueId(), 500 / level);

        return;

    }


    @Override
    public String getName() {
        return "Dupe";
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
