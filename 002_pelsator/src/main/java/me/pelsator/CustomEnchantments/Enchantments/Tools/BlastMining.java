/*
 * Turns a single pickaxe break into an area break. When a player who is not sneaking breaks a
 * block with a main-hand tool carrying this enchantment, every block in a cube around it that the
 * tool is preferred for is broken too. The enchantment level sets the cube's half-width. A
 * registered "utools:magnetic" enchantment on the same tool moves the drops into the inventory.
 * The constructor registers the enchantment for pickaxes in the main hand, and only when it is
 * enabled.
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

public class BlastMining extends AbstractCustomEnchantment {
    @Override
    public String getName() {
        return "Blast Mining";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() { return ItemTypeTagKeys.PICKAXES; }

    @EventHandler(priority = EventPriority.HIGH)
    public void playerBlockBreakEvent(final BlockBreakEvent e) {
        final Player p = e.getPlayer();

        // Sneaking, an empty main hand or a tool without this enchantment each return before any
        // block changes.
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
        // The level sets the half-width of the cube: level 1 gives 27 positions and level 3 gives
        // 7×7×7 = 343, the broken block's own position included.
        int level = tool.getEnchantmentLevel(yourEnchantment);
        // Fetched once per break; it stays null if nothing is registered under that key, and then
        // every block takes the breakNaturally path.
        Enchantment magnetic = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:magnetic"));

        //Breaks every block within (level) blocks of the broken one that this tool is preferred for.
        for(int z = e.getBlock().getZ() - level, maxZ = e.getBlock().getZ() + level; z <= maxZ; z++) {
            for (int x = e.getBlock().getX() - level, maxX = e.getBlock().getX() + level; x <= maxX; x++) {
                for (int y = e.getBlock().getY() - level, maxY = e.getBlock().getY() + level; y <= maxY; y++) {
                    final Location loc = new Location(p.getWorld(), x, y, z);
                    // The first flagged position sends one red message and stops the sweep
                    // entirely. Blocks already broken stay broken and the remaining positions are
                    // not visited.
                    if (CheckerUtil.isPlayerInRegion(p, loc)) {
                        p.sendMessage(ChatColor.RED + "You're trying to break a protected region.");
                        return;
                    }
                    final Block block = loc.getBlock();
                    final BlockData data = block.getBlockData();

                    // Only blocks the pickaxe is preferred for are broken; dirt or sand inside the
                    // cube are left in place.
                    if (!data.isPreferredTool(tool)) {
                        continue;
                    }
                    // With magnetic, each drop goes into the inventory while firstEmpty finds a
                    // free slot and is otherwise dropped at the player's location. The block is
                    // then set to air, so it gives no drops of its own.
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
                        // Without magnetic, the block breaks in place and drops its items there,
                        // using the main-hand tool.
                        loc.getBlock().breakNaturally(p.getInventory().getItemInMainHand());
                    }
                }
            }
        }
    }

    public BlastMining(String path, String name, BootstrapContext context) {
        super(name, path, context);

        // If the enchantment is disabled, nothing is registered and the break handler's lookup
        // returns null.
        if(!isEnchantEnabled()) {
            return;
        }

        // Registered when the enchantment registry freezes, for the pickaxe tag and main-hand
        // slot, with zero costs and weight 1. The description turns underscores in the name into
        // spaces, e.g. "Blast_Mining" becomes "Blast Mining".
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
