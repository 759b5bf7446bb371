/*
 * Pickaxe enchantment that, when iron, gold or copper ore is broken, may replace the raw-metal
 * drop with the matching ingot. As in MassPlanter, the constructor registers the entry in Paper's
 * enchantment registry at freeze time, and the break handler finds it again by the utools key to
 * read the level. When the level roll passes, the handler cancels the break and clears the block
 * itself. It passes drops that are not raw metal to GeneralUtil.giveOrDrop, and it gives or drops
 * the converted ingot depending on whether the tool also carries the utools:magnetic enchantment.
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

import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.Util.CheckerUtil;
import me.pelsator.Util.GeneralUtil;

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

public class Smelter extends AbstractCustomEnchantment {

    public Smelter(String path, String name, BootstrapContext context) {
        super(name, path, context);
        // A disabled enchantment is not registered; the key built in the lambda must match the one
        // smelterEnchantmentEvent looks up.
        if (!isEnchantEnabled()) return;
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            event.registry().register(
                    EnchantmentKeys.create(Key.key("utools:" + this.getKey())),
                    b -> b.description(Component.text(name.replace("_", " ")))
                            .supportedItems(event.getOrCreateTag(getItemTarget()))
                            .maxLevel(getMaxLevel())
                            .anvilCost(0)
                            .weight(1)
                            .minimumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                            .maximumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                            .activeSlots(getEquipmentSlotGroup()));
        }));
    }

    /**
     * Exits unless the main-hand tool carries this enchantment and the broken block is one of the
     * ores isSmeltable lists.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void smelterEnchantmentEvent(BlockBreakEvent e) {
        Player p = e.getPlayer();

        ItemStack tool = p.getInventory().getItemInMainHand();
        if (tool == null) return;

        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + this.getKey()));
        if (yourEnchantment == null || !tool.containsEnchantment(yourEnchantment)) return;

        boolean magnetic = false;

        // Magnetic only changes where the ingot goes; it stays false when that enchantment is
        // missing from the registry or from the tool.
        Enchantment magneticEnchant = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:magnetic"));
        if (magneticEnchant == null) magnetic = false;

        if (magneticEnchant != null && tool.containsEnchantment(magneticEnchant)) magnetic = true;

        Material blockType = e.getBlock().getType();

        if (!isSmeltable(blockType)) return;

        ItemStack ingot = null;

        int level = p.getInventory().getItemInMainHand().getEnchantmentLevel(yourEnchantment);
        // Levels above 10 are capped, so the roll below behaves as it does at level 10.
        if (level > 10) level = 10;

        // rand runs from 0 to 9 and the check passes for any rand up to level, so the chance is
        // (level+1) in 10: level 3 smelts on 0 to 3, which is 40 percent, and level 9 already
        // passes every roll.
        int rand = new Random().nextInt(10);

        // Smelting chance grows with level; level 10 always smelts
        if (level >= rand || level == 10) {
            // Cancelling stops the normal break and its drops; from here on the handler makes the
            // drops and removes the block itself.
            e.setCancelled(true);
            Location loc = e.getBlock().getLocation();


            // In a protected region the break stays cancelled, so the block remains and nothing
            // drops.
            if (CheckerUtil.isPlayerInRegion(e.getPlayer(), loc)) {
                e.getPlayer().sendMessage(ChatColor.RED + "Cannot use this enchantment in a protected region.");
                return;
            }
            // Drops are worked out with the held tool, so enchantments such as Fortune change how
            // many raw items come back, and the ingot keeps that amount.
            Collection<ItemStack> drops = e.getBlock().getDrops(p.getInventory().getItemInMainHand());
            Iterator<ItemStack> dropIterator = drops.iterator();

            while (true) {
                if (!dropIterator.hasNext()) {
                    // The cancelled event leaves the block in place, so it is cleared here, whether
                    // or not an ingot was made.
                    e.getBlock().setType(Material.AIR);
                    e.getBlock().getState().update();
                    if (ingot == null) {
                        return;
                    }
                    // firstEmpty returns -1 when no slot is free, so with a full inventory the
                    // ingot drops at the block even with Magnetic.
                    if (magnetic && p.getInventory().firstEmpty() != -1) {
                        p.getInventory().addItem(ingot);
                    } else {
                        p.getWorld().dropItemNaturally(loc, ingot);
                    }

                    return;
                }

                ItemStack stack = dropIterator.next();
                // Drops that cannot be smelted go straight into the inventory, whether or not
                // Magnetic is present; what does not fit drops at the block.
                if (!isSmeltable(stack.getType())) {
                    GeneralUtil.giveOrDrop(p, stack, loc);
                    continue;
                }
                // Turns a raw item into its ingot, for example RAW_IRON into IRON_INGOT. Names
                // with no matching material are skipped. An ore block itself (silk touch) is not
                // smelted and goes the way of the drops above.
                String type = stack.getType().toString();
                if (!type.contains("RAW_")) {
                    GeneralUtil.giveOrDrop(p, stack, loc);
                    continue;
                }
                type = type.replace("RAW_", "") + "_INGOT";
                // Names with no matching ingot are skipped, and the raw item is not given either.
                if (Material.getMaterial(type) == null) {
                    continue;
                }
                ingot = new ItemStack(Material.getMaterial(type), stack.getAmount());
            }
        }
    }

    /**
     * Accepts the ore blocks for the break check and the raw items for the drop check; anything
     * else is passed on unsmelted.
     */
    private boolean isSmeltable(Material blockType) {
        return blockType.equals(Material.IRON_ORE) ||
                blockType.equals(Material.GOLD_ORE) ||
                blockType.equals(Material.COPPER_ORE) ||
                blockType.equals(Material.DEEPSLATE_GOLD_ORE) ||
                blockType.equals(Material.NETHER_GOLD_ORE) ||
                blockType.equals(Material.DEEPSLATE_IRON_ORE) ||
                blockType.equals(Material.DEEPSLATE_COPPER_ORE) ||
                blockType.equals(Material.RAW_GOLD) ||
                blockType.equals(Material.RAW_COPPER) ||
                blockType.equals(Material.RAW_IRON);
    }

    @Override
    public String getName() {
        return "Smelter";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        // Pickaxes only, applied through supportedItems in the constructor.
        return ItemTypeTagKeys.PICKAXES;
    }
}
