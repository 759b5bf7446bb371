/*
 * Sends a broken block's drops straight into the breaking player's inventory when the main-hand
 * tool carries this enchantment. The handler cancels the break and collects the drops the tool
 * would produce. It then clears the block to air and hands each drop to GeneralUtil.giveOrDrop.
 * The constructor registers the enchantment during bootstrap when it is enabled.
 */
package me.pelsator.CustomEnchantments.Enchantments.Tools;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.data.EnchantmentRegistryEntry;
import io.papermc.paper.registry.event.RegistryEvents;
import io.papermc.paper.registry.keys.EnchantmentKeys;
import io.papermc.paper.registry.tag.TagKey;

import java.util.Collection;

import me.pelsator.Bootstrap;
import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.Util.CheckerUtil;
import me.pelsator.Util.GeneralUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;

public class Magnetic extends AbstractCustomEnchantment {
    /**
     * HIGHEST runs after the HIGH handlers of the other tool enchantments; ignoreCancelled is not
     * set, so it still runs when an earlier handler has cancelled the event.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void blockBreak(BlockBreakEvent event) {
        if (event.getPlayer() == null) {
            return;
        }
        if (event.getBlock().getType() == null) {
            return;
        }
        // Air blocks have nothing to collect.
        if (event.getBlock().getType() == Material.AIR || event.getBlock().getType() == Material.CAVE_AIR || event.getBlock().getType() == Material.VOID_AIR) {
            return;
        }

        Player player = event.getPlayer();

        ItemStack tool = player.getInventory().getItemInMainHand();
        if (tool == null) {
            return;
        }
        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));
        if (yourEnchantment != null && tool.containsEnchantment(yourEnchantment)) {
            // The level is read only to test for -1.
            int magneticLevel = tool.getEnchantmentLevel(yourEnchantment);

            if (magneticLevel == -1) {
                return;
            }
            // A cancelled break is neither removed nor dropped by the game, so this handler does
            // both itself.
            event.setCancelled(true);

            // Drops must be read before the block is set to air, since air yields none.
            Collection<ItemStack> drops = event.getBlock().getDrops(tool);

            // The event is already cancelled at this point, so in a protected region the block
            // simply stays.
            if (CheckerUtil.isPlayerInRegion(player, event.getBlock().getLocation())) {
                player.sendMessage(ChatColor.RED + "You're trying to break a protected region.");
                return;
            }

            event.getBlock().setType(Material.AIR);

            // Null entries are skipped; each remaining drop is offered to the inventory first.
            for (ItemStack drop : drops) {
                if (drop == null) {
                    continue;
                }
                // What does not fit in the inventory drops at the block.
                GeneralUtil.giveOrDrop(player, drop, event.getBlock().getLocation());
            }
        }
    }

    /**
     * When disabled nothing is registered, so the handler's lookup yields null and it does
     * nothing.
     */
    public Magnetic(String path, String name, BootstrapContext context) {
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
        return "Magnetic";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        // Supported items come from a tag defined in Bootstrap rather than a vanilla tag.
        return Bootstrap.TOOLS;
    }
}
