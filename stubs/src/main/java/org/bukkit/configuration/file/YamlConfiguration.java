// Stand-in for Bukkit's YamlConfiguration: a file configuration read and written as YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() {
        options = new YamlConfigurationOptions();
    }

    @Override
    public YamlConfigurationOptions options() {
        return (YamlConfigurationOptions) options;
    }

    // A missing file gives an empty configuration.
    public static YamlConfiguration loadConfiguration(File file) {
        return file.exists() ? read(file, () -> Files.readString(file.toPath())) : new YamlConfiguration();
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        return read(reader, () -> {
            StringWriter w = new StringWriter();
            reader.transferTo(w);
            return w.toString();
        });
    }

    // On any failure prints one line to stderr and gives an empty configuration.
    private static YamlConfiguration read(Object source, Callable<String> text) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.loadFromString(text.call());
            return c;
        } catch (Exception e) {
            System.err.println("Cannot load " + source + ": " + String.valueOf(e.getMessage()).lines().findFirst().orElse(""));
            return new YamlConfiguration();
        }
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = fromYaml(new Yaml(new SafeConstructor(new LoaderOptions())).load(contents));
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(String.valueOf(e.getMessage()));
        }
        if (root != null && !(root instanceof Map)) throw new InvalidConfigurationException("Top level is not a map");
        map.clear();
        if (root instanceof Map<?, ?> m) m.forEach((k, v) -> set((String) k, v));
    }

    // Maps with a "==" key become objects, innermost first.
    private static Object fromYaml(Object o) {
        if (o instanceof Map<?, ?> m) {
            Map<String, Object> r = new LinkedHashMap<>();
            m.forEach((k, v) -> r.put(String.valueOf(k), fromYaml(v)));
            return r.containsKey("==") ? ConfigurationSerialization.deserializeObject(r) : r;
        }
        if (o instanceof List<?> l) {
            List<Object> r = new ArrayList<>();
            for (Object x : l) r.add(fromYaml(x));
            return r;
        }
        return o;
    }

    // With copyDefaults, first copies the missing default values in.
    @Override
    public String saveToString() {
        Configuration d = getDefaults();
        // Defaults are written into this configuration itself, so isSet is true for them after
        // saving; Bukkit instead adds them to the output through getValues without changing the
        // stored entries.
        if (options.copyDefaults && d != null)
            for (String k : d.getKeys(true))
                if (!(d.get(k) instanceof ConfigurationSection) && !isSet(k)) set(k, d.get(k));
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK); // indent stays at the default of 2
        // An empty configuration dumps as "{}" here, where Bukkit writes an empty string.
        return new Yaml(o).dump(toYaml(this));
    }

    // Sections and serializable objects become maps ("==" alias first), arrays become lists.
    private static Object toYaml(Object o) {
        if (o instanceof ConfigurationSerializable s) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("==", ConfigurationSerialization.getAlias(s.getClass()));
            r.putAll(s.serialize());
            o = r;
        }
        if (o instanceof ConfigurationSection s) o = s.getValues(false);
        if (o instanceof Object[] a) o = Arrays.asList(a);
        if (o instanceof Map<?, ?> m) {
            Map<String, Object> r = new LinkedHashMap<>();
            m.forEach((k, v) -> r.put(String.valueOf(k), toYaml(v)));
            return r;
        }
        if (o instanceof List<?> l) return l.stream().map(YamlConfiguration::toYaml).toList();
        return o;
    }
}
