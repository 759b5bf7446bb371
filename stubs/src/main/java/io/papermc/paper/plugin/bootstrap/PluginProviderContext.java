// Stand-in for Paper's PluginProviderContext.
package io.papermc.paper.plugin.bootstrap;

import java.nio.file.Path;

public interface PluginProviderContext {
    Path getDataDirectory();
}
