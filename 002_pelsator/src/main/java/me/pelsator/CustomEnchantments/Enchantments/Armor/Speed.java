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

/**
 * Boots enchantment that gives a Speed effect while worn and removes it when the boots are clicked
 * out of the boots slot.
 */
public class Speed extends AbstractCustomEnchantment {
    public Speed(String path, String name, BootstrapContext context) {
        super(name, path, context);
        if (!this.isEnchantEnabled())return;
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

    @EventHandler(priority = EventPriority.LOWEST)
    public void playerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        final ItemStack tool = event.getPlayer().getInventory().getBoots();
        if (tool == null) {return;}
        if (tool.getType().equals(Material.AIR)) {return;}
        // Cheap checks come before the registry lookup because move events fire very often.
        if (tool.getEnchantments().isEmpty()) {return;}

        final Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:"+this.getKey()));
        if (yourEnchantment == null || !tool.containsEnchantment(yourEnchantment)) {return;}
        final int level = tool.getEnchantmentLevel(yourEnchantment);
        // A Speed effect with more than a second left is left alone, so the effect is not re-added
        // on every move. This also means a weaker effect from another source is only replaced as it
        // runs out.
        final PotionEffect current = player.getPotionEffect(PotionEffectType.SPEED);
        if (current != null && current.getDuration() > 20) {return;}
        // Amplifier is 2 × level and zero-based: level 1 gives amplifier 2, which is Speed III.
        // It lasts 5 seconds and is renewed while the boots are worn and the player moves, so it
        // wears off soon after the boots are gone, however they left the slot.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 2*level));
    }

    @EventHandler(priority = EventPriority.LOW)
    public void armorUnequipEvent(InventoryClickEvent event) {
        if (event.getClickedInventory() == null){return;}
        if (!event.getClickedInventory().getType().equals(InventoryType.PLAYER)) {return;}
        // slot 36 is the boots slot of the player inventory
        if (event.getSlot() != 36) {return;}
        // This is the item in the slot before the click is applied, so it is the boots being taken
        // off.
        final ItemStack tool = event.getCurrentItem();
        if (tool == null) {return;}
        final Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:"+this.getKey()));
        if (yourEnchantment == null || !tool.containsEnchantment(yourEnchantment)) {return;}
        if (event.getWhoClicked() instanceof Player player) {
            // Removes every Speed effect, including effects from potions or other sources.
            player.removePotionEffect(PotionEffectType.SPEED);
        }else return;
    }

    @Override
    public String getName() {
        return "Speed";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.FEET;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        return ItemTypeTagKeys.ENCHANTABLE_FOOT_ARMOR;
    }
}
