// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
