// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_BREAK,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_GENERIC_EXPLODE,
    ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_NO,
    ITEM_ARMOR_EQUIP_NETHERITE,
    ITEM_BOOK_PAGE_TURN,
    UI_BUTTON_CLICK,
    UI_TOAST_CHALLENGE_COMPLETE
}
