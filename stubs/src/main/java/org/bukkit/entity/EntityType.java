// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, ZOMBIE, SKELETON, CREEPER, SPIDER, COW, PIG, SHEEP
}
