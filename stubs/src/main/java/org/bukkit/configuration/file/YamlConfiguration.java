// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** A missing or unreadable file gives an empty configuration, as on the server. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object root = new Yaml().load(reader);
            return new YamlConfiguration(stringKeys(root instanceof Map<?, ?> m ? m : Map.of()));
        } catch (IOException | RuntimeException e) {
            if (file.exists()) System.err.println("Cannot load " + file + ": " + e);
            return new YamlConfiguration(stringKeys(Map.of()));
        }
    }
}
