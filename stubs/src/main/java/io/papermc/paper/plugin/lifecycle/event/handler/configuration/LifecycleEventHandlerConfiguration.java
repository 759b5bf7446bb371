// Stand-in for Paper's lifecycle handler configuration: a handler for one event type, optionally
// filtered to one registry entry.
package io.papermc.paper.plugin.lifecycle.event.handler.configuration;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;
import io.papermc.paper.registry.TypedKey;

import net.kyori.adventure.key.Key;

/**
 * No priority can be set, so handlers run in registration order; Paper's prioritized
 * configurations offer priority() and monitor().
 */
public class LifecycleEventHandlerConfiguration<O> {
    private final LifecycleEventType<?, ?> type;
    private final LifecycleEventHandler<LifecycleEvent> handler;
    private Key filterKey;

    @SuppressWarnings("unchecked")
    public LifecycleEventHandlerConfiguration(LifecycleEventType<?, ?> type, LifecycleEventHandler<?> handler) {
        this.type = type;
        this.handler = (LifecycleEventHandler<LifecycleEvent>) handler;
    }

    public LifecycleEventHandlerConfiguration<O> filter(TypedKey<?> key) {
        filterKey = key.key();
        return this;
    }

    public LifecycleEventType<?, ?> type() { return type; }

    public Key filterKey() { return filterKey; }

    public void run(LifecycleEvent event) { handler.run(event); }
}
