/*
 * Activity kinds. QuestManager counts progress only for quests whose type equals the event's type.
 */
package tr.calrera.turbopass.model;

public enum QuestType {
    BLOCK_BREAK,
    BLOCK_PLACE,
    CROP_HARVEST,
    FURNACE_SMELT,
    MOB_KILL,
    PVP_KILL,
    DAMAGE_DEAL,
    DAMAGE_TAKE,
    FISHING,
    CRAFT_ITEM,
    CONSUME_ITEM,
    ENCHANT_ITEM,
    SHOP_SELL,
    DISTANCE_TRAVEL,
    TIME_PLAYED,
    DAILY_LOGIN
}
