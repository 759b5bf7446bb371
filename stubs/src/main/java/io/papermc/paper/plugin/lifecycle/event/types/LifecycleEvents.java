// Stand-in for Paper's LifecycleEvents: the command registration event and the tag events.
package io.papermc.paper.plugin.lifecycle.event.types;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.tag.PreFlattenTagRegistrar;

public final class LifecycleEvents {
    public static final LifecycleEventType<LifecycleEventOwner, ReloadableRegistrarEvent<Commands>> COMMANDS = new LifecycleEventType<>("commands");
    public static final Tags TAGS = new Tags();

    private LifecycleEvents() {}

    /**
     * Only preFlatten is offered; Paper's tag event types also include postFlatten.
     */
    public static final class Tags {
        public <T> LifecycleEventType<BootstrapContext, ReloadableRegistrarEvent<PreFlattenTagRegistrar<T>>> preFlatten(RegistryKey<T> registry) {
            return new LifecycleEventType<>("tags.preflatten." + registry.name());
        }
    }
}
