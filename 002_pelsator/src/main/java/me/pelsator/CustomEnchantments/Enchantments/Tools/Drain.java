/*
 * Clears liquid around a block broken with a main-hand pickaxe that carries this enchantment. The
 * break handler reads the enchantment level and sets every liquid block in a cube of that
 * half-width around the broken block to air, skipping positions the region check flags. The
 * constructor registers the enchantment under "utools:" plus getKey() only when it is enabled.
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
import me.pelsator.Util.CheckerUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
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

public class Drain extends AbstractCustomEnchantment {
    @Override
    public String getName() {
        return "Drain";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() { return ItemTypeTagKeys.PICKAXES; }


    /**
     * There is no sneaking or empty-hand check here. A missing registration or a main-hand item
     * without the enchantment are the only early exits.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void drainEnchantmentEvent(final BlockBreakEvent e) {
        final Player p = e.getPlayer();
        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:"+ getKey()));
        if(yourEnchantment == null) {
            return;
        }
        final ItemStack itemInMainHand = p.getInventory().getItemInMainHand();
        if(!itemInMainHand.containsEnchantment(yourEnchantment)) {
            return;
        }
        // The level is the cube's half-width: level 1 scans 27 positions and level 2 scans 125.
        int level = itemInMainHand.getEnchantmentLevel(yourEnchantment);

        //Removes every liquid block within (level) blocks of the broken one.
        for(int z = e.getBlock().getZ() - level, maxZ = e.getBlock().getZ() + level; z <= maxZ; z++){
            for (int x = e.getBlock().getX() - level, maxX = e.getBlock().getX() + level; x <= maxX; x++) {
                for (int y = e.getBlock().getY() - level, maxY = e.getBlock().getY() + level; y <= maxY; y++) {
                    final Location loc = new Location(p.getWorld(), x, y, z);
                    // A flagged position is skipped and the sweep goes on, so each flagged
                    // position sends its own message; a level-1 cube lying wholly inside such a
                    // region sends 27 messages.
                    if(CheckerUtil.isPlayerInRegion(e.getPlayer(), loc)) {
                        e.getPlayer().sendMessage(ChatColor.RED + "Cannot Drain lava in a protected region!");
                        continue;
                    }
                    // isLiquid is true for water and lava alike, and setting the block to air
                    // removes it without drops.
                    if(loc.getBlock().isLiquid()) {
                        loc.getBlock().setType(Material.AIR);
                    }
                }
            }
        }
    }
    public Drain(String path, String name, BootstrapContext context) {
        super(name, path, context);

        // When the enchantment is disabled, no registration handler is added and the break handler
        // never finds an enchantment to match.
        if(!isEnchantEnabled()) {
            return;
        }

        // Registered at registry freeze with the pickaxe tag, zero costs, weight 1 and the
        // main-hand slot group.
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            event.registry().register(
                    // key + description
                    EnchantmentKeys.create(Key.key("utools:"+ getKey())),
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
}
