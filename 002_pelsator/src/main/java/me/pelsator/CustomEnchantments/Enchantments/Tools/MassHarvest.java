/*
 * Harvests a whole field of ripe wheat when a player breaks one fully grown wheat block with a hoe
 * carrying this enchantment. The handler cancels the break and starts a repeating task. That task
 * walks a queue of ripe wheat on the same layer, breaking one crop per run with the tool and
 * queueing its ripe neighbours. From the second crop on, each run also takes one wheat seed from
 * the player's inventory. The constructor registers the enchantment during bootstrap when it is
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

import java.util.ArrayList;
import java.util.List;

import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.UpgradeableTools;
import me.pelsator.Util.CheckerUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.scheduler.BukkitRunnable;

public class MassHarvest extends AbstractCustomEnchantment {

    /**
     * Only the eight directions on the same layer, so the walk spreads across a flat field and
     * never up or down.
     */
    BlockFace[] faces = {BlockFace.NORTH,
            BlockFace.NORTH_EAST, BlockFace.EAST, BlockFace.SOUTH_EAST, BlockFace.SOUTH,
            BlockFace.SOUTH_WEST, BlockFace.WEST, BlockFace.NORTH_WEST};

    @EventHandler(priority = EventPriority.HIGH)
    public void MassHarvestEvent(BlockBreakEvent event) {
        if (event.getPlayer() == null) {
            return;
        }
        Player player = event.getPlayer();

        ItemStack tool = player.getInventory().getItemInMainHand();
        if (tool == null) {
            return;
        }
        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));

        if (yourEnchantment == null || !tool.containsEnchantment(yourEnchantment)) {
            return;
        }

        Block block = event.getBlock();

        if (block == null) {
            return;
        }
        if (block.getType() == null) {
            return;
        }
        // Unripe wheat and any other block leave the break to the game.
        if (!checkForWheat(block)) {
            return;
        }

        List<Block> plantsLeft = new ArrayList<>();
        plantsLeft.add(block);

        final int level = tool.getEnchantmentLevel(yourEnchantment);
        // Cancelled so the first crop stays in place until the task's first run breaks it along
        // with the rest.
        event.setCancelled(true);

        // Starts without delay and repeats every 5 ticks. Level 1 allows counts 0 through 20, so
        // at most 21 crops are harvested.
        new BukkitRunnable() {
            int cropCounter = 0;
            int secondaryCounter = 0;
            @Override
            public void run() {
                if (!plantsLeft.isEmpty() && !(cropCounter > level * 20)) {
                    Block crop = plantsLeft.get(0);

                    // Checking protected region
                    if (CheckerUtil.isPlayerInRegion(player, crop.getLocation())) {
                        player.sendMessage(ChatColor.RED + "Cannot harvest seeds in protected region");
                        this.cancel();
                        return;
                    }

                    BlockData bData = crop.getBlockData();
                    // Ripeness was checked when a block was queued, but the block may have changed
                    // by the time it is handled; a non-Ageable block ends the whole walk.
                    if (!(bData instanceof Ageable)) {
                        this.cancel();
                        return;
                    }
                    // Breaks with the captured tool, so the crop's items drop at the block rather
                    // than going to the inventory.
                    crop.breakNaturally(tool);
                    for (BlockFace face : faces) {
                        Block block = crop.getRelative(face);
                        if (checkForWheat(block) && !plantsLeft.contains(block)) {
                            plantsLeft.add(block);
                        }
                    }
                    plantsLeft.remove(crop);

                    // After the first run secondaryCounter is always 1 here, since it is reset to
                    // 0 and then raised back to 1. So crops 2, 3, 4 and onward each take one wheat
                    // seed, and removeItem takes nothing if none is held.
                    if (secondaryCounter == 1) {
                        player.getInventory().removeItem(new ItemStack(Material.WHEAT_SEEDS, 1));
                        secondaryCounter = 0;
                    }

                    cropCounter++;
                    secondaryCounter++;
                }
                else {
                    // Sent whenever the walk ends this way, also when the field ran out of ripe
                    // wheat before the cap.
                    player.sendMessage(ChatColor.RED + "Upgrade your tool more to plant more seeds");
                    this.cancel();
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0L, 5L);
    }

    /**
     * True only for wheat at its maximum age; the type test comes first, so only wheat block data
     * is inspected.
     */
    private boolean checkForWheat(Block crop) {
        if (crop.getType() == null)
            return false;
        if (crop.getType() == Material.WHEAT) {
            if (crop.getBlockData() instanceof Ageable ageable)
                return ageable.getAge() == ageable.getMaximumAge();
        }
        return false;
    }


    /**
     * When disabled nothing is registered, so the handler's lookup yields null and it returns
     * early.
     */
    public MassHarvest(String path, String name, BootstrapContext context) {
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
        return "Mass Harvest";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    /**
     * Only items in the hoes tag can carry this enchantment.
     */
    @Override
    public TagKey<ItemType> getItemTarget() {
        return ItemTypeTagKeys.HOES;
    }
}
