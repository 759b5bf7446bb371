// Stand-in for Paper's LifecycleEventType: a named kind of lifecycle event, for owners of type O.
package io.papermc.paper.plugin.lifecycle.event.types;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.handler.configuration.LifecycleEventHandlerConfiguration;

public record LifecycleEventType<O, E extends LifecycleEvent>(String name) {
    public LifecycleEventHandlerConfiguration<O> newHandler(LifecycleEventHandler<? super E> handler) {
        return new LifecycleEventHandlerConfiguration<>(this, handler);
    }
}
