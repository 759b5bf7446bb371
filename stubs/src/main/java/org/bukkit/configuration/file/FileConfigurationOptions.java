// Stand-in for Bukkit's FileConfigurationOptions: flags for saving a file configuration.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    boolean copyDefaults;
    boolean parseComments; // accepted but has no effect: comments are not kept

    // When true, saving writes the defaults missing from the configuration into it.
    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public FileConfigurationOptions parseComments(boolean value) {
        parseComments = value;
        return this;
    }
}
