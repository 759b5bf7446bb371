/*
 * Head-armor enchantment that teleports its wearer onto the block they are looking at. When config
 * enables it, the constructor registers the enchantment at registry freeze. Once registered as a
 * listener, the right-click handler looks the enchantment up by the same utools key, checks the
 * helmet level, range and headroom, and charges points through PointsUtil before moving the
 * player.
 */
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
import me.pelsator.Util.PointsUtil;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;

public class Blink extends AbstractCustomEnchantment {
    /**
     * Takes path before name, the reverse of the super constructor, and swaps them when passing
     * them on. The key comes from the lower-cased name field, not getName(), so a name of Blink
     * gives utools:blink.
     */
    public Blink(String path, String name, BootstrapContext context) {
        super(name, path, context);

        if (!this.isEnchantEnabled()) return;

        // This runs later, when the enchantment registry freezes. The description turns
        // underscores into spaces, the supported items come from getItemTarget and the max level
        // comes from config, while all costs are zero.
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            event.registry().register(
                    EnchantmentKeys.create(Key.key("utools:" + this.getKey())),
                    b -> b.description(Component.text(name.replace("_", " ")))
                            .supportedItems(event.getOrCreateTag(this.getItemTarget()))
                            .maxLevel(this.getMaxLevel())
                            .anvilCost(0)
                            .weight(1)
                            .minimumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                            .maximumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                            .activeSlots(EquipmentSlotGroup.HEAD)
            );
        }));
    }
    @EventHandler(priority = EventPriority.HIGH)
    public void playerRightClick(PlayerInteractEvent event) {
        if (!event.getAction().equals(Action.RIGHT_CLICK_AIR) && !event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;

        final Player player = event.getPlayer();

        // Only an empty main hand while sneaking triggers the blink, so normal right-clicks with
        // items are left alone.
        if (player.getInventory().getItemInMainHand() != null && player.getInventory().getItemInMainHand().getType() != Material.AIR) return;
        if (!player.isSneaking()) return;

        ItemStack helmet = player.getInventory().getHelmet();

        if (helmet == null || helmet.getType() == Material.AIR) return;

        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:" + this.getKey()));
        if (yourEnchantment == null) return;

        int level = helmet.getEnchantmentLevel(yourEnchantment);

        if (level == 0) return;

        PointsUtil pointsUtil = new PointsUtil();

        // Range grows by 10 blocks per level, so level 2 reaches 20 blocks, and the ray passes
        // through fluids.
        int maxDistance = 10 * level;

        Block targetBlock = player.getTargetBlockExact(maxDistance, FluidCollisionMode.NEVER);
        if (targetBlock == null) return;

        Location targetLocation = targetBlock.getLocation();

        // The clones keep targetLocation unchanged for the later add. Both blocks above must be
        // non-solid so the player has room to stand.
        Block blockAbove = targetLocation.clone().add(0, 1, 0).getBlock();
        Block twoBlocksAbove = targetLocation.clone().add(0, 2, 0).getBlock();

        if (blockAbove.getType().isSolid() || twoBlocksAbove.getType().isSolid()) {
            return;
        }

        Location teleportLocation = targetLocation.add(0.5, 1, 0.5);
        // The teleport happens only if the points are withdrawn. The cost falls with level: 50.0 /
        // 2 = 25.0 points at level 2.
        if (pointsUtil.withdrawPointsFor(helmet, player,50.0 / level)) {
            player.teleport(teleportLocation);
        }


    }

    @Override
    public String getName() {
        return "Blink";
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        return ItemTypeTagKeys.ENCHANTABLE_HEAD_ARMOR;
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.HEAD;
    }
}
