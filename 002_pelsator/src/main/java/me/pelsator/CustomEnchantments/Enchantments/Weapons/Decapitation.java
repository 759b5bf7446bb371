/*
 * Implements a sword enchantment that, on a killing blow from a player holding it in the main
 * hand, may drop the victim's head at its location. The single handler decides whether the hit
 * kills from the event's final damage. It then rolls a chance scaled by the enchantment level and
 * picks the head item by the victim's type. The constructor registers the enchantment definition
 * under the key the handler later looks up.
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

import java.util.Random;

import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.inventory.meta.SkullMeta;

public class Decapitation extends AbstractCustomEnchantment {

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void EntityDamageByEntity(EntityDamageByEntityEvent event) {
        final Entity entity = event.getEntity();
        if(!(entity instanceof LivingEntity)) return;
        final LivingEntity livingEntity = (LivingEntity) entity;
        // Only a hit whose final damage, after armor, reaches the target's current health counts
        // as a kill here.
        if(!(event.getFinalDamage() >= livingEntity.getHealth())) return;
        // Only a direct hit by a player counts; for a shot, getDamager is the projectile, so bow
        // kills drop no heads here.
        if(!(event.getDamager() instanceof Player)) return;
        Player attacker = (Player)event.getDamager();
        ItemStack weapon = attacker.getInventory().getItemInMainHand();
        final Enchantment yourEnchantment = RegistryAccess.registryAccess()
                .getRegistry(RegistryKey.ENCHANTMENT)
                .get(Key.key("utools:" + getKey()));
        // The enchantment is absent from the registry when it is disabled, so the handler stops
        // here in that case.
        if(yourEnchantment == null || !weapon.containsEnchantment(yourEnchantment)) return;
        int level = weapon.getEnchantmentLevel(yourEnchantment);
        Random rand = new Random();
        // nextInt(10) yields 0 to 9, and the drop goes ahead only when the roll is below the
        // level. The chance is therefore level in 10: level 3 gives 30 percent, and level 10 or
        // more drops every time.
        if (rand.nextInt(10) >= level) return;
        // Only players, zombies, skeletons, creepers and the ender dragon have a head mapped,
        // including any subtypes of those interfaces; any other victim drops nothing.
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            // Builds a player head whose meta names the victim as owner, so the dropped skull
            // shows that player's skin.
            ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            meta.setOwningPlayer(player);
            head.setItemMeta(meta);
            player.getWorld().dropItemNaturally(player.getLocation(), head);
        } else if (event.getEntity() instanceof Zombie) {
            entity.getWorld().dropItemNaturally(entity.getLocation(), new ItemStack(Material.ZOMBIE_HEAD, 1));
        } else if (event.getEntity() instanceof Skeleton) {
            entity.getWorld().dropItemNaturally(entity.getLocation(), new ItemStack(Material.SKELETON_SKULL, 1));
        } else if (event.getEntity() instanceof Creeper) {
            entity.getWorld().dropItemNaturally(entity.getLocation(), new ItemStack(Material.CREEPER_HEAD, 1));
        } else if (event.getEntity() instanceof EnderDragon) {
            entity.getWorld().dropItemNaturally(entity.getLocation(), new ItemStack(Material.DRAGON_HEAD, 1));
        }
    }
    @Override
    public String getName() {
        return "Decapitation";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        return ItemTypeTagKeys.SWORDS;
    }

    /**
     * Only when the enchantment is enabled, registers it in the registry freeze event with zero
     * anvil and enchanting costs, weight 1, swords as supported items and the main hand as the
     * active slot.
     */
    public Decapitation(String path, String name, BootstrapContext context) {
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
                    .activeSlots(getEquipmentSlotGroup()));
        }));
    }
}
