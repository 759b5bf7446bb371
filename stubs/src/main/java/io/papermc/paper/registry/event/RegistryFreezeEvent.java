// Stand-in for Paper's RegistryFreezeEvent: the last chance to add entries before the registry freezes.
// Only the enchantment registry is stood in for, so registry() is its writable view.
package io.papermc.paper.registry.event;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.registry.tag.Tag;
import io.papermc.paper.registry.tag.TagKey;

public record RegistryFreezeEvent<T, B>(WritableRegistry<T, B> registry) implements LifecycleEvent {
    public <V> Tag<V> getOrCreateTag(TagKey<V> key) { return registry.tag(key); }
}
