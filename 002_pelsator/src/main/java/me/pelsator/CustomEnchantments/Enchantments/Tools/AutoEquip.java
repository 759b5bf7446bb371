/*
 * Swaps a tool carrying this enchantment into the player's main hand when they left-click a block
 * that the tool is preferred for. The click handler scans the whole inventory and passes each
 * preferred tool to handleEnchant, which checks for the enchantment and does the swap. The
 * enchantment is added to the registry under "utools:" plus getKey() only when the constructor
 * finds it enabled. The lookups at event time use that same key and do nothing when it was never
 * registered.
 */
package me.pelsator.CustomEnchantments.Enchantments.Tools;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.data.EnchantmentRegistryEntry;
import io.papermc.paper.registry.event.RegistryEvents;
import io.papermc.paper.registry.keys.EnchantmentKeys;

import me.pelsator.Bootstrap;
import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AutoEquip extends AbstractCustomEnchantment {
    @Override
    public String getName() {
        return "Auto Equip";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.HAND;
    }

    /**
     * Only left clicks on a block get past the first check; right clicks, clicks in air and
     * physical actions return early.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void interactEvent(final PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        if(event.getAction() != Action.LEFT_CLICK_BLOCK) {
            return;
        }
        final Block block = event.getClickedBlock();
        if(block == null) {
            return;
        }
        final Inventory inventory = player.getInventory();
        final ItemStack[] items = inventory.getContents();
        // Every non-null stack in the inventory is tested, so more than one matching tool can
        // reach handleEnchant in one click, in inventory order.
        for(final ItemStack item : items) {
            if(item == null) {
                continue;
            }
            final BlockData data = block.getBlockData();
            // isPreferredTool decides from the block's data, so a pickaxe matches stone but not
            // dirt.
            if(data.isPreferredTool(item)) {
                handleEnchant(player, item);
            }
        }
    }

    private void handleEnchant(final Player player, final ItemStack item) {
        // Resolved from the registry on each call, with no caching; null means the enchantment was
        // never registered, for example because it was disabled at startup.
        Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:"+ getKey()));
        if(yourEnchantment == null) {
            return;
        }
        if(!item.containsEnchantment(yourEnchantment)) {
            return;
        }
        final ItemStack mainHand = player.getInventory().getItemInMainHand();
        // Comparing material types means no swap happens when the hand already holds the same
        // kind: a diamond pickaxe in hand stops another enchanted diamond pickaxe from being
        // equipped.
        if(mainHand.getType().equals(item.getType())) {
            return;
        }
        // The item is taken out first, so it does not end up in two slots; removeItem takes one
        // such stack, not every identical one. The old main-hand item then goes into whatever slot
        // is free.
        player.getInventory().removeItem(item);
        // Example: the player holds dirt and the enchanted pickaxe sits in slot 5; the pickaxe
        // leaves slot 5 and goes to the main hand, and the dirt is added back wherever addItem
        // fits it.
        player.getInventory().setItemInMainHand(item);
        player.getInventory().addItem(mainHand);
    }

    public AutoEquip(String path, String name, BootstrapContext context) {
        super(name, path, context);

        // When the enchantment is disabled, no registry handler is added, so the key is never
        // registered and the lookup in handleEnchant returns null.
        if(!isEnchantEnabled()) {
            return;
        }

        // Registered during the enchantment registry's freeze phase: it applies to the
        // Bootstrap.TOOLS tag, is active in any slot, has zero anvil and enchanting costs and
        // weight 1, and its description is the name with underscores turned into spaces, e.g.
        // "Auto_Equip" becomes "Auto Equip".
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler(event -> {
            event.registry().register(
                    EnchantmentKeys.create(Key.key("utools:"+ getKey())),
                    b -> b.description(Component.text(name.replace("_", " ")))
                            .supportedItems(event.getOrCreateTag(Bootstrap.TOOLS))
                            .maxLevel(getMaxLevel())
                            .anvilCost(0)
                            .weight(1)
                            .minimumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                            .maximumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0, 0))
                            .activeSlots(EquipmentSlotGroup.ANY)
            );
        }));
    }
}
