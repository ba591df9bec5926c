// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
    /** The player who killed this entity, or null. */
    Player getKiller();
}
