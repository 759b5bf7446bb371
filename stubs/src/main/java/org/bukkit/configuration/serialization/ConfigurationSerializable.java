// Stand-in for Bukkit's ConfigurationSerializable: an object that can be written to a configuration as a map.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
