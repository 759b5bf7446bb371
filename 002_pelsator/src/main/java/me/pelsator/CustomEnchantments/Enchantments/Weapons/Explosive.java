/*
 * Implements a bow enchantment that turns an arrow's impact into a lightning strike plus an
 * explosion whose power grows with the level. The hit handler reads the enchantment from the
 * shooter's main hand at impact time. It asks CheckerUtil whether the impact spot is off limits
 * for the shooter; if not, it strikes lightning, explodes and removes the arrow. The constructor
 * registers the enchantment definition under the key the handler looks up.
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
import me.pelsator.Util.CheckerUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.projectiles.ProjectileSource;

public class Explosive extends AbstractCustomEnchantment {
    /**
     * Declared without ignoreCancelled, so it also runs for hit events that other listeners have
     * cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void ProjectileHitEntity(ProjectileHitEvent event){
        // ProjectileHitEvent fires for hits on blocks as well as on entities, so either kind of
        // impact sets off the effect.
        final Projectile arrow = event.getEntity();
        if (!(arrow instanceof Arrow)) return;
        final ProjectileSource shooter = arrow.getShooter();
        if(!(shooter instanceof Player)){
            return;
        }
        final Player player = (Player) shooter;
        // The hand is read when the arrow lands, not when it was shot, so switching away from the
        // bow during flight means no explosion.
        final ItemStack stack = player.getInventory().getItemInMainHand();
        final Enchantment yourEnchantment = RegistryAccess.registryAccess()
                .getRegistry(RegistryKey.ENCHANTMENT)
                .get(Key.key("utools:" + getKey()));
        if(yourEnchantment == null || !stack.containsEnchantment(yourEnchantment)) return;
        final int level = stack.getEnchantmentLevel(yourEnchantment);
        Location location = arrow.getLocation();
        // When the check reports true, the shooter gets the message and the arrow lands as normal,
        // with no lightning or explosion.
        if (CheckerUtil.isPlayerInRegion(player, location)) {
            player.sendMessage(ChatColor.RED + "You're trying to break a protected region.");
            return;
        }
        World world = arrow.getWorld();
        world.strikeLightning(location);
        // Power is three per level, so level 2 gives power 6, compared with 4 for a TNT blast.
        world.createExplosion(location, level*3 );
        // Removing the arrow means it does not stay where it landed after the blast.
        arrow.remove();
    }

    @Override
    public String getName() {
        return "Explosive";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        return ItemTypeTagKeys.ENCHANTABLE_BOW;
    }

    /**
     * Only when the enchantment is enabled, registers it in the registry freeze event with zero
     * anvil and enchanting costs, weight 1, enchantable bows as supported items and the main hand
     * as the active slot.
     */
    public Explosive(String path, String name, BootstrapContext context) {
        super(name, path, context);
        if(!isEnchantEnabled()) return;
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
