// Stand-in for Bukkit's FileConfiguration: a configuration that loads from and saves to files.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemoryConfiguration;

/**
 * A null file passed to load or save throws NullPointerException in this stub, unlike Bukkit,
 * which throws IllegalArgumentException.
 */
public abstract class FileConfiguration extends MemoryConfiguration {
    protected FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfigurationOptions options() {
        return options;
    }

    public abstract String saveToString();

    // Replaces the whole content.
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath()));
    }

    public void save(File file) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }
}
