/*
 * Keeps items that carry this enchantment across a player's death. The death handler takes those
 * stacks out of the drops and stores them in playerItems under the player's entry; the respawn
 * handler adds them back to the inventory and empties the entry. The two handlers work as a pair,
 * death before respawn, and entries stay in the list, with an empty item list, after respawn.
 */
package me.pelsator.CustomEnchantments.Enchantments.Multi;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.data.EnchantmentRegistryEntry;
import io.papermc.paper.registry.event.RegistryEvents;
import io.papermc.paper.registry.keys.EnchantmentKeys;

import java.util.ArrayList;

import me.pelsator.Bootstrap;
import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;
import me.pelsator.Util.PlayerItems;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class SoulBound extends AbstractCustomEnchantment {
    /**
     * One entry per player UUID, found by linear search in both handlers and never removed.
     */
    ArrayList<PlayerItems> playerItems = new ArrayList<>();
    JavaPlugin plugin;

    /**
     * Registered only when enabled, for every item in Bootstrap.ALL and any slot.
     */
    public SoulBound(String path, String name, BootstrapContext context) {
        super(name, path, context);
        if (!this.isEnchantEnabled())return;
        context.getLifecycleManager().registerEventHandler(RegistryEvents.ENCHANTMENT.freeze().newHandler((event)->{
            event.registry().register(EnchantmentKeys.create(Key.key("utools:" + this.getKey())),b->
                b.description(Component.text(name.replace("_", " ")))
                        .supportedItems(event.getOrCreateTag(Bootstrap.ALL))
                        .maxLevel(this.getMaxLevel())
                        .anvilCost(0)
                        .weight(1)
                        .minimumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0,0))
                        .maximumCost(EnchantmentRegistryEntry.EnchantmentCost.of(0,0))
                        .activeSlots(EquipmentSlotGroup.ANY));
        }));
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void PlayerDeathEvent(PlayerDeathEvent event) {
        final Player player = event.getEntity();
        //stop if the death event already keeps the inventory
        if (event.getKeepInventory()) {return;}
        final Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:"+this.getKey()));
        ArrayList<ItemStack> items = new ArrayList<>();
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null || item.getType().equals(Material.AIR)) {continue;}
            // If the enchantment is not in the registry, the handler returns before storing
            // anything, so all items drop normally.
            if (yourEnchantment == null) {return;}
            if (item.containsEnchantment(yourEnchantment)) {
                items.add(item);
                // List.remove takes the first equal stack out of the drops, so the item is not
                // spilled on the ground and the stored stack is the one restored.
                event.getDrops().remove(item);
                continue;
            }
        }
        // index tracks the position of playerItem so set can write the entry back at the same
        // place.
        int index = 0;
        for (PlayerItems playerItem : playerItems) {
            // Players are matched by UUID, so a player who rejoined still matches. The later deaths
            // of the same player replace the stored items instead of adding to them.
            if (playerItem.getPlayer().getUniqueId().equals(player.getUniqueId())) {
                playerItem.setItems(items);
                playerItems.set(index, playerItem);
                return;
            }
            index++;
        }
        // The first death of this player gets a new entry, even when items is empty.
        playerItems.add(new PlayerItems(player, items));
    }

    @EventHandler
    public void playerRespawnEvent(PlayerRespawnEvent event) {
        final Player player = event.getPlayer();
        int index = 0;
        for (PlayerItems playerItem : playerItems) {
            if (playerItem.getPlayer().getUniqueId().equals(player.getUniqueId())) {
                for (ItemStack item : playerItem.getItems()) {
                    // addItem places each stack in the first fitting slots, not its old slot.
                    player.getInventory().addItem(item);
                }
                // Clearing the stored list keeps a later respawn from handing the items out again.
                playerItem.setItems(new ArrayList<>());
                playerItems.set(index, playerItem);
                return;
            }
            index++;
        }
    }

    @Override
    public String getName() {
        return "Soul Bound";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.ANY;
    }
}
