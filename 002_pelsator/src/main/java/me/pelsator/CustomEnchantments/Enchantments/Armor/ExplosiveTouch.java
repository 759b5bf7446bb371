/*
 * Armor enchantment that sets off an explosion at any living entity that damages the wearing
 * player. The handler first lets CheckerUtil.isPlayerInRegion stop it for the player's location.
 * It then walks the armor slots and, for each enchanted piece, creates an explosion sized by that
 * piece's level while the wearer is invulnerable. The constructor registers the enchantment at
 * registry freeze only when config enables it.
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
import me.pelsator.Util.CheckerUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;

public class ExplosiveTouch extends AbstractCustomEnchantment {

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void explosiveTouchEvent(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Projectiles such as arrows are not living entities, so ranged hits end here.
        if (!(event.getDamager() instanceof LivingEntity damager)) return;

        // When the check reports true, the player gets a message and no explosion happens.
        if (CheckerUtil.isPlayerInRegion(player, player.getLocation())) {
            player.sendMessage(ChatColor.RED + "You're trying to break a protected region.");
            return;
        }

        // Each enchanted piece triggers its own explosion, so two enchanted pieces at level 1 give
        // two explosions of power 1.
        for (ItemStack tool : player.getInventory().getArmorContents()) {
            if (tool == null) continue;

                Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + this.getKey()));

                if (yourEnchantment == null || !tool.containsEnchantment(yourEnchantment)) continue;

                int level = tool.getEnchantmentLevel(yourEnchantment);

                // Invulnerability lasts only for the synchronous createExplosion call, so the
                // wearer takes no damage from the blast.
                player.setInvulnerable(true);

                // The power equals the level, and fire and block breaking are both off, so the
                // blast hurts entities but leaves the terrain as it is.
                damager.getLocation().getWorld().createExplosion(damager.getLocation(), level, false, false);

                player.setInvulnerable(false);
            }
        }

    /**
     * Takes path before name and passes them to super as name, path. The key becomes utools: plus
     * the lower-cased name field.
     */
    public ExplosiveTouch(String path, String name, BootstrapContext context) {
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
        return "Explosive Touch";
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
