// Stand-in for Paper's BootstrapContext: what a plugin bootstrapper gets before the server starts.
package io.papermc.paper.plugin.bootstrap;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;

public interface BootstrapContext extends PluginProviderContext, LifecycleEventOwner {
    LifecycleEventManager<BootstrapContext> getLifecycleManager();
}
