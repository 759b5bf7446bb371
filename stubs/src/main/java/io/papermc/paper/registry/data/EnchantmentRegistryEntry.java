// Stand-in for Paper's EnchantmentRegistryEntry: the builder a registry handler fills for an enchantment.
package io.papermc.paper.registry.data;

import io.papermc.paper.registry.set.RegistryKeySet;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemType;

public interface EnchantmentRegistryEntry {
    record EnchantmentCost(int baseCost, int additionalPerLevelCost) {
        public static EnchantmentCost of(int baseCost, int additionalPerLevelCost) { return new EnchantmentCost(baseCost, additionalPerLevelCost); }
    }

    /**
     * Paper's builder also offers primaryItems and exclusiveWith; this one has neither and keeps
     * each value in a public field.
     */
    class Builder {
        public Component description;
        public RegistryKeySet<ItemType> supportedItems;
        public int maxLevel;
        public int anvilCost;
        public int weight;
        public EnchantmentCost minimumCost;
        public EnchantmentCost maximumCost;
        public List<EquipmentSlotGroup> activeSlots = List.of();

        public Builder description(Component description) { this.description = description; return this; }

        public Builder supportedItems(RegistryKeySet<ItemType> supportedItems) { this.supportedItems = supportedItems; return this; }

        public Builder maxLevel(int maxLevel) { this.maxLevel = maxLevel; return this; }

        public Builder anvilCost(int anvilCost) { this.anvilCost = anvilCost; return this; }

        public Builder weight(int weight) { this.weight = weight; return this; }

        public Builder minimumCost(EnchantmentCost cost) { minimumCost = cost; return this; }

        public Builder maximumCost(EnchantmentCost cost) { maximumCost = cost; return this; }

        public Builder activeSlots(EquipmentSlotGroup... slots) { activeSlots = List.of(slots); return this; }
    }
}
