// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, COBBLESTONE, WHEAT, CARROTS, POTATOES, IRON_INGOT, DIAMOND, EMERALD,
    IRON_SWORD, DIAMOND_SWORD, BOW, FEATHER, COD, FISHING_ROD, TORCH, CRAFTING_TABLE, BREAD,
    ENCHANTING_TABLE, LEATHER_BOOTS, CLOCK, SUNFLOWER, FURNACE, BOOK, PAPER, CHEST, ENDER_CHEST, PLAYER_HEAD,
    ARROW, NETHER_STAR, HOPPER, COMPARATOR, GOLD_BLOCK, EMERALD_BLOCK, REDSTONE_BLOCK, REDSTONE_TORCH, TNT,
    DARK_OAK_HANGING_SIGN, EXPERIENCE_BOTTLE, GLASS_BOTTLE, BARRIER, GRAY_STAINED_GLASS_PANE,
    LIME_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE;

    public boolean isAir() {
        return this == AIR;
    }

    /** Accepts any case and a "minecraft:" prefix; null for an unknown name. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
