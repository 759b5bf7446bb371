// Stand-in for Paper's RegistryEvents: the enchantment registry's entry-add and freeze events.
package io.papermc.paper.registry.event;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;
import io.papermc.paper.registry.data.EnchantmentRegistryEntry;

import org.bukkit.enchantments.Enchantment;

public final class RegistryEvents {
    /**
     * Only the enchantment provider exists here; Paper offers one per modifiable registry.
     */
    public static final Provider<Enchantment, EnchantmentRegistryEntry.Builder> ENCHANTMENT = new Provider<>("enchantment");

    private RegistryEvents() {}

    public record Provider<T, B>(String registry) {
        public LifecycleEventType<BootstrapContext, RegistryEntryAddEvent<T, B>> entryAdd() {
            return new LifecycleEventType<>(registry + ".entryadd");
        }

        public LifecycleEventType<BootstrapContext, RegistryFreezeEvent<T, B>> freeze() {
            return new LifecycleEventType<>(registry + ".freeze");
        }
    }
}
