// Stand-in for Paper's LifecycleEvent.
package io.papermc.paper.plugin.lifecycle.event;

public interface LifecycleEvent {}
