/*
 * Fells a whole tree when a player breaks a log or leaf block with an axe carrying this
 * enchantment. The break handler checks the block and reads the enchantment level. It then starts
 * a repeating task that walks a queue of connected wood and leaf blocks. Each run breaks one block
 * and queues its unvisited wood or leaf neighbours. The queue and the level are captured by that
 * task, so each break event gets its own independent walk, and the constructor must have
 * registered the enchantment during bootstrap for the handler's lookup to find it.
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
import me.pelsator.Util.GeneralUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.scheduler.BukkitRunnable;

public class Fell extends AbstractCustomEnchantment {

    /**
     * Ten neighbour directions: straight up, straight down and the eight compass directions on the
     * same layer, so blocks touching only diagonally above or below are not reached.
     */
    BlockFace[] faces = {BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH,
            BlockFace.NORTH_EAST, BlockFace.EAST, BlockFace.SOUTH_EAST, BlockFace.SOUTH,
            BlockFace.SOUTH_WEST, BlockFace.WEST, BlockFace.NORTH_WEST};
    /**
     * Runs at HIGH, before handlers at HIGHEST in the same event, and does not cancel the event
     * itself.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void FellEvent(BlockBreakEvent event) {
        if (event.getPlayer() == null) {
            return;
        }
        Player player = event.getPlayer();

        Block block = event.getBlock();
        if (!checkForWood(block)) {
            return;
        }

        // Queue of blocks still to fell; it starts with the broken block so the walk spreads out
        // from its neighbours.
        List<Block> logsLeft = new ArrayList<>();
        logsLeft.add(event.getBlock());

        ItemStack tool = player.getInventory().getItemInMainHand();
        if (tool == null) {
            return;
        }

        // The enchantment is looked up by its namespaced key on every event; if it was never
        // registered the lookup yields null and the handler returns.
        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));
        if (yourEnchantment == null || !tool.containsEnchantment(yourEnchantment)) {
            return;
        }

        // Read once and captured by the task, so the cap stays fixed for the whole walk.
        final int level = tool.getEnchantmentLevel(yourEnchantment);

        // Starts without delay and repeats every 5 ticks, handling one queued block per run, so a
        // 41-block tree takes about 200 ticks.
        new BukkitRunnable() {
            int logCounter = 0;
            @Override
            public void run() {
                // The head of the list is always taken, so the walk is breadth-first. Level 2
                // allows counts 0 through 40, at most 41 blocks, and leaves count toward the cap
                // like logs.
                if (!logsLeft.isEmpty() && !(logCounter > level * 20)) {
                    Block log = logsLeft.get(0);

                    // Checking protected region
                    if (CheckerUtil.isPlayerInRegion(player, log.getLocation())) {
                        player.sendMessage(ChatColor.RED + "You're in a protected region! You cannot fell this tree.");
                        // Cancelling ends the whole walk, so the rest of the queue is dropped, not
                        // only the protected block.
                        this.cancel();
                        return;
                    }

                    Enchantment magnetic = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:magnetic"));
                    // With the magnetic enchantment the block breaks in place with its normal
                    // drops, using whatever is in the main hand at this run; otherwise drops
                    // computed for the captured tool go to the player and the block is set to air.
                    if (magnetic != null && tool.containsEnchantment(magnetic)) {
                        log.breakNaturally(player.getInventory().getItemInMainHand());
                    }
                    else {
                        for (ItemStack drop : log.getDrops(tool)) {
                            // What does not fit in the inventory drops at the block.
                            GeneralUtil.giveOrDrop(player, drop, log.getLocation());
                        }
                        log.setType(Material.AIR);
                    }
                    // Broken blocks are now air, so checkForWood keeps them from being queued
                    // again, and the contains check stops a block next to two logs from being
                    // queued twice.
                    for (BlockFace face : faces) {
                        Block block = log.getRelative(face);
                        player.sendMessage("" + block.getType());
                        if (checkForWood(block) && !logsLeft.contains(block)) {
                            logsLeft.add(block);
                        }
                    }

                    logsLeft.remove(log);
                    logCounter++;
                }
                else {
                    // Sent whenever the walk ends this way, also when the tree ran out of blocks
                    // before the cap.
                    player.sendMessage(ChatColor.RED + "Upgrade your tool more to break more blocks");
                    this.cancel();
                }
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0L, 5L);
    }

    /**
     * True for seven log types, the azalea bush and eight leaf types; any other material returns
     * false.
     */
    private boolean checkForWood(Block log) {
        if (log.getType() == null) {
            return false;
        }
        Material type = log.getType();
        return (type == Material.ACACIA_LOG || type == Material.BIRCH_LOG || type == Material.OAK_LOG ||
                type == Material.DARK_OAK_LOG || type == Material.JUNGLE_LOG ||
                type == Material.MANGROVE_LOG || type == Material.AZALEA || type == Material.SPRUCE_LOG ||

                type == Material.ACACIA_LEAVES || type == Material.AZALEA_LEAVES ||
                type == Material.BIRCH_LEAVES || type == Material.JUNGLE_LEAVES ||
                type == Material.DARK_OAK_LEAVES || type == Material.MANGROVE_LEAVES ||
                type == Material.OAK_LEAVES || type == Material.SPRUCE_LEAVES);
    }


    /**
     * Returns before registering when the enchantment is disabled, so it never enters the
     * registry.
     */
    public Fell(String path, String name, BootstrapContext context) {
        super(name, path, context);
        if (!isEnchantEnabled()) {
            return;
        }

        // Runs when the enchantment registry is frozen, adding the entry under utools plus the
        // key; the description turns underscores into spaces, and every cost is zero.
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
        return "Fell";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        return ItemTypeTagKeys.AXES;
    }
}
