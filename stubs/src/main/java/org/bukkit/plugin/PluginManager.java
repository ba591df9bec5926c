// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);

    void disablePlugin(Plugin plugin);

    /** The enabled plug-in of that name, or null. */
    Plugin getPlugin(String name);
}
