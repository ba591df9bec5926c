// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration(Map<String, Object> map) {
        super(map);
    }
}
