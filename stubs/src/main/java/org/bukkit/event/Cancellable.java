// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
