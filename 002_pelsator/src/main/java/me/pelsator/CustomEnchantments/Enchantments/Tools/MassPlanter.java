/*
 * Hoe enchantment that, on a right-click of bare farmland, plants wheat across the connected
 * farmland around it, one block per task run. The constructor registers the enchantment in Paper's
 * enchantment registry at freeze time. The interact handler later looks it up again by the same
 * utools key to read the tool's level. The handler seeds a queue with the clicked block and hands
 * it to a repeating task, which plants the head of the queue, appends unplanted farmland among its
 * eight horizontal neighbours and uses up seeds; checkForDirt decides both where planting starts
 * and which neighbours join.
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
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.scheduler.BukkitRunnable;

public class MassPlanter extends AbstractCustomEnchantment {

    public MassPlanter(String path, String name, BootstrapContext context) {
        super(name, path, context);
        // A disabled enchantment is never added to the registry; the key built below must match
        // the one MassPlantEvent looks up.
        if (!isEnchantEnabled()) return;

        // Runs when the enchantment registry freezes; the entry's key is utools: plus getKey(), it
        // has zero costs and weight 1, and it is limited to the getItemTarget tag and the
        // getEquipmentSlotGroup slots.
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
     * The eight horizontal neighbours, diagonals included, so planting spreads to any farmland
     * touching by edge or corner on the same level.
     */
    BlockFace[] faces = new BlockFace[]{
            BlockFace.NORTH,
            BlockFace.NORTH_EAST,
            BlockFace.EAST,
            BlockFace.SOUTH_EAST,
            BlockFace.SOUTH,
            BlockFace.SOUTH_WEST,
            BlockFace.WEST,
            BlockFace.NORTH_WEST};

    /**
     * Acts only on right-clicks of a block that checkForDirt accepts, with a main-hand item
     * carrying this enchantment; the level read here sets the task's planting limit.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void MassPlantEvent(PlayerInteractEvent event) {
        if (event.getPlayer() == null) return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();

        Block block = event.getClickedBlock();
        if (block == null) return;
        if (block.getType() == null) return;

        if (!checkForDirt(block)) return;

        // Work queue shared with the task below; blocks are appended at the tail and taken from
        // the head, so planting spreads outward ring by ring from the clicked block.
        List<Block> plantsLeft = new ArrayList<>();
        plantsLeft.add(block);

        ItemStack tool = player.getInventory().getItemInMainHand();
        if (tool == null) return;

        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + getKey()));
        if (yourEnchantment == null || !tool.containsEnchantment(yourEnchantment)) return;
        int level = tool.getEnchantmentLevel(yourEnchantment);

        // Plants one farmland block every 5 ticks, spreading to neighbouring farmland until the level limit is hit
        new BukkitRunnable() {
            // farmlandCounter counts planted blocks for the level limit, while secondaryCounter
            // paces seed use.
            int farmlandCounter = 0;
            int secondaryCounter = 0;

            public void run() {
                // The limit check is strict: at level 1 the task stops once farmlandCounter
                // reaches 21, so 21 blocks get planted. The same message is sent when the queue
                // simply runs out.
                if (plantsLeft.isEmpty() || farmlandCounter > level * 20) {
                    player.sendMessage(ChatColor.RED + "Upgrade your tool more to plant more seeds");
                    cancel();
                    return;
                }
                Block farmland = plantsLeft.get(0);


                // A protected block ends the whole task, not just this block, so the rest of the
                // queue stays unplanted.
                if (CheckerUtil.isPlayerInRegion(player, farmland.getLocation())) {
                    player.sendMessage(ChatColor.RED + "You cannot plant in a protected region!");
                    cancel();
                    return;
                }

                // Only the presence of seeds is checked, and the task stops without a message once
                // none are left.
                if (!player.getInventory().contains(Material.WHEAT_SEEDS)) {
                    cancel();
                    return;
                }

                Block wheat = farmland.getLocation().add(0, 1, 0).getBlock();

                BlockData bData = wheat.getBlockData();

                // Anything above the farmland that is not Ageable is replaced with fresh wheat
                // data; an Ageable crop already there is reset to age 0 and then turned into wheat
                // by setType.
                if (!(bData instanceof Ageable)) {

                    wheat.setBlockData(Material.WHEAT.createBlockData());
                    bData = wheat.getBlockData();
                }

                if (bData instanceof Ageable ageable) {
                    ageable.setAge(0);
                    wheat.setBlockData(ageable);
                    wheat.setType(Material.WHEAT);
                } else {
                    cancel();
                    return;
                }

                // A neighbour is queued only if checkForDirt accepts it and it is not already
                // queued, so no block is added twice.
                for (BlockFace face : faces) {
                    Block block = farmland.getRelative(face);
                    if (!checkForDirt(block)) continue;
                    if (plantsLeft.contains(block)) continue;
                    plantsLeft.add(block);
                }
                // Removes the first equal entry, which is the head just planted.
                plantsLeft.remove(farmland);
                // Trace: the first run sees secondaryCounter 0 and takes nothing, and every later
                // run sees 1, so each plant after the first costs one seed and the first is free.
                if (secondaryCounter == 1) {
                    player.getInventory().removeItem(new ItemStack(Material.WHEAT_SEEDS, 1));
                    secondaryCounter = 0;
                }
                farmlandCounter++;
                secondaryCounter++;
            }
        }.runTaskTimer(UpgradeableTools.PLUGIN, 0, 5);
    }

    /**
     * True only for farmland whose block above is not already wheat; this gates the start and
     * keeps planted blocks from being queued again.
     */
    private boolean checkForDirt(Block dirt) {
        if (dirt.getType() == null) return false;
        Material type = dirt.getType();
        Material typeAbove = dirt.getLocation().add(0, 1, 0).getBlock().getType();
        if (typeAbove == Material.WHEAT) return false;
        return type == Material.FARMLAND;
    }

    @Override
    public String getName() {
        return "Mass Planter";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.MAINHAND;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        // Hoes only, applied through supportedItems in the constructor.
        return ItemTypeTagKeys.HOES;
    }
}
