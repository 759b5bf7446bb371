/*
 * Gives a chance of extra item drops when a block is broken with a shovel carrying this
 * enchantment at level 3 or higher. One random draw decides both the diamond and the glowstone
 * drop, and a second, separate draw decides the bone drop. The constructor registers the
 * enchantment during bootstrap when it is enabled.
 */
package me.pelsator.CustomEnchantments.Enchantments.Tools;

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

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;

public class Luck extends AbstractCustomEnchantment {
    /**
     * Fires for any block type and does not cancel the event, so these items come on top of the
     * block's own drops.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void luckEnchantmentEvent(BlockBreakEvent e) {
        Player p = e.getPlayer();
        ItemStack tool = p.getInventory().getItemInMainHand();
        if (tool.isEmpty()) {
            return;
        }

        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));
        if (yourEnchantment == null || !tool.containsEnchantment(yourEnchantment)) {
            return;
        }



        int level = tool.getEnchantmentLevel(yourEnchantment);
        // Levels 1 and 2 give nothing.
        if (level > 2) {
            double number = Math.random();

            // At level 5 a diamond needs a draw of at least 0.995, a 0.5% chance. Because the same
            // draw is reused below, every diamond also brings glowstone.
            if (number >= (1 - (level / 1000.0))) {
                Location loc = e.getBlock().getLocation();
                loc.getWorld().dropItemNaturally(loc, new ItemStack(Material.DIAMOND));
            }

            // At level 5 this needs a draw above 0.95, a 5% chance.
            if (number > (1 - (level / 100.0))) {
                Location loc = e.getBlock().getLocation();
                loc.getWorld().dropItemNaturally(loc, new ItemStack(Material.GLOWSTONE_DUST));
            }

            // At level 5 this needs a draw above 0.5, a 50% chance of a bone.
            if (Math.random() > (1 - (level / 10.0))) {
                Location loc = e.getBlock().getLocation();
                loc.getWorld().dropItemNaturally(loc, new ItemStack(Material.BONE));
            }
        }
    }
    /**
     * When disabled nothing is registered, so the registry lookup in the handler yields null and
     * it returns early.
     */
    public Luck(String path, String name, BootstrapContext context) {
        super(name, path, context);
        if (!isEnchantEnabled()) {
            return;
        }

        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            event.registry().register(
                    EnchantmentKeys.create(Key.key("utools:" + getKey())),
                    b -> b.description(Component.text(name.replace("_", " ")))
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
        return "Luck";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    /**
     * Only items in the shovels tag can carry this enchantment.
     */
    @Override
    public TagKey<ItemType> getItemTarget() {
        return ItemTypeTagKeys.SHOVELS;
    }
}
