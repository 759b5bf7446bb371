// Stand-in for Paper's LifecycleEventManager: keeps an owner's lifecycle handlers; the stand-in server
// fires them by event type (and entry key, for filtered handlers).
package io.papermc.paper.plugin.lifecycle.event;

import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.handler.configuration.LifecycleEventHandlerConfiguration;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.key.Key;

public class LifecycleEventManager<O extends LifecycleEventOwner> {
    private final List<LifecycleEventHandlerConfiguration<?>> handlers = new ArrayList<>();

    public <E extends LifecycleEvent> void registerEventHandler(LifecycleEventType<? super O, E> type, LifecycleEventHandler<? super E> handler) {
        registerEventHandler(type.newHandler(handler));
    }

    public void registerEventHandler(LifecycleEventHandlerConfiguration<? super O> configuration) { handlers.add(configuration); }

    /** Host side: runs, in registration order, the handlers of this type whose filter (if any) is the entry key. */
    public void fire(LifecycleEventType<?, ?> type, LifecycleEvent event, Key entry) {
        for (LifecycleEventHandlerConfiguration<?> handler : List.copyOf(handlers)) {
            if (handler.type().equals(type) && (handler.filterKey() == null || handler.filterKey().equals(entry))) handler.run(event);
        }
    }
}
