// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();
}
