// Stand-in for Bukkit's MemorySection: a section backed by an insertion-ordered map, addressed by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemoryConfiguration root;
    private final String path; // full path from the root; null for the root itself

    protected MemorySection(MemoryConfiguration root, String path) {
        this.root = root != null ? root : (MemoryConfiguration) this;
        this.path = path;
    }

    // Every '.' separates, so "a..b" is "a", "", "b".
    private static String[] split(String p) {
        // The separator is always '.', where Bukkit reads it from the root's
        // options().pathSeparator().
        return p.split("\\.", -1);
    }

    // The section holding the path's last segment; null if missing and make is false.
    private MemorySection parent(String[] k, boolean make) {
        MemorySection s = this;
        for (int i = 0; i < k.length - 1; i++) {
            Object o = s.map.get(k[i]);
            if (!(o instanceof MemorySection)) {
                if (!make) return null;
                o = s.child(k[i]);
            }
            s = (MemorySection) o;
        }
        return s;
    }

    private MemorySection child(String key) {
        MemorySection c = new MemorySection(root, path == null ? key : path + "." + key);
        map.put(key, c);
        return c;
    }

    @Override
    public Object get(String p, Object def) {
        String[] k = split(p);
        MemorySection s = parent(k, false);
        Object v = s == null ? null : s.map.get(k[k.length - 1]);
        return v == null ? def : v;
    }

    // Falls back to the root's defaults at the same full path.
    @Override
    public Object get(String p) {
        Configuration d = root.defaults;
        return get(p, d == null ? null : d.get(path == null ? p : path + "." + p));
    }

    // null removes; a Map becomes a section.
    @Override
    public void set(String p, Object v) {
        String[] k = split(p);
        MemorySection s = parent(k, v != null);
        String last = k[k.length - 1];
        if (s == null) return;
        if (v == null) s.map.remove(last);
        else if (v instanceof Map<?, ?> m) {
            // Bukkit's set stores a Map as it is; there only createSection with a map, or loading
            // YAML, turns maps into sections.
            MemorySection c = s.child(last);
            m.forEach((a, b) -> c.set(String.valueOf(a), b));
        } else s.map.put(last, v);
    }

    @Override
    public ConfigurationSection createSection(String p) {
        String[] k = split(p);
        return parent(k, true).child(k[k.length - 1]);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // Only this section's own entries are listed; Bukkit's getKeys also adds the default
        // section's keys when copyDefaults is on.
        Set<String> r = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            r.add(k);
            if (deep && v instanceof MemorySection s) for (String x : s.getKeys(true)) r.add(k + "." + x);
        });
        return r;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : getKeys(deep)) r.put(k, get(k, null));
        return r;
    }

    @Override
    public boolean contains(String p) {
        return get(p) != null;
    }

    @Override
    public boolean isSet(String p) {
        return get(p, null) != null;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String p) {
        return get(p) instanceof ConfigurationSection s ? s : null;
    }

    @Override
    public String getString(String p) {
        return str(get(p), null);
    }

    @Override
    public String getString(String p, String d) {
        return str(get(p, null), d);
    }

    private static String str(Object v, String d) {
        return v == null || v instanceof ConfigurationSection ? d : v.toString();
    }

    @Override
    public int getInt(String p) {
        return get(p) instanceof Number n ? n.intValue() : 0;
    }

    @Override
    public int getInt(String p, int d) {
        return get(p, null) instanceof Number n ? n.intValue() : d;
    }

    @Override
    public double getDouble(String p) {
        return get(p) instanceof Number n ? n.doubleValue() : 0;
    }

    @Override
    public double getDouble(String p, double d) {
        return get(p, null) instanceof Number n ? n.doubleValue() : d;
    }

    @Override
    public boolean getBoolean(String p) {
        return get(p) instanceof Boolean b && b;
    }

    @Override
    public boolean getBoolean(String p, boolean d) {
        return get(p, null) instanceof Boolean b ? b : d;
    }

    @Override
    public List<?> getList(String p) {
        Object v = get(p);
        if (v instanceof Object[] a) v = Arrays.asList(a);
        return v instanceof ArrayList<?> a ? a : v instanceof List<?> l ? new ArrayList<>(l) : null;
    }

    @Override
    public List<String> getStringList(String p) {
        List<String> r = new ArrayList<>();
        // Any non-null element is kept through toString, where Bukkit keeps only strings and
        // primitive wrappers such as numbers and booleans.
        if (get(p) instanceof List<?> l) for (Object o : l) if (o != null) r.add(o.toString());
        return r;
    }
}
