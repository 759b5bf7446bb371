// Stand-in for Bukkit's ConfigurationSerialization: alias registry that rebuilds objects from "=="-tagged maps.
package org.bukkit.configuration.serialization;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSerialization {
    private static final Map<String, Class<?>> ALIASES = new HashMap<>();

    // As on the server, a saved ItemStack can be read back before any ItemStack has been made.
    static {
        registerClass(ItemStack.class, "ItemStack");
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        ALIASES.put(alias, clazz);
    }

    // The registered alias of a class, else its class name.
    public static String getAlias(Class<?> clazz) {
        for (Map.Entry<String, Class<?>> e : ALIASES.entrySet()) if (e.getValue() == clazz) return e.getKey();
        return clazz.getName();
    }

    // Calls the class's static deserialize(Map) with the map minus its "==" alias key.
    public static ConfigurationSerializable deserializeObject(Map<String, ?> map) {
        String alias = String.valueOf(map.get("=="));
        Map<String, Object> m = new LinkedHashMap<>(map);
        m.remove("==");
        try {
            Class<?> c = ALIASES.containsKey(alias) ? ALIASES.get(alias) : Class.forName(alias);
            return (ConfigurationSerializable) c.getMethod("deserialize", Map.class).invoke(null, m);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot deserialize " + alias + ": " + e, e);
        }
    }
}
