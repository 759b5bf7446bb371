/*
 * Repairs the item in the player's main hand while the player walks with an item that carries this
 * enchantment anywhere in the inventory. Each move event that changes X or Z adds one to a
 * per-player counter in distance; at 10 the counter goes back to 0 and the main-hand damage is
 * lowered by the level of the first enchanted item found. The constructor registers the
 * enchantment for every item in the Bootstrap.ALL tag and any slot.
 */
package me.pelsator.CustomEnchantments.Enchantments.Multi;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.data.EnchantmentRegistryEntry;
import io.papermc.paper.registry.event.RegistryEvents;
import io.papermc.paper.registry.keys.EnchantmentKeys;
import io.papermc.paper.registry.tag.TagKey;

import java.util.HashMap;
import java.util.UUID;

import me.pelsator.Bootstrap;
import me.pelsator.CustomEnchantments.Enchantments.AbstractCustomEnchantment;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class MendWalker extends AbstractCustomEnchantment {

    @EventHandler(priority = EventPriority.HIGH)
    public void playerMoveEnchantmentEvent(PlayerMoveEvent e){
        Player p = e.getPlayer();
        //check all slots
        for (ItemStack is : p.getInventory().getContents()) {
            // enchanted is set again for each slot, so an empty slot or an item with no enchantments
            // skips only itself.
            boolean enchanted = true;
            // A null slot makes getEnchantments throw, and the catch treats it like an item
            // without enchantments.
            try {
                if (is.getEnchantments().isEmpty()) {
                    enchanted = false;
                }
            } catch (NullPointerException ex) {
                enchanted = false;
            }
            if (enchanted) {
                final Enchantment yourEnchantment = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT).get(Key.key("utools:"+this.getKey()));
                // An enchanted item without this enchantment is passed over.
                if (yourEnchantment == null || !is.containsEnchantment(yourEnchantment)) {
                    continue;
                }
                int level = is.getEnchantmentLevel(yourEnchantment);
                // Only horizontal change counts; a purely vertical or rotation-only move ends the
                // whole handler without counting.
                if (e.getFrom().getX() == e.getTo().getX() && e.getFrom().getZ() == e.getTo().getZ()) {
                    return;
                }
                // A NullPointerException inside is swallowed and the loop goes on to the next
                // slot.
                try {
                    if (this.distance.containsKey(p.getUniqueId())) {
                        // The counter counts move events, not blocks, so its rate depends on how
                        // often move events fire.
                        distance.replace(p.getUniqueId(), distance.get(p.getUniqueId()) + 1);
                    } else {
                        distance.put(p.getUniqueId(), 1);
                    }
                    // Example: level 3 on a main-hand item with damage 5 brings it to 2; one with
                    // damage 2 goes to 0.
                    if (distance.get(p.getUniqueId()) >= 10) {
                        distance.replace(p.getUniqueId(), 0);
                        // The item repaired is the one in the main hand, not necessarily the
                        // enchanted item that was found. Damage does not go below 0.
                        ItemMeta im = e.getPlayer().getInventory().getItemInMainHand().getItemMeta();
                        ((Damageable) im).setDamage(Math.max(0, ((Damageable) im).getDamage() - level));
                        // getItemMeta hands back a copy, so the lowered damage takes effect only
                        // once written back here.
                        e.getPlayer().getInventory().getItemInMainHand().setItemMeta(im);
                    }
                    // Returning after the first matching item means several enchanted items still
                    // add one count per move, and only the first one's level is used.
                    return;
                } catch (NullPointerException ignored) {
                }
            }
        }
    }

    /**
     * Keyed by player UUID, so no Player object is kept after its player leaves. Entries are never
     * removed in this class.
     */
    HashMap<UUID,Integer> distance = new HashMap<>();

    /**
     * The enchantment is registered only when enabled; it uses the Bootstrap.ALL tag and the ANY
     * slot group directly rather than getItemTarget, which returns null.
     */
    public MendWalker(String path, String name, BootstrapContext context) {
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

    @Override
    public String getName() {
        return "Mend Walker";
    }

    @Override
    public EquipmentSlotGroup getEquipmentSlotGroup() {
        return EquipmentSlotGroup.ANY;
    }

    @Override
    public TagKey<ItemType> getItemTarget() {
        return null;
    }
}
