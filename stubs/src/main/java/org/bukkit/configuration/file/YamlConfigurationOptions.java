// Stand-in for Bukkit's YamlConfigurationOptions: the options of a YAML configuration.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions extends FileConfigurationOptions {
}
