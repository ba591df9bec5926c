// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values of a YAML tree, read by dotted paths such as "season.max-level". */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map;

    protected MemorySection(Map<String, Object> map) {
        this.map = map;
    }

    /** Copies a parsed YAML map with every key turned into a string, as Bukkit reads keys. */
    protected static Map<String, Object> stringKeys(Map<?, ?> source) {
        Map<String, Object> copy = new LinkedHashMap<>();
        source.forEach((k, v) -> copy.put(String.valueOf(k), v instanceof Map<?, ?> m ? stringKeys(m) : v));
        return copy;
    }

    /**
     * An empty path looks up the key "" and gives null, whereas Bukkit returns the section itself
     * for an empty path.
     */
    private Object get(String path) {
        Object current = map;
        for (String key : path.split("\\.")) {
            if (!(current instanceof Map<?, ?> m)) return null;
            current = m.get(key);
        }
        return current;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collect(map, "", deep, keys);
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static void collect(Map<String, Object> m, String prefix, boolean deep, Set<String> keys) {
        m.forEach((k, v) -> {
            keys.add(prefix + k);
            if (deep && v instanceof Map) collect((Map<String, Object>) v, prefix + k + ".", true, keys);
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new MemorySection((Map<String, Object>) m) : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public List<String> getStringList(String path) {
        // Turns every element into text, including null and nested maps; Bukkit keeps only strings
        // and primitive wrappers.
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }
}
