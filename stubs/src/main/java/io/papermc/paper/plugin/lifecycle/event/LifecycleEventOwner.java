// Stand-in for Paper's LifecycleEventOwner: a bootstrap context or a plugin, which may register lifecycle handlers.
package io.papermc.paper.plugin.lifecycle.event;

public interface LifecycleEventOwner {}
