// Stand-in for Paper's PluginBootstrap: runs before the plugin exists, then makes the plugin.
package io.papermc.paper.plugin.bootstrap;

import org.bukkit.plugin.java.JavaPlugin;

public interface PluginBootstrap {
    void bootstrap(BootstrapContext context);

    JavaPlugin createPlugin(PluginProviderContext context);
}
