// Stand-in for Paper's RegistryEntryAddEvent: a handler may change an entry's builder as it is added.
package io.papermc.paper.registry.event;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;

public record RegistryEntryAddEvent<T, B>(B builder) implements LifecycleEvent {}
