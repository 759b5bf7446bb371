/*
 * Turns a single shovel break into an area break. When a player who is not sneaking breaks a block
 * with a main-hand tool carrying this enchantment, every block in a cube around it that the tool
 * is preferred for is broken too. The enchantment level sets the cube's half-width. A registered
 * "utools:magnetic" enchantment on the same tool sends the drops to the inventory and not to the
 * ground. The constructor registers this enchantment for the shovel tag in the main hand, and only
 * when it is enabled.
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
import me.pelsator.Util.MessengerUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;

public class BlastExcavating extends AbstractCustomEnchantment {
    @Override
    public String getName() {
        return "Blast Excavating";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() { return ItemTypeTagKeys.SHOVELS; }

    /**
     * Sneaking, an empty main hand or a tool without the enchantment all return before any block
     * is changed.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void playerBlockBreakEvent(final BlockBreakEvent e) {
        final Player p = e.getPlayer();
        if(p.isSneaking()) {
            return;
        }
        final ItemStack tool = p.getInventory().getItemInMainHand();
        if(tool.isEmpty()) {
            return;
        }
        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:"+ getKey()));
        if(yourEnchantment == null) {
            return;
        }
        if(!tool.containsEnchantment(yourEnchantment)) {
            return;
        }
        // The level is the cube's half-width: level 1 covers 3×3×3 = 27 positions and level 2
        // covers 5×5×5 = 125, each count including the broken block's own position.
        int level = tool.getEnchantmentLevel(yourEnchantment);
        // Looked up once per break; it is null when no enchantment with that key is registered,
        // and null disables the magnetic branch.
        Enchantment magnetic = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:magnetic"));

        //Breaks every block within (level) blocks of the broken one that this tool is preferred for.
        for(int z = e.getBlock().getZ() - level, maxZ = e.getBlock().getZ() + level; z <= maxZ; z++) {
            for (int x = e.getBlock().getX() - level, maxX = e.getBlock().getX() + level; x <= maxX; x++) {
                for (int y = e.getBlock().getY() - level, maxY = e.getBlock().getY() + level; y <= maxY; y++) {
                    final Location loc = new Location(p.getWorld(), x, y, z);
                    // The first position for which CheckerUtil.isPlayerInRegion returns true ends
                    // the whole sweep with a single message. Positions already visited stay broken
                    // and later ones are left untouched.
                    if(CheckerUtil.isPlayerInRegion(p, loc)) {
                        MessengerUtil.notifyPlayer(p, "<red>You're trying to break a protected region.");
                        return;
                    }
                    final Block block = loc.getBlock();
                    final BlockData data = block.getBlockData();

                    // Blocks the tool is not preferred for, such as stone for a shovel, are
                    // skipped, and the sweep moves on to the next position.
                    if (!data.isPreferredTool(tool)) {
                        continue;
                    }
                    // Magnetic path: the drops are computed with the main-hand tool and moved into
                    // the inventory while it has an empty slot, otherwise dropped at the player's
                    // location. The block is then set to air directly, so it yields no second set
                    // of drops.
                    if(magnetic != null && tool.containsEnchantment(magnetic)) {
                        for(final ItemStack item : loc.getBlock().getDrops(p.getInventory().getItemInMainHand())) {
                            if(p.getInventory().firstEmpty() == -1) {
                                p.getWorld().dropItemNaturally(p.getLocation(), item);
                                continue;
                            }
                            p.getInventory().addItem(item);
                        }
                        loc.getBlock().setType(Material.AIR);
                    } else {
                        // Without magnetic, breakNaturally drops items at the block as if it were
                        // mined with the main-hand tool.
                        loc.getBlock().breakNaturally(p.getInventory().getItemInMainHand());
                    }
                }
            }
        }
    }

    public BlastExcavating(String path, String name, BootstrapContext context) {
        super(name, path, context);

        // A disabled enchantment is never registered, so the registry lookup in the break handler
        // returns null and the handler does nothing.
        if(!isEnchantEnabled()) {
            return;
        }

        // Registered at the enchantment registry's freeze phase with the shovel tag from
        // getItemTarget and the main-hand slot group, zero anvil and enchanting costs and weight
        // 1. The description is the name with underscores replaced by spaces.
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
                    event.registry().register(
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
