/*
 * Helmet enchantment that keeps night vision on its wearer. Each time a player wearing an
 * enchanted helmet moves, the effect is topped up once 200 ticks (10 seconds) or fewer remain.
 * Clicking the enchanted helmet in the helmet slot removes the effect at once. Both handlers look
 * the enchantment up by the utools key that the constructor registers at registry freeze, and they
 * fire only after registerEvent adds this listener.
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

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class NightVision extends AbstractCustomEnchantment {
    /**
     * Move events fire very often, so the cheap checks on the helmet come before the registry
     * lookup.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void playerMoveEvent(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        ItemStack tool = event.getPlayer().getInventory().getHelmet();

        if (tool == null) return;
        if (tool.getType().equals(Material.AIR)) return;
        // A helmet with no enchantments cannot carry this one, so returning here skips the lookup
        // below.
        if (tool.getEnchantments().isEmpty()) return;

        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + this.getKey()));

        // A null lookup means the enchantment was never registered, for example when it is
        // disabled in config.
        if (yourEnchantment == null || !tool.containsEnchantment(yourEnchantment)) return;
        int level = tool.getEnchantmentLevel(yourEnchantment);

        // An existing night vision effect from any source is left in place while more than 10
        // seconds of it are left, so the effect is not re-added on every move.
        PotionEffect current = player.getPotionEffect(PotionEffectType.NIGHT_VISION);
        if (current != null && current.getDuration() > 200) return;


        // 20 seconds, renewed while the helmet is worn and the player moves, so the effect wears
        // off soon after the helmet is gone. The amplifier is twice the level, so level 2 gives 4.
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 400, 2 * level));
    }
    /**
     * Removes night vision when the player clicks the enchanted helmet in the helmet slot of their
     * own inventory, so the effect does not stay after the helmet comes off.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void armorUnequipEvent(InventoryClickEvent event) {
        if (event.getClickedInventory() == null) return;
        if (!event.getClickedInventory().getType().equals(InventoryType.PLAYER)) return;
        // Slot 39 is the helmet slot of the player inventory
        if (event.getSlot() != 39) return;

        // getCurrentItem is the item in the slot before the click is applied, so this checks the
        // helmet being moved.
        ItemStack tool = event.getCurrentItem();
        if (tool == null) return;

        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + this.getKey()));

        if (yourEnchantment == null || !tool.containsEnchantment(yourEnchantment)) return;


        if (!(event.getWhoClicked() instanceof Player player)) return;

        // This clears night vision from any source, such as a potion, not only the effect this
        // enchantment added.
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
    }

    /**
     * Sets HEAD as the active slots directly instead of calling getEquipmentSlotGroup, which
     * returns the same group.
     */
    public NightVision(String path, String name, BootstrapContext context) {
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
                            .activeSlots(EquipmentSlotGroup.HEAD)
            );
        }));
    }
    @Override
    public String getName() {
        return "Night Vision";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.HEAD;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        return ItemTypeTagKeys.ENCHANTABLE_HEAD_ARMOR;
    }
}
