// Stand-in for Paper's ReloadableRegistrarEvent: hands a handler the registrar to fill.
package io.papermc.paper.plugin.lifecycle.event.registrar;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;

public record ReloadableRegistrarEvent<R>(R registrar) implements LifecycleEvent {}
