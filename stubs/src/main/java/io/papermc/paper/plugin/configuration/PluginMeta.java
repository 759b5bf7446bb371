// Stand-in for Paper's PluginMeta: a plugin's name and version from its paper-plugin.yml.
package io.papermc.paper.plugin.configuration;

public record PluginMeta(String getName, String getVersion) {}
