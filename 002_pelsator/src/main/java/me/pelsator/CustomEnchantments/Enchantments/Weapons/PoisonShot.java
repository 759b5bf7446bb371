/*
 * Adds a bow and crossbow enchantment that poisons living targets hit by a player's arrow. The
 * constructor registers the entry under "utools:" plus getKey() at bootstrap, listing the bow and
 * crossbow item keys directly. The damage listener resolves the same key when an arrow lands and
 * scales poison duration and strength by the level. If the enchant is disabled nothing is
 * registered, so the registry lookup returns null and the listener returns early.
 */
package me.pelsator.CustomEnchantments.Enchantments.Weapons;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.data.EnchantmentRegistryEntry;
import io.papermc.paper.registry.event.RegistryEvents;
import io.papermc.paper.registry.keys.EnchantmentKeys;
import io.papermc.paper.registry.keys.ItemTypeKeys;
import io.papermc.paper.registry.set.RegistrySet;
import io.papermc.paper.registry.tag.TagKey;

import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PoisonShot extends AbstractCustomEnchantment {

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void poisonShotEvent(EntityDamageByEntityEvent event) {
        // Only Arrow damagers pass, so melee hits and other projectile types are ignored.
        if (!(event.getDamager() instanceof Arrow)) return;
        Arrow arrow = (Arrow) event.getDamager();
        if (!(arrow.getShooter() instanceof Player)) {
            return;
        }
        Player player = (Player) arrow.getShooter();
        // The item is read from the shooter's main hand when the arrow lands, not when it was
        // fired, so switching items mid-flight changes or cancels the effect.
        ItemStack tool = player.getInventory().getItemInMainHand();
        if (!((tool.getType().equals(Material.BOW) || tool.getType().equals(Material.CROSSBOW)))) {
            return;
        }
        Enchantment enchant = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));
        if (enchant == null || !tool.containsEnchantment(enchant)) return;
        // Targets that are not LivingEntity cannot take potion effects, so they are skipped.
        if (!(event.getEntity() instanceof LivingEntity)) return;
        LivingEntity entity = (LivingEntity) event.getEntity();
        int level = tool.getEnchantmentLevel(enchant);

        // Duration is 80 ticks and amplifier is 2 per level. Level 2 gives 160 ticks (8 seconds)
        // with amplifier 4.
        entity.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 80 * level, 2 * level));
    }

    @Override
    public String getName() {
        return "Poison Shot";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        // The constructor passes an explicit bow and crossbow set to supportedItems and does not
        // call this method.
        return null;
    }

    public PoisonShot(String path, String name, BootstrapContext context){
        super(name, path, context);
        if (!isEnchantEnabled()) {
            // The message goes to standard output, and registration is then skipped entirely.
            System.out.println("Enchant not enabled");
            return;
        }
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            event.registry().register(EnchantmentKeys.create(Key.key("utools:" + getKey())), b -> b
                    .description(Component.text(name.replace("_", " ")))
                    .supportedItems(RegistrySet.keySet(RegistryKey.ITEM, ItemTypeKeys.CROSSBOW, ItemTypeKeys.BOW))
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
